package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener for the change request: closes the progress dialog, logs, and tells the user to
 * retry later.
 */
public class NxtChangeErrorListener implements Response.ErrorListener {
    public final NxtChangeFragment owner;

    public NxtChangeErrorListener(NxtChangeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Dismiss first so the screen is not left blocked if a later step throws.
            owner.page.page.inner.parent.dialog.dismiss();
            e.a.b.v.b("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
            Toast.makeText(owner.page.page.inner.parent.outer.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
