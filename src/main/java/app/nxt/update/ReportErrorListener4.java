/*
 * Volley error callback that logs the error's message under a collection report tag and prints its
 * stack trace; the ComplaintFragment argument is not kept and logging failures are swallowed.
 */
package app.nxt.update;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class ReportErrorListener4 implements Response.ErrorListener {
    public ReportErrorListener4(ComplaintFragment holder) {
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            VolleyLog.e("Error (Collection Report API) : ", (error.getMessage()));
            error.printStackTrace();
        } catch (Exception ignored) {}
    }
}
