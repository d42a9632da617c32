/*
 * Handles the reply to a payment-link send: it restores the link panel and hides the spinner. It
 * then shows a success dialog when the reply's message is "success", otherwise an error dialog
 * saying online payment is not enabled.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import org.json.JSONObject;

import com.mb.sp.cableguyV2.R;

import com.android.volley.Response;

public class PaymentLinkResponseListener implements Response.Listener {
    public final PaymentCollectionFragment2 owner;

    public PaymentLinkResponseListener(PaymentCollectionFragment2 a1) {
        owner = a1;
    }

    @Override
    synchronized public void onResponse(Object response) {
        JSONObject jsonObject1 = (JSONObject) response;
        try {
            // Writes the literal string "null", not a JSON null, under name in the fragment's
            // shared paymentLinkData.
            owner.paymentLinkData.put("name", "null");
            // The reply restores the link panel and hides the spinner, as on the error path below.
            owner.getView().findViewById(R.id.progress_circular5).setVisibility(View.GONE);
            owner.getView().findViewById(R.id.link_t).setVisibility(View.VISIBLE);
            Log.e("response_payment_link",jsonObject1.toString());
            // Only the exact text "success" counts; any other message, including a different
            // letter case, takes the error dialog.
            if (jsonObject1.getString("message").equals("success")) {
                new AlertDialog.Builder(owner.getActivity())
                        .setTitle("Success")
                        .setMessage("Payment Link Sent Successfully")
                        .setCancelable(false)
                        .setPositiveButton("Okay", new NoOpClickListener2(this)).show();
            } else {
                new AlertDialog.Builder(owner.getActivity())
                        .setTitle("Error")
                        .setMessage("Your account is not enabled for online payment.Please Contact us at 0123456789")
                        .setCancelable(false)
                        .setPositiveButton("Okay", new NoOpClickListener3(this)).show();
            }
        } catch (Exception ex) {
            // A missing message key lands here: the views are reset the same way, but no dialog is
            // shown.
            ex.printStackTrace();
            owner.getView().findViewById(R.id.progress_circular5).setVisibility(View.GONE);
            owner.getView().findViewById(R.id.link_t).setVisibility(View.VISIBLE);
        }
    }
}
