/*
 * Handles the reply to a submit request, under a lock on this handler. Each outcome first
 * dismisses the progress dialog reached through the BillUpdateResponseListener chain, then shows a
 * non-cancelable dialog. A "p_out_mssg_flg" of "S" gives a success dialog handled by
 * AddChannelSuccessDialogListener. Any other flag, or an exception, gives an error dialog handled
 * by NxtPaymentFailureClickListener.
 */
package app.nxt.update;

import com.android.volley.Response;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONObject;

public class SubmitResultHandler implements Response.Listener {
    public final BillUpdateResponseListener owner;

    public SubmitResultHandler(BillUpdateResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        // The cast sits outside the try, so a response that is not a JSONObject throws out of
        // onResponse.
        JSONObject responseJsonObject =  (JSONObject)response;
        JSONObject object = responseJsonObject;
        synchronized (this) {
            try {
                // A missing "p_out_mssg_flg" throws, and the catch below dismisses the progress
                // dialog and shows the error dialog.
                if (object.getString("p_out_mssg_flg").equals("S")) {
                    owner.owner.owner.confirmListener.applyListener.progressDialog.dismiss();

                    AlertDialog.Builder builder = new AlertDialog.Builder(owner.owner.owner.confirmListener.applyListener.page.getActivity())
                            .setTitle("Success").setMessage("Your Request has Submitted Successfully")
                            .setCancelable(false);

                    DialogInterface.OnClickListener listener = new AddChannelSuccessDialogListener(this);

                    builder.setPositiveButton("Okay", listener).show();

                } else {
                    owner.owner.owner.confirmListener.applyListener.progressDialog.dismiss();
                    new AlertDialog.Builder(owner.owner.owner.confirmListener.applyListener.page.getActivity()).setTitle("Error")
                            .setMessage("Error while submitting the Request.....")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new NxtPaymentFailureClickListener(this)).show();


                }
            }catch (Exception e) {
                // This dismiss is not guarded, so an exception from it propagates out of
                // onResponse; only the error dialog below is wrapped.
                owner.owner.owner.confirmListener.applyListener.progressDialog.dismiss();
                try {
                    new AlertDialog.Builder(owner.owner.owner.confirmListener.applyListener.page.getActivity()).setTitle("Error")
                            .setMessage("Error while submitting the Request.....")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new NxtPaymentFailureClickListener(this)).show();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
