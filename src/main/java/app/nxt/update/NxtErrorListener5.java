/*
 * Error handler for the NXT call. It logs the Volley error and shows a retry toast, using the
 * context reached through the parent's owner chain. Any exception while doing so is only printed.
 */
package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class NxtErrorListener5 implements Response.ErrorListener {
    public final BaseActivationResponseListener parent;
    public NxtErrorListener5(BaseActivationResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            error.printStackTrace();
            VolleyLog.e("Error NXT : ", error.getMessage());
            Toast.makeText(parent.owner.page.owner.confirm.renew.f.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        }catch(Exception IO){
            IO.printStackTrace();
        }
    }
}
