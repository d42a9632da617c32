package app.nxt.update;

import android.app.AlertDialog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.mb.sp.cableguyV2.MainActivity;

import app.util.AppUtils;

/**
 * Handles a failed payment upload. Nothing is saved locally, and the user is sent back to the
 * default fragment.
 */
public class PaymentErrorListener implements Response.ErrorListener {

    public final ConfirmDialogListener parent;

    public PaymentErrorListener(ConfirmDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e("Error (data API) : ", error.getMessage());
        Toast.makeText(parent.parent.owner.getActivity(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        error.printStackTrace();
        // The server may still have recorded the payment, for example when a timeout happens after
        // the request was sent.
        AppUtils.buildDialog(new AlertDialog.Builder(parent.parent.owner.getActivity()),"Transaction Status","Your Recent Transaction Failed",false)
                .setNegativeButton("Yes", null)
                .show();
        MainActivity.showDefaultFragment();
    }
}
