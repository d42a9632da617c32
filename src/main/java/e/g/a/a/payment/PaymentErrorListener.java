/*
 * Logs a payment capture error through VolleyLog and prints its stack trace. Exceptions raised
 * while logging are caught, so they do not escape the error callback.
 */
package e.g.a.a.payment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.mb.sp.cableguyV2.new_login.inactive_payment;

public class PaymentErrorListener implements Response.ErrorListener {
    public PaymentErrorListener(final inactive_payment.PaymentCaptureHandler handler) {
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
        } catch (Exception ignored) {
        }
    }
}
