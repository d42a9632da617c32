package app.nxt.update;

import com.mb.sp.cableguyV2.mainPageUI.HomeFragmentRequestOwner;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener that only logs, under the "HttpClient" tag. The owner argument is not kept.
 */
public class HttpErrorListener3 implements Response.ErrorListener {
    public HttpErrorListener3(HomeFragmentRequestOwner owner) {
    }

    @Override
    public void onErrorResponse(VolleyError u) {
        e.a.a.a.a_2.q(u, e.a.a.a.a_2.g("error: "),"HttpClient");
    }
}
