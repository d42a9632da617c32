/*
 * Handles a successful server reply by closing the progress dialog and showing a non-cancelable
 * alert. The alert's text is the reason field of the JSON object given at construction, not of the
 * reply. Its Okay button is handled by ModifyPacksOkListener.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;

import com.android.volley.Response;

public class AlertResponseListener implements Response.Listener<JSONObject> {
    public final ChangeStatusResponseListener2 holder;
    public final JSONObject data;

    @Override
    public void onResponse(JSONObject jsonObject) {
        synchronized (this) {
            try {
                Log.e("response", jsonObject.toString());
                // If data lacks reason, getString throws after the progress dialog is already
                // hidden, so no alert appears and the error is only logged.
                this.holder.holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();
                new AlertDialog.Builder(this.holder.holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getActivity()).setTitle("Errror")
                        .setMessage(this.data.getString("reason")).setCancelable(false)
                        .setPositiveButton("Okay", new ModifyPacksOkListener(this)).show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public AlertResponseListener(ChangeStatusResponseListener2 x, JSONObject data) {

        this.holder = x;
        this.data = data;
    }
}
