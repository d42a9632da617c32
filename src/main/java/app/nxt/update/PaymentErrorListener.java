/*
 * Handles a failed payment request from any of three payment flows, chosen by the constructor
 * used. It logs the error, warns the user when the page still has an activity, and then returns to
 * the default page.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.mb.sp.cableguyV2.MainActivity;

public class PaymentErrorListener implements Response.ErrorListener {
    public final ConfirmPayListener owner;
    public final ConfirmPaymentListener parent;
    /**
     * Each constructor sets exactly one of owner, parent and dialogParent, which the handler tests
     * in that order.
     */
    public final ConfirmDialogListener dialogParent;

    public PaymentErrorListener(ConfirmPayListener confirmPayListener) {
        this.owner = confirmPayListener;
        this.parent = null;
        this.dialogParent = null;
    }

    public PaymentErrorListener(ConfirmPaymentListener parent) {
        this.owner = null;
        this.parent = parent;
        this.dialogParent = null;
    }

    public PaymentErrorListener(ConfirmDialogListener parent) {
        this.owner = null;
        this.parent = null;
        this.dialogParent = parent;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The page that started the payment: the NXT page, the customer page or the collect-bill page.
        FragmentActivity activity = owner != null ? owner.owner.fragment.getActivity()
                : parent != null ? parent.parent.owner.getActivity() : dialogParent.parent.owner.getActivity();
        VolleyLog.e("Error (data API) : ", error.getMessage());
        error.printStackTrace();

        // The toast and the dialog are both shown while the page is still attached to its activity.
        if (activity != null) {
            Toast.makeText(activity, "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
            new AlertDialog.Builder(activity)
                    .setTitle("Transaction Status")
                    .setMessage("Your Recent Transaction Failed")
                    .setCancelable(false)
                    .setNegativeButton("Yes", null)
                    .show();
        }

        // Runs even when no activity was found, so the app leaves the payment page either way.
        MainActivity.showDefaultFragment();
    }
}
