/*
 * Handles a failed collection-report request from a ModifyPacksResponseListener. It dismisses the
 * parent's progress dialog, logs the error and shows a long toast. Any exception is swallowed
 * without logging, so a failure in the dismiss step also suppresses the toast.
 */
package app.nxt.update;

import android.widget.Toast;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class CollectionReportDismissErrorHandler implements Response.ErrorListener {
    public final ModifyPacksResponseListener owner;

    public CollectionReportDismissErrorHandler(ModifyPacksResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

        try {
            owner.owner.parent.progressDialog.dismiss();
            VolleyLog.e("Error (Collection Report API) : ", volleyError.getMessage());
            volleyError.printStackTrace();
            Toast.makeText(owner.owner.parent.owner.getContext()

                    , "Request couldn't be processed. Please try after some time."
                    , Toast.LENGTH_LONG).show();
        }catch (Exception e) {

        }

    }
}
