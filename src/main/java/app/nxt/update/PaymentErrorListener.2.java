package app.nxt.update;

import android.app.AlertDialog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.mb.sp.cableguyV2.MainActivity;

/**
 * Volley error callback for the payment POST; reports the failure through a toast and a
 * non-cancelable dialog, then returns to the default fragment.
 */
public class PaymentErrorListener implements Response.ErrorListener {

    public final ConfirmPaymentListener parent;

    public PaymentErrorListener(ConfirmPaymentListener parent) {
        this.parent = parent;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.b("Error (data API) : ", error.getMessage());
        Toast.makeText(parent.parent.owner
                .j(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        error.printStackTrace();
        new AlertDialog.Builder(parent.parent.owner
                .j()).setTitle("Transaction Status").setMessage("Your Recent Transaction Failed").setCancelable(false)
                .setNegativeButton("Yes", null)
                .show();
        // Runs right after show() without waiting for the dialog to be dismissed.
        MainActivity.showDefaultFragment();
    }
}
