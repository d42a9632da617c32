/*
 * Volley error listener for the base pack report request: it prints and logs the error, then shows
 * a retry toast on the renewal fragment's context. No progress dialog is touched here.
 */
package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class ReportErrorListener implements Response.ErrorListener {
    public final BasePackResponseListener owner;

    public ReportErrorListener( BasePackResponseListener host){
        this.owner = host;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any exception from the owner chain or the toast is only printed, so this callback never
        // throws.
        try {
            error.printStackTrace();
            VolleyLog.e("Error (Base Pack Report API) : ", error.getMessage());
            Toast.makeText(owner.owner.owner.confirm.renew.f.getContext()
, "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
