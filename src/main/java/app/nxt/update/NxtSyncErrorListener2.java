/*
 * Volley error handler for the sync request: it logs the error, shows the payment collection
 * dialog's errorView and hides its loadingView. Any exception while doing so, such as a null view,
 * is ignored.
 */
package app.nxt.update;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class NxtSyncErrorListener2 implements Response.ErrorListener {
    public final PaymentCollectionDialog owner;

    public NxtSyncErrorListener2(PaymentCollectionDialog owner) {
       this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            VolleyLog.e("NXT SYNC API ERROR : " , error.getMessage());
            error.printStackTrace();
            owner.errorView.setVisibility(View.VISIBLE);
            owner.loadingView.setVisibility(View.GONE);
        }
        catch(Exception ignored)
        {}

    }
}
