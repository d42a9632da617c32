/*
 * Volley error callback that only logs the error's message under a collection report tag and
 * prints its stack trace; the constructor argument is ignored and logging failures are swallowed.
 */
package app.nxt.update;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class CollectionReportErrorListener13 implements Response.ErrorListener {
    public CollectionReportErrorListener13(SubmitResponseOwner holder) {
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            VolleyLog.e("Error (Collection Report API) : ", (error.getMessage()));
            error.printStackTrace();
        } catch (Exception ignored) {}
    }
}
