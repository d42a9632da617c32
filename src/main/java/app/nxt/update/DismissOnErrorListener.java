/*
 * Volley error handler that first dismisses the dialog held by the owner's activity, then logs the
 * error message and stack trace. An exception from any of these steps is ignored.
 */
package app.nxt.update;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class DismissOnErrorListener implements Response.ErrorListener {

    public final CashfreeResponseListener owner;

    public DismissOnErrorListener(CashfreeResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            owner.activity.dialog.dismiss();

            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
        } catch (Exception e) {}
    }
}
