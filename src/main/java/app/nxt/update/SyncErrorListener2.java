/*
 * Volley error handler that logs the failure and switches the dialog from its loading view to its
 * error view. Any exception raised while doing this is ignored.
 */
package app.nxt.update;

import com.android.volley.VolleyLog;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SyncErrorListener2 implements Response.ErrorListener {
    public final PaymentCollectionDialog parent;

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            VolleyLog.e("ACME SYNC API ERROR : ", error.getMessage());
            error.printStackTrace();
            // Shows the error view before hiding the loading view.
            parent.errorView.setVisibility(View.VISIBLE);
            parent.loadingView.setVisibility(View.GONE);
        } catch (Exception ex) {

        }

    }

    public SyncErrorListener2(PaymentCollectionDialog parent) {
        this.parent = parent;
    }
}
