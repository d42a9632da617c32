/*
 * Handles a failed collection-report call by logging the Volley error and showing a long toast.
 * The toast uses the renewal fragment's context, reached through parent. Any exception inside is
 * caught and printed, so the callback never throws back into Volley.
 */
package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public  class CollectionReportErrorListener10  implements Response.ErrorListener  {
    public final ActiveSuccessListener parent;

    public CollectionReportErrorListener10(ActiveSuccessListener parentOwner) {
        this.parent = parentOwner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            error.printStackTrace();
            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
            // getContext() can be null once the fragment is detached; the resulting exception is caught
            // below.
            Toast.makeText(parent.confirm.renew.f.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
