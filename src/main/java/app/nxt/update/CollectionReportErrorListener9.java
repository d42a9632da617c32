/*
 * Volley error listener for the collection report request: it dismisses the renewal progress
 * dialog reached through the owner chain, logs the error and shows a retry toast.
 */
package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class CollectionReportErrorListener9 implements Response.ErrorListener {
    public final BaseModeResponseListener owner;

    public CollectionReportErrorListener9(BaseModeResponseListener page){
        this.owner = page;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // An exception from the owner chain, the dialog or the toast is only printed, so this
        // callback never throws.
        try {
            owner.owner.confirm.renew.progressDialog.dismiss();
            error.printStackTrace();
            VolleyLog.e(
"Error (Collection Report API) : ", error.getMessage());
            Toast.makeText(owner.owner.confirm.renew.f.getContext()
, "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
