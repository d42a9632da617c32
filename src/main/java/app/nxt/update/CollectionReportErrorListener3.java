/*
 * Logs a failed plan-result status post and its stack trace, with nothing shown to the user.
 */
package app.nxt.update;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * Error listener of the plan-result status post; it only logs.
 */
public class CollectionReportErrorListener3 implements Response.ErrorListener {

    /**
     * The argument is not kept; this listener holds no state.
     */
    public CollectionReportErrorListener3(BillUpdateResponseListener listener) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
        } catch (Exception ignored) {
        }
    }
}
