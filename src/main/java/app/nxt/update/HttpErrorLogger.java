package app.nxt.update;

/**
 * Logs request errors only; nothing is shown to the user and the owner is ignored.
 */
public class HttpErrorLogger implements e.a.b.q.a_2 {
    public HttpErrorLogger(WalletResponseListener owner){

    }
    @Override
    public void a(e.a.b.u error) {
        android.util.Log.e("HttpClient", "error: " + error.toString());
        error.printStackTrace();

    }
}
