/*
 * Handles a failed request by hiding the shared progress dialog, logging the error and showing a
 * long toast that asks the user to retry later. Everything runs in one try block, so if the holder
 * chain throws, both the hide and the toast are skipped and only the stack trace is printed.
 */
package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class NxtErrorListener3 implements Response.ErrorListener {
    public final OtherPackResponseListener3 holder;

    @Override
    public void onErrorResponse(VolleyError u) {
        try {
            this.holder.owner.owner.fragment.owner.owner.owner.confirm.renew.progressDialog.hide();
            u.printStackTrace();
            VolleyLog.e("Error NXT : ", u.getMessage());
            Toast.makeText(this.holder.owner.owner.fragment.owner.owner.owner.confirm.renew.f.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NxtErrorListener3(OtherPackResponseListener3 u1) {

        this.holder = u1;
    }
}
