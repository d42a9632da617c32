/*
 * Logs a failed Volley request under the HttpClient tag and prints its stack trace; the
 * WalletResponseListener argument is discarded.
 */
package app.nxt.update;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class HttpErrorLogger3 implements Response.ErrorListener {
    public HttpErrorLogger3(WalletResponseListener owner) {
    }

    @Override
    public void onErrorResponse(VolleyError u) {
        Log.e("HttpClient", "error: " + u.toString());
        u.printStackTrace();
    }
}
