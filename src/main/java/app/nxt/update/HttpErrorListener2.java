/*
 * Volley error handler that logs the whole VolleyError under the "HttpClient" tag; its constructor
 * argument is ignored.
 */
package app.nxt.update;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class HttpErrorListener2 implements Response.ErrorListener {
    public HttpErrorListener2(EndDateStatusListener Eds) {
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Log.e("HttpClient", "error: " + volleyError);
    }
}
