/*
 * Handles the JSON reply of an update request for the ActivationUpdateTask it was created for: it
 * closes the progress dialog and shows a non-cancelable dialog, with the server's p_out_mssg text
 * when the flag is S and a fixed error text otherwise.
 */
package app.nxt.update;

import android.app.AlertDialog;

import org.json.JSONObject;

import com.android.volley.Response;

public class UpdateResponseListener implements Response.Listener {

    public final ActivationUpdateTask task;

    public UpdateResponseListener(ActivationUpdateTask updateStatusTask) {
        this.task = updateStatusTask;
    }

    @Override
    public void onResponse(Object respData2) {
        JSONObject respData = (JSONObject) respData2;
        // Locks on this listener, so replies to one instance are processed one at a time.
        synchronized ( this) {

            try {
                // A missing p_out_mssg_flg or p_out_mssg key throws JSONException, and the catch
                // below ends handling without a dialog.
                boolean bool = respData.getString("p_out_mssg_flg").equals("S");

                if (bool) {
                    task.callback.host.owner.owner.parent.progressDialog.dismiss();
                    new AlertDialog.Builder(task.callback.host.owner.owner.parent.owner.getActivity()).setTitle("ERROR")
                            .setMessage(respData.getString("p_out_mssg"))
                            .setCancelable(false)
                            .setPositiveButton("Okay", new ModifyPacksSuccessListener2(this))
                            .show();
                } else {
                    // The Okay button of each branch has its own handler:
                    // ModifyPacksSuccessListener2 when the flag is S, ModifyPacksFailClickListener
                    // otherwise.
                    task.callback.host.owner.owner.parent.progressDialog.dismiss();
                    new AlertDialog.Builder(task.callback.host.owner.owner.parent.owner.getActivity()).setTitle("Error")
                            .setMessage("Error while updating the Request.....")
                            .setCancelable(false)
                            .setPositiveButton("Okay",new ModifyPacksFailClickListener(this))
                            .show();
                }
            } catch (Exception ex) {
            }

        }
    }
}
