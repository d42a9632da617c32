/*
 * Logs each Volley error under the tag "HttpClient" using the error's string form; nothing is
 * retried or shown to the user.
 */
package app.nxt.update;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class HttpErrorListener4 implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error){
        Log.e("HttpClient", "error: " + error);
    }
    public HttpErrorListener4(WalletUpdateResponseListener walletUpdateResponseListener) {

    }
}
