/*
 * A Volley error listener that logs the error message and stack trace. The constructor ignores its
 * host, and any exception during logging is ignored.
 */
package app.nxt.update;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class ReportErrorListener3 implements Response.ErrorListener {
    public ReportErrorListener3(BaseModeResponseListener2 host) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();

        } catch (Exception e)
        {

        }
    }
}
