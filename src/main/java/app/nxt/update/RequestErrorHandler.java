/*
 * Handles a failed NXT request made by ChangeStatusResponseListener2. It prints and logs the error
 * and shows a long toast, using a context reached through the owner chain. It does not touch any
 * progress dialog, and an exception while showing the toast is caught and printed.
 */
package app.nxt.update;

import com.android.volley.VolleyLog;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import android.widget.Toast;

public class RequestErrorHandler implements Response.ErrorListener {
    public final ChangeStatusResponseListener2 owner;

    public RequestErrorHandler(ChangeStatusResponseListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

        try {
            volleyError.printStackTrace();
            VolleyLog.e("Error NXT : ", volleyError.getMessage());
            Toast.makeText(owner.holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext()
                    , "Request couldn't be processed. Please try after some time."
                    , Toast.LENGTH_LONG).show();
        }catch (Exception e) {

            e.printStackTrace();
        }

    }
}
