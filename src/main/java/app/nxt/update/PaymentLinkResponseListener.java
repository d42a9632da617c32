package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import org.json.JSONObject;

import com.android.volley.Response;

/**
 * Handles the payment-link send result: success shows a confirmation dialog, any other message
 * shows the not-enabled dialog.
 */
public class PaymentLinkResponseListener implements Response.Listener {
    public final PaymentLinkFragment owner;

    public PaymentLinkResponseListener(PaymentLinkFragment a1) {
        owner = a1;
    }

    @Override
    synchronized public void onResponse(Object response) {
        JSONObject jsonObject1 = (JSONObject) response;
        try {
            // Stores the literal text "null" as the name, not a JSON null.
            owner.parent.outer.paymentJson.put("name", "null");
            // The spinner is shown and the layout hidden on every path, including the error path
            // below.
            owner.parent.progress.setVisibility(View.VISIBLE);
            owner.parent.layout.setVisibility(View.GONE);
            Log.e("response_payment_link",jsonObject1.toString());
            // The success check needs message to be exactly "success"; a missing key goes to the
            // catch block.
            if (jsonObject1.getString("message").equals("success")) {
                new AlertDialog.Builder(owner.parent.outer.getActivity())
                        .setTitle("Success")
                        .setMessage("Payment Link Sent Successfully")
                        .setCancelable(false)
                        .setPositiveButton("Okay", new PaymentLinkSuccessOkListener(this)).show();
            } else {
                new AlertDialog.Builder(owner.parent.outer.getActivity())
                        .setTitle("Error")
                        .setMessage("Your account is not enabled for online payment.Please Contact us at 0123456789")
                        .setCancelable(false)
                        .setPositiveButton("Okay", new PaymentLinkErrorOkListener(this)).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            owner.parent.progress.setVisibility(View.VISIBLE);
            owner.parent.layout.setVisibility(View.GONE);
        }
    }
}
