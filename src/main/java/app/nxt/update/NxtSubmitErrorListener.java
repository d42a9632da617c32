/*
 * A Volley error callback for an NXT submission. It dismisses the progress dialog, logs the error,
 * and shows a long retry toast. The dialog and the context are reached through the parent.owner
 * chain ending at confirm.renew.
 */
package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public  class NxtSubmitErrorListener  implements Response.ErrorListener {
    public final ChangeStatusResponseListener parent;

    public NxtSubmitErrorListener(ChangeStatusResponseListener parentOwner) {
        this.parent = parentOwner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dismissing comes first. If that chain or the dialog is null, the catch also skips the
        // logging and the toast.
        try {
            // to dismiss the progress dialog
            parent.owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.dismiss();
            error.printStackTrace();
            VolleyLog.e("Error NXT : ", error.getMessage());
            Toast.makeText(parent.owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(),
                    "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
