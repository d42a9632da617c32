package app.nxt.update;

import app.AppUtils;
import e.a.b.Response;
import e.a.b.VolleyError;

/**
 * Error listener that only logs the failure; nothing is shown to the user.
 */
public class ErrorLogListener implements Response.ErrorListener
{

    /**
     * The outer object is accepted but not kept.
     */
    public ErrorLogListener(Plan3 outer) {
    
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.logError(error, AppUtils.newBuilder("error: "), "HttpClient");
    }
}
