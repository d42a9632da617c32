/*
 * Volley error callback that logs the error message through VolleyLog and prints its stack trace;
 * an exception raised while logging is swallowed, so the callback never throws.
 */
package app.nxt.update;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class CollectionReportErrorListener implements Response.ErrorListener {
    public CollectionReportErrorListener(BrdStatusListener brdStatusListener) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
        } catch (Exception e) {
        }
    }
}
