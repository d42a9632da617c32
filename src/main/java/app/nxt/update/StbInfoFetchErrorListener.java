package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * Error callback of the customer refetch after an STB edit; it logs the failure and tells the user
 * to retry later.
 */
public class StbInfoFetchErrorListener implements Response.ErrorListener {
    public final EditStbScanFragment holder;

    public StbInfoFetchErrorListener(EditStbScanFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e("Error (STB Info Fetch API) : ", error.getMessage());
        Toast.makeText(holder.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
    }
}
