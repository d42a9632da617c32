package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * Error handler of the package master request sent after the add channel submission: logs the
 * error and tells the user to try again later.
 */
public class PaymentCollectionErrorListener implements Response.ErrorListener {

    public final ModifyPacksFragment owner;

    public PaymentCollectionErrorListener(ModifyPacksFragment caller) {
        this.owner = caller;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // An exception while logging or showing the toast, for example with no context, is dropped
        // so this error callback never throws.
        try {
            VolleyLog.e("Error (Package Master API) : ", error.getMessage());
            error.printStackTrace();
            Toast.makeText(owner.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }
}
