/*
 * On a failed NXT sync request, dismisses the plan-list listener's progress dialog and logs the
 * error. Any exception thrown in those steps is swallowed without logging.
 */
package app.nxt.update;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class NxtSyncErrorListener implements Response.ErrorListener {
    public final PlanListResponseListener parent;


    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            parent.progressDialog.dismiss();
            VolleyLog.e(
                    "NXT SYNC API ERROR : ",
                    error.getMessage());
            error.printStackTrace();
        } catch (Exception e) {
        }
    }

    public NxtSyncErrorListener(PlanListResponseListener f) {
        parent = f;
    }
}
