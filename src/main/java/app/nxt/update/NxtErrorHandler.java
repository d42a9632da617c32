package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * Error handler for the NXT request. It hides the progress dialog and shows a retry toast, and it
 * shows no alert.
 */
public class NxtErrorHandler implements Response.ErrorListener {
    public final OtherPackFragment parentOwner;

    public NxtErrorHandler(OtherPackFragment dWebApp) {
        this.parentOwner = dWebApp;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            parentOwner.outer.outer.outer.listener.parent.host.this$2.this$1.val$m.hide();
            error.printStackTrace();
            VolleyLog.b("Error NXT : ", error.getMessage());
            Toast.makeText(parentOwner.outer.outer.outer.listener.parent.host.this$2.this$1.this$0.m(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}
