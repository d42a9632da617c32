/*
 * Logs the capture response and shows a "Payment Success" dialog, which can't be cancelled, on the
 * payment handler's activity; its button goes to BalanceResetClickListener. The response content
 * is not checked, so any successful delivery produces this dialog.
 */
package app.nxt.update;

import com.android.volley.Response;
import android.app.AlertDialog;
import android.util.Log;

import com.mb.sp.cableguyV2.mainPageUI.payment_front_screen_act.PaymentHandler;

import org.json.JSONObject;

public class PaymentCaptureListener implements Response.Listener {

    public final PaymentHandler owner;

    /**
     * Instantiates a new Payment capture listener.
     *
     * @param owner the owner
     */
    public PaymentCaptureListener(PaymentHandler owner) {
        this.owner = owner;
    }


    @Override
    public void onResponse(Object response2) {
        JSONObject response = (JSONObject) response2;
        synchronized (this) {
            try {
                Log.e("capture", response.toString());
                new AlertDialog.Builder(owner.activity).setMessage("Payment Success")
                        .setCancelable(false).setPositiveButton("Okay", new BalanceResetClickListener(this)).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
