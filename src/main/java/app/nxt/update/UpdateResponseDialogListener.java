/*
 * Handles the bill update response by dismissing the progress dialog reached through the owner
 * chain and showing a non-cancelable alert. A "p_out_mssg_flg" of exactly "S" shows the returned
 * "p_out_mssg", with NxtPaymentClickListener on Okay. Any other flag shows a fixed update-error
 * message with AddChannelFailedClickListener. An exception while reading the response falls back
 * to that same fixed dialog.
 */
package app.nxt.update;

import android.app.AlertDialog;

import org.json.JSONObject;

import com.android.volley.Response;

public class UpdateResponseDialogListener implements Response.Listener {
    public final BillUpdateResponseListener owner;

    public UpdateResponseDialogListener(BillUpdateResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object resp) {


        synchronized (this) {
            JSONObject response = (JSONObject) resp;
            try {
                // The comparison is case-sensitive, so "s" takes the else branch; a missing flag
                // key throws and lands in the catch block.
                if (response.getString("p_out_mssg_flg").equals("S")) {
                    owner.owner.owner.confirmListener.applyListener.progressDialog.dismiss();
                    new AlertDialog.Builder(owner.owner.owner.confirmListener.applyListener.page.getActivity())
                            .setTitle("ERROR")
                            .setMessage(response.getString("p_out_mssg"))
                            .setCancelable(false)
                            .setPositiveButton("Okay", new NxtPaymentClickListener(this))
                            .show();
                } else {
                    owner.owner.owner.confirmListener.applyListener.progressDialog.dismiss();
                    new AlertDialog.Builder(owner.owner.owner.confirmListener.applyListener.page.getActivity())
                            .setTitle("Error")
                            .setMessage("Error while updating the Request.....").setCancelable(false)
                            .setPositiveButton("Okay", new AddChannelFailedClickListener(this)).show();
                }


            } catch (Exception e) {
                // The dismiss is repeated here because the exception may come before either branch
                // dismissed the dialog. The second builder has its own try, so a failure there is
                // swallowed.
                owner.owner.owner.confirmListener.applyListener.progressDialog.dismiss();
                try {
                    new AlertDialog.Builder(owner.owner.owner.confirmListener.applyListener.page.getActivity())
                            .setTitle("Error")
                            .setMessage("Error while updating the Request.....").setCancelable(false)
                            .setPositiveButton("Okay", new AddChannelFailedClickListener(this)).show();
                } catch (Exception ignored) {
                }
            }

        }
    }
}
