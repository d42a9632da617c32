/*
 * Volley success callback for the status report built from an error body. On flag S it shows the
 * server's p_out_mssg in a non-cancelable dialog; that dialog's button leads to the success page
 * through NxtModifySuccessListener. Any other flag shows a fixed update-error dialog handled by
 * NxtModifyPageClickListener.
 */
package app.nxt.update;

import com.android.volley.Response;
import android.app.AlertDialog;

import org.json.JSONObject;

public class NxtUpdateResultListener implements Response.Listener {
    public final NxtStatusRunnable parent;

    public NxtUpdateResultListener(NxtStatusRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(Object response) {
        // The cast relies on this listener being attached to a JsonObjectRequest, as the shown
        // caller does.
        JSONObject jsonObject = (JSONObject) response;
        synchronized (this) {
            try {
                if (jsonObject.getString("p_out_mssg_flg").equals("S")) {
                    // Each branch dismisses the progress dialog before showing its own dialog, so
                    // only one modal is on screen.
                    parent.owner.requestContext.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                    new AlertDialog.Builder(parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getActivity()).setTitle("ERROR").setMessage(jsonObject.getString("p_out_mssg")).setCancelable(false).setPositiveButton("Okay", new NxtModifySuccessListener(this)).show();
                }else {
                    parent.owner.requestContext.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                    new AlertDialog.Builder(parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getActivity()).setTitle("Error").setMessage("Error while updating the Request.....").setCancelable(false).setPositiveButton("Okay", new NxtModifyPageClickListener(this)).show();
                }
            } catch (Exception e) {
                // A missing flag or message, or a failure while building the dialog, only closes
                // the progress dialog.
                parent.owner.requestContext.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
            }
        }

    }
}
