/*
 * Volley listener for a payment status lookup: it dismisses the activity's dialog, logs the
 * response and shows a non-cancelable alert naming the transaction string given at construction.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

public class PaymentStatusListener implements Response.Listener<JSONObject> {

    public final CashfreeResponseListener owner;
    /**
     * Shown in the alert exactly as given; the response body is only logged and does not change
     * the message.
     */
    public final String lastTransaction;

    public PaymentStatusListener(CashfreeResponseListener owner, String lastTransaction) {
       this.owner = owner;
       this.lastTransaction = lastTransaction;
    }
    @Override
    public synchronized void onResponse(JSONObject response) {
        try {
            this.owner.activity.dialog.dismiss();
            Log.e("RES", response.toString());
            new AlertDialog.Builder(this.owner.activity)
                    .setTitle("Payment Status")
                    .setMessage("Your Last Transaction is " + this.lastTransaction)
                    .setCancelable(false)
                    .setPositiveButton("Okay", new NoOpDialogListener(this)).show();
        }
        catch (Exception e) {
            e.printStackTrace();

        }
    }
}
