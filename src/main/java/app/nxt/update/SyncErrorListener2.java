package app.nxt.update;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Shows the error view and hides the loading view when the sync call fails.
 */
public class SyncErrorListener2 implements Response.ErrorListener {
    public final PaymentDialogOwner parent;

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            e.a.b.v.b("ACME SYNC API ERROR : ", error.getMessage());
            error.printStackTrace();
            parent.syncTask.errorView.setVisibility(View.VISIBLE);
            parent.syncTask.loadingView.setVisibility(View.GONE);
        } catch (Exception ex) {

        }

    }

    public SyncErrorListener2(PaymentDialogOwner parent) {
        this.parent = parent;
    }
}
