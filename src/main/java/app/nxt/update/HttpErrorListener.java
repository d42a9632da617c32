package app.nxt.update;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener of the NXT wallet-balance request sent after a channel sync; it only logs the
 * error.
 */
public class HttpErrorListener implements Response.ErrorListener {
    /**
     * The listener argument is ignored; nothing is retried or shown to the user.
     */
    public HttpErrorListener(WalletUpdateListener walletUpdateListener) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("HttpClient", "error: " + error);
    }
}
