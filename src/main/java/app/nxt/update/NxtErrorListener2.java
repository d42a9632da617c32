/*
 * Volley error callback that prints the stack trace, logs the message and shows a long retry
 * toast, using the context of the fragment reached through the owner chain.
 */
package app.nxt.update;

import com.android.volley.VolleyLog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class NxtErrorListener2 implements Response.ErrorListener {
    public final OtherPackResponseListener owner;

    public NxtErrorListener2(OtherPackResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Exceptions from the reference chain or the toast are caught and printed, so the callback
        // never throws back into Volley.
        try {
            error.printStackTrace();
            VolleyLog.e("Error NXT : ", error.getMessage());
            Toast.makeText(owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
