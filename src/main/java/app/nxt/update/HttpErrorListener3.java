package app.nxt.update;

import com.mb.sp.cableguyV2.mainPageUI.HomeFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.AppUtils;

/**
 * Error listener that only logs, under the "HttpClient" tag. The owner argument is not kept.
 */
public class HttpErrorListener3 implements Response.ErrorListener {
    public HttpErrorListener3(HomeFragment owner) {
    }

    @Override
    public void onErrorResponse(VolleyError u) {
        AppUtils.logError(u, AppUtils.newBuilder("error: "),"HttpClient");
    }
}
