/*
 * Error handler for the sync request; it dismisses the owner's progress dialog, then logs the
 * error message and stack trace.
 */
package app.nxt.update;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class NxtSyncErrorListener3 implements Response.ErrorListener {
    public final ChannelSyncResponseListener owner;

    public NxtSyncErrorListener3(ChannelSyncResponseListener S) {
        owner = S;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // All three steps share one try with an empty catch, so if dismiss throws, the logging is
        // skipped as well.
        try {
            owner.progressDialog.dismiss();
            VolleyLog.d("NXT SYNC API ERROR : ", error.getMessage());
            error.printStackTrace();
        } catch (Exception e) {
        }
    }
}
