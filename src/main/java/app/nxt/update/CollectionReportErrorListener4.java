/*
 * Logs a Volley request failure under a collection-report label and prints its stack trace,
 * swallowing any exception raised while doing so; the constructor's argument is not stored.
 */
package app.nxt.update;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class CollectionReportErrorListener4 implements Response.ErrorListener {

    public CollectionReportErrorListener4(PlanLookupListener listener) {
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
