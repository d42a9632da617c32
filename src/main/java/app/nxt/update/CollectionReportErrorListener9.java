package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * Reports a failed collection report request as a long toast; any failure while showing it is only
 * logged.
 */
public class CollectionReportErrorListener9 implements Response.ErrorListener {
    public final CustomerDetailsPage owner;

    public CollectionReportErrorListener9(CustomerDetailsPage page){
        this.owner = page;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            error.printStackTrace();
            VolleyLog.b("Error (Collection Report API) : ", error.getMessage());
            Toast.makeText(owner.owner.outer.outer.outer.m(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
