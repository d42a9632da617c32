/*
 * Receives the payment capture reply, logs it and shows a "Payment Success" dialog whose OK button
 * hands off to PaymentOkClickListener. The reply's fields are not inspected, so any JSON reply
 * delivered here shows success.
 */
package e.g.a.a.payment;

import android.app.AlertDialog;
import android.util.Log;

import com.android.volley.Response;
import com.mb.sp.cableguyV2.new_login.inactive_payment;

import org.json.JSONObject;

public class PaymentSuccessResponseListener implements Response.Listener<JSONObject> {
    public final inactive_payment.PaymentCaptureHandler parent;

    public PaymentSuccessResponseListener(final inactive_payment.PaymentCaptureHandler handler) {
        parent = handler;
    }

    @Override
    public void onResponse(JSONObject response) {
        synchronized (this) {
            try {
                Log.e("capture", response.toString());

                // Built on the handler's outer activity. setCancelable(false) means a back press
                // cannot close the dialog without running the OK handler.
                AlertDialog.Builder builder = new AlertDialog.Builder(parent.outer);
                builder.setMessage("Payment Success").setCancelable(false).setPositiveButton("Okay", new PaymentOkClickListener(this));
                builder.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
