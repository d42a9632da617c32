package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * Error listener of the plan-activation request of a renewal: closes the progress dialog and asks
 * the user to try again.
 */
public class ErrorToastListener implements Response.ErrorListener {
    public final RenewPacksResponseListener owner;

    public ErrorToastListener(RenewPacksResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Every exception in this block is swallowed without a log.
        try {
            // The progress dialog is closed first, so it goes away even if getting a context for
            // the toast throws afterwards.
            owner.owner.parent.progressDialog.dismiss();
            VolleyLog.e("Error (Collection Report API) : ", volleyError.getMessage());
            volleyError.printStackTrace();
            Toast.makeText(owner.owner.parent.owner.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {

        }
    }
}
