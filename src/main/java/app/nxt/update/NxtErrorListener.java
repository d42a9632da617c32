/*
 * On a Volley error, prints the stack trace, logs the message and shows a generic retry toast
 * using a context reached through the owner chain. Any exception raised while doing so is caught
 * and printed, so the callback does not throw.
 */
package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class NxtErrorListener implements Response.ErrorListener {
    public final StatusChangeResponseListener owner;

    public NxtErrorListener(StatusChangeResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            // Handle Error
            error.printStackTrace();
            VolleyLog.e("Error NXT : ", error.getMessage());
            Toast.makeText(owner.owner.owner.owner.confirm.renew.f.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();

        } catch (Exception e) {

            e.printStackTrace();
        }

    }
}
