/*
 * Volley error handler for the collection report call; it logs the error message and stack trace,
 * and its constructor argument is not stored.
 */
package app.nxt.update;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class CollectionReportErrorListener7 implements Response.ErrorListener {
    public CollectionReportErrorListener7(ActivatePackagesListener A) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            VolleyLog.d("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
        } catch (Exception e) {
        }
    }
}
