package app.nxt.update;

import android.util.Log;

import app.util.AppUtils;

/**
 * Error listener that only logs. The wallet listener passed in is ignored, so no UI state is
 * touched on failure.
 */
public class HttpErrorLogger4 implements e.a.b.q.a_2 {
    public HttpErrorLogger4(WalletResponseListener walletResponseListener) {
    }

    @Override
    public void a(e.a.b.u error) {
        Log.e("HttpClient", AppUtils.newBuilder("error: ").append(error.toString()).toString());
        error.printStackTrace();
    }
}
