/*
 * Handles the payment status response by dismissing the activity's progress dialog and showing a
 * non-cancelable alert. The alert reports the transaction string given at construction; the
 * response itself is only logged.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

public class PaymentStatusResponseListener implements Response.Listener {
    public final CashfreeResponseListener owner;
    public final String lastTransaction;

    public PaymentStatusResponseListener(CashfreeResponseListener O, String last) {
        owner = O;
        lastTransaction = last;
    }

    @Override
    public void onResponse(Object response) {
        final JSONObject response_details = (JSONObject) response;
        synchronized (this) {
            try {
                owner.activity.dialog.dismiss();
                Log.e("RES1", response_details.toString());
                // setCancelable(false) blocks dismissal with the back button, which leaves the
                // Okay button as the way to close the alert.
                new AlertDialog.Builder(owner.activity).setTitle("Payment Status")
                        .setMessage("Your Last transaction is " + lastTransaction)
                        .setCancelable(false).setPositiveButton("Okay", new NoOpDialogListener2(this)).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
