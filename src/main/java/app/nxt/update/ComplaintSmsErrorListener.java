package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * Error callback of the complaint SMS; the complaint itself is already stored, so it only logs and
 * tells the user.
 */
public class ComplaintSmsErrorListener implements Response.ErrorListener {
    public final ComplaintFragment owner;

    public ComplaintSmsErrorListener(ComplaintFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e("Error (Complaint SMS API) : ", error.getMessage());
        // Assumes owner is still attached; unlike the collection report listeners, nothing here
        // catches a failure from the toast.
        Toast.makeText(owner.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
    }
}
