package app.nxt.update;

import app.util.AppUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener that only logs the failure; nothing is shown to the user.
 */
public class ErrorLogListener implements Response.ErrorListener
{

    /**
     * The outer object is accepted but not kept.
     */
    public ErrorLogListener(WalletStatusResponseListener outer) {
    
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.logError(error, AppUtils.newBuilder("error: "), "HttpClient");
    }
}
