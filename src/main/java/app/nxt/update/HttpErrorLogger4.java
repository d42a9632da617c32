/*
 * Volley error callback that only logs the error's string form and its stack trace; the
 * constructor argument is not stored.
 */
package app.nxt.update;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class HttpErrorLogger4 implements Response.ErrorListener {
    public HttpErrorLogger4(WalletResponseListener walletResponseListener) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("HttpClient", "error: " + error.toString());
        error.printStackTrace();
    }
}
