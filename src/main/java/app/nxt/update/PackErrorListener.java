package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * Error handler of the package master request sent after a successful MSOID "4" add: closes the
 * progress dialog, logs the error and tells the user to try again later.
 */
public class PackErrorListener implements Response.ErrorListener {

    public final MsoAddPackResponseListener owner;

    public PackErrorListener(MsoAddPackResponseListener caller) {
        this.owner = caller;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            owner.confirmListener.applyListener.progressDialog.dismiss();
            VolleyLog.e("Error (Package Master API) : ", error.getMessage());
            error.printStackTrace();
            Toast.makeText(owner.confirmListener.applyListener.page.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }
}
