package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import com.mb.sp.cableguyV2.mainPageUI.payment_front_screen_act$PaymentHandler;

import org.json.JSONObject;

public class PaymentCaptureListener implements e.a.b.q.b_2 {

    public final payment_front_screen_act$PaymentHandler owner;

    /**
     * Instantiates a new Payment capture listener.
     *
     * @param owner the owner
     */
    public PaymentCaptureListener(payment_front_screen_act$PaymentHandler owner) {
        this.owner = owner;
    }


    @Override
    public void a(Object response2) {
        JSONObject response = (JSONObject) response2;
        synchronized (this) {
            try {
                Log.e("capture", response.toString());
                new AlertDialog.Builder(owner.this$0).setMessage("Payment Success")
                        .setCancelable(false).setPositiveButton("Okay", new BalanceResetClickListener(this)).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
