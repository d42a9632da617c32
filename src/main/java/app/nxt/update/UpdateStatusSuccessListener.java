/*
 * Handles the Volley response to the status update and closes the progress dialog on every branch.
 * On the flag "S", it shows the server's p_out_mssg in a dialog whose button goes to
 * PackSuccessClickListener. On any other flag, it shows a fixed error whose button goes to
 * SuccessPageClickListener3.
 */
package app.nxt.update;

import android.app.AlertDialog;

import org.json.JSONObject;

import com.android.volley.Response;

public class UpdateStatusSuccessListener implements Response.Listener {
    public final UpdateStatusTask2 task;

    public UpdateStatusSuccessListener(UpdateStatusTask2 task) {
        this.task = task;
    }

    @Override
    public void onResponse(Object jsonResponseObj) {
        JSONObject response = (JSONObject) jsonResponseObj;
        // Serialises responses handled by this listener instance.
        synchronized (this) {
            try {
                if (response.getString("p_out_mssg_flg").equals("S")) {
                    task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                    // If p_out_mssg is missing, getString throws after the spinner has already
                    // closed, and no dialog appears.
                    new AlertDialog.Builder(task.callback.fragment.owner.owner.parent.owner.getActivity())
                            .setTitle("ERROR")
                            .setMessage(response.getString("p_out_mssg"))
                            .setCancelable(false)
                            .setPositiveButton("Okay",new PackSuccessClickListener(this) )
                            .show();
                } else {
                    task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                    new AlertDialog.Builder(task.callback.fragment.owner.owner.parent.owner.getActivity())
                            .setTitle("Error")
                            .setMessage("Error while updating the Request.....")
                            .setCancelable(false)
                            .setPositiveButton("Okay",new SuccessPageClickListener3(this))
                            .show();
                }

            } catch (Exception e) {
                // A JSON error, such as a missing flag, only closes the spinner; no dialog or
                // toast reports it to the user.
                task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
            }

        }

    }

}
