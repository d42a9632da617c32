/*
 * On a failed request it dismisses the progress dialog of the apply listener reached through the
 * add-pack response listener, logs the error and toasts a retry message. Any exception is
 * swallowed silently, so the toast is skipped if an earlier step fails.
 */
package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class CollectionReportErrorListener6 implements Response.ErrorListener {

    public final AddPackResponseListener owner;
    public CollectionReportErrorListener6(AddPackResponseListener caller) {
        this.owner = caller;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {

            owner.confirmListener.applyListener.progressDialog.dismiss();
            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
            String message = "Request couldn't be processed. Please try after some time.";
            Toast.makeText(owner.confirmListener.applyListener.page.getContext()
, message, Toast.LENGTH_LONG).show();

        }catch (Exception e){}

    }
}
