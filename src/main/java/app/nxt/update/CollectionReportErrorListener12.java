package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * Logs the Volley error and shows a retry toast; any failure while doing so is only printed.
 */
public  class CollectionReportErrorListener12  implements Response.ErrorListener  {
    public final IncModifyResultOwner parent;

    public CollectionReportErrorListener12(IncModifyResultOwner parentOwner) {
        this.parent = parentOwner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            error.printStackTrace();
            VolleyLog.b("Error (Collection Report API) : ", error.getMessage());
            // m() can be null once the fragment is detached; the resulting exception is caught
            // below.
            Toast.makeText(parent.ancestor.parent.owner.m(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
