/*
 * Volley error listener that only logs the error under the tag "HttpClient" and prints its stack
 * trace; the WalletResponseListener argument is not kept.
 */
package app.nxt.update;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class HttpErrorLogger implements Response.ErrorListener {
    public HttpErrorLogger(WalletResponseListener owner){

    }
    @Override
    public void onErrorResponse(VolleyError error) {
        android.util.Log.e("HttpClient", "error: " + error.toString());
        error.printStackTrace();

    }
}
