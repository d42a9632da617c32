package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * On a collection report failure, closes the progress dialog first so it does not stay open behind
 * the toast.
 */
public class CollectionReportErrorListener6 implements Response.ErrorListener {

    public final DailyReportResponseListener owner;
    public CollectionReportErrorListener6(DailyReportResponseListener caller) {
        this.owner = caller;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {

            owner.holder.dialog.dismiss();
            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
            String message = "Request couldn't be processed. Please try after some time.";
            Toast.makeText(owner.holder.fragment.getContext(), message, Toast.LENGTH_LONG).show();

        }catch (Exception e){}

    }
}
