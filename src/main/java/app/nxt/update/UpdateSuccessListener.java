/*
 * Handles the server's reply to the object-branch status post from SendUpdateTask. It reads
 * "p_out_mssg_flg" and always closes the progress dialog. A flag of "S" shows the server's
 * "p_out_mssg" in a dialog handled by NxtModifyPacksOkListener. Any other flag shows a fixed
 * update-error message handled by ServerErrorClickListener.
 */
package app.nxt.update;

import android.app.AlertDialog;

import org.json.JSONObject;

import com.android.volley.Response;

public class UpdateSuccessListener implements Response.Listener {

    public final SendUpdateTask parent;

    public UpdateSuccessListener(SendUpdateTask parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject response1 = (JSONObject) response;
        // The lock is this listener instance, and each status post creates a new one.
        synchronized (this) {

            try {
                // A missing "p_out_mssg_flg" key throws, and the catch then closes
                // the progress dialog.
                String status = response1.getString("p_out_mssg_flg");
                // The comparison is case-sensitive and exact, so "s" or "S " takes the other
                // branch.
                if (status.equals("S"))
                {
                    parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                    new AlertDialog.Builder(parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getActivity())
                            .setTitle("ERROR")
                            .setMessage(response1.getString("p_out_mssg"))
                            .setCancelable(false).setPositiveButton("Okay", new NxtModifyPacksOkListener(this)).show();
                }
                else
                {
                    parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                    new AlertDialog.Builder(parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getActivity())
                            .setTitle("Error")
                            .setMessage("Error while updating the Request.....")
                            .setCancelable(false).setPositiveButton("Okay", new ServerErrorClickListener(this)).show();
                }
            } catch (Exception e) {
                // Any failure here only closes the dialog. No alert or toast is shown.
                parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
            }
        }
    }




}
