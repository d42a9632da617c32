package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * Error of the flag "B" status report sent by ChangeStatusResponseListener2: it dismisses the
 * progress dialog and tells the user. The twin of NxtSubmitErrorListener.
 */
public class ChangeStatusErrorListener2 implements Response.ErrorListener {
    public final ChangeStatusResponseListener2 parent;

    public ChangeStatusErrorListener2(ChangeStatusResponseListener2 parent) {
        this.parent = parent;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Everything sits inside the try, so a failure in the owner chain or in the toast is only
        // printed.
        try {
            // The dismiss comes first, so the progress dialog closes even when the toast that
            // follows fails.
            parent.holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.dismiss();
            error.printStackTrace();
            VolleyLog.e("Error NXT : ", error.getMessage());
            Toast.makeText(parent.holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(),
                    "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
