package app.nxt.update;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener that only logs; the constructor argument is ignored.
 */
public class CollectionReportErrorListener implements Response.ErrorListener {
    public CollectionReportErrorListener(BrdsStatusResponseListener brdsStatusResponseListener) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Logging failures are swallowed, so an error here never reaches Volley's dispatcher.
        try {
            e.a.b.v.b("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
        } catch (Exception e) {
        }
    }
}
