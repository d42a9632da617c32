/*
 * On a Volley error, dismisses the progress dialog reached through holder, logs the error and
 * shows a long retry toast.
 */
package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class RequestErrorListener implements Response.ErrorListener {
    public final MsoAddPackResponseListener holder;
    public RequestErrorListener(final MsoAddPackResponseListener holder){
        this.holder=holder;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        // Any exception in these steps is swallowed, so a failure at the dismiss also skips the
        // log and the toast.
        try {
            holder.confirmListener.applyListener.progressDialog.dismiss();
            VolleyLog.e("Error (Collection Report API) : ",error.getMessage());
            error.printStackTrace();
            Toast.makeText(holder.confirmListener.applyListener.page.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        }catch (Exception ignored){

        }
    }
}
