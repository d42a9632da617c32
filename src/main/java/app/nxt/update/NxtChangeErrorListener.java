/*
 * Volley error callback for the change request: it dismisses the progress dialog reached through
 * the owner chain, logs the error and its stack trace, then shows a retry toast.
 */
package app.nxt.update;

import com.android.volley.VolleyLog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class NxtChangeErrorListener implements Response.ErrorListener {
    public final BillUpdateResponseListener owner;

    public NxtChangeErrorListener(BillUpdateResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Dismissal comes first, so the spinner closes even if the later steps fail; any
            // exception in the block is caught and printed.
            owner.owner.owner.confirmListener.applyListener.progressDialog.dismiss();
            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
            Toast.makeText(owner.owner.owner.confirmListener.applyListener.page.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
