/*
 * Error listener that only writes the Volley error to the Android log under the HttpClient tag and
 * shows no UI.
 */
package app.nxt.update;

import android.util.Log;
import com.mb.sp.cableguyV2.mainPageUI.HomeFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class HttpErrorLogger2 implements Response.ErrorListener {

    public HttpErrorLogger2(HomeFragment separator) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("HttpClient", "error: " + error);
    }
}
