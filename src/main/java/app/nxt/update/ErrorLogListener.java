/*
 * Error listener that only logs the Volley error's string form under "HttpClient". The outer
 * listener passed in is not kept.
 */
package app.nxt.update;

import android.util.Log;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErrorLogListener implements Response.ErrorListener
{

    public ErrorLogListener(WalletStatusResponseListener outer) {
    
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("HttpClient", "error: " + error);
    }
}
