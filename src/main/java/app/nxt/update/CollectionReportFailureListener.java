package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.mb.sp.cableguyV2.MainActivity;

/**
 * Error callback of the details fetch for a customer just created: it logs, tells the user and
 * shows the default screen.
 */
public class CollectionReportFailureListener implements Response.ErrorListener {
    public final B2cResponseListener owner;

    public CollectionReportFailureListener(B2cResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e("Error (Customer Details API) : ", error.getMessage());
        Toast.makeText(owner.outer.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        // The default screen is shown on failure as well as on success, so the user leaves the
        // creation form either way.
        MainActivity.showDefaultFragment();
    }
}
