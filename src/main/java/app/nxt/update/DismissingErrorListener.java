/*
 * On a Volley error, dismisses the owner's progress dialog and then logs the error message and its
 * stack trace.
 */
package app.nxt.update;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class DismissingErrorListener implements Response.ErrorListener {
    public final NxtPackResponseHandler owner;

    public DismissingErrorListener(NxtPackResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // handle error
        try {
            // Every exception here is swallowed, so a failed dismiss also skips the logging below
            // it.
            owner.progressDialog.dismiss();
            VolleyLog.e("NXT SYNC API ERROR : ", error.getMessage());
            error.printStackTrace();
        } catch (Exception ignored) {
        }
    }
}
