/*
 * Logs a failed Volley request with its error under the HttpClient tag; the HomeFragment passed in
 * is neither stored nor used.
 */
package app.nxt.update;

import android.util.Log;
import com.mb.sp.cableguyV2.mainPageUI.HomeFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class HttpErrorListener3 implements Response.ErrorListener {
    public HttpErrorListener3(HomeFragment owner) {
    }

    @Override
    public void onErrorResponse(VolleyError u) {
        Log.e("HttpClient", "error: " + u);
    }
}
