package app.nxt.update;

import android.app.AlertDialog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.mb.sp.cableguyV2.MainActivity;

/**
 * Handles a transport or server error from the payment sync. It tells the user and leaves the
 * screen.
 */
public class PaymentErrorListener implements Response.ErrorListener {
    public final ConfirmPayListener owner;

    public PaymentErrorListener(ConfirmPayListener confirmPayListener) {
        this.owner = confirmPayListener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.b("Error (data API) : ", error.getMessage());
        Toast.makeText(owner.owner.fragment.getActivity(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        error.printStackTrace();

        // The toast and the dialog are both shown. The dialog needs the fragment's activity to be
        // attached.
        new AlertDialog.Builder(owner.owner.fragment.getActivity())
                .setTitle("Transaction Status")
                .setMessage("Your Recent Transaction Failed")
                .setCancelable(false)
                .setNegativeButton("Yes", null)
                .show();

        // Returns to the default fragment, as the success path does, so the Pay screen is never
        // left in its progress state.
        MainActivity.showDefaultFragment();
    }
}
