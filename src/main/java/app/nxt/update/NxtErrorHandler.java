/*
 * Handles a failed NXT request without a dialog. It hides the progress dialog, prints and logs the
 * error, and shows a long toast asking the user to retry later.
 */
package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class NxtErrorHandler implements Response.ErrorListener {
    public final OtherPackResponseListener2 parentOwner;

    public NxtErrorHandler(OtherPackResponseListener2 dWebApp) {
        this.parentOwner = dWebApp;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            parentOwner.owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();
            error.printStackTrace();
            VolleyLog.e("Error NXT : ", error.getMessage());
            Toast.makeText(parentOwner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}
