/*
 * Volley listener that, whatever the reply holds, hides the progress dialog and shows an alert
 * whose message is the "reason" field of the request given at construction. The reply itself is
 * only logged, and the alert's button gets an IncModifyPacksDialogListener built on this listener.
 */
package app.nxt.update;

import com.android.volley.Response;
import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;

public class ReasonResponseListener implements Response.Listener {
    public final ChangeStatusResponseListener2 owner;
    public final JSONObject request;

    @Override
    public void onResponse(Object o) {
        JSONObject responseObject = (JSONObject) o;
        synchronized (this){
            try {
                Log.e("response",responseObject.toString());
                // hide() leaves the progress dialog attached to its window, where dismiss() would
                // remove it.
                owner.holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();
                // getString throws when the request has no "reason"; the catch then only prints
                // the trace, so no alert appears.
                new AlertDialog.Builder(owner.holder.owner.owner.owner.owner.owner.owner.page.owner.
                        confirm.renew.f.getActivity()).setTitle("Errror").setMessage(request.getString("reason")).setCancelable(false)
                        .setPositiveButton("Okay", new IncModifyPacksDialogListener(this)).show();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public ReasonResponseListener(ChangeStatusResponseListener2 changestatusResponse, JSONObject request) {
        owner = changestatusResponse;
        this.request = request;
    }
}
