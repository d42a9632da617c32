/*
 * Handles the update_status reply for the error path (flag "B") from UpdateStatusTask. Every
 * branch closes the progress dialog first. Flag "S" shows the server's "p_out_mssg" with a
 * ModifyPacksSuccessClickListener button. Any other flag shows fixed error text with a
 * PackFailureClickListener button. If an exception occurs, a toast is shown only while an activity
 * is attached.
 */
package app.nxt.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONObject;

public class UpdateResultListener implements Response.Listener<JSONObject> {
    public final UpdateStatusTask task;

    @Override
    public void onResponse(JSONObject response) {
        // Locks on this listener, so replies to the same instance run one at a time.
        synchronized (this) {
            try {
                // A missing "p_out_mssg_flg" or "p_out_mssg" throws and falls to the catch, which
                // closes the dialog again and shows a toast.
                if (response.getString("p_out_mssg_flg").equals("S")) {
                task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                    new AlertDialog.Builder(task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getActivity())
                            .setTitle("ERROR")
                            .setMessage(response.getString("p_out_mssg"))
                            .setCancelable(false)
                            .setPositiveButton("Okay", new ModifyPacksSuccessClickListener(this))
                            .show();
                } else {
                    task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                    new AlertDialog.Builder(task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getActivity())
                            .setTitle("Error")
                            .setMessage("Error while updating the Request.....")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new PackFailureClickListener(this))
                            .show();
                }
            } catch (Exception e) {
                task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                Activity activity = task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getActivity();
                // The null check keeps the toast from being built when the fragment is detached.
                if (activity != null) {
                    Toast.makeText(activity, "Error while updating the Request.....", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public UpdateResultListener(UpdateStatusTask task) {
        this.task = task;
    }
}
