/*
 * On a reply, logs it, hides the progress dialog reached through holder, and shows a
 * non-cancelable error dialog with the reason taken from errorJson.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;

import com.android.volley.Response;

public class NegateResponseListener implements Response.Listener {
    public final BaseActivationResponseListener holder;
    public final JSONObject errorJson;
    public NegateResponseListener(final BaseActivationResponseListener holder,final JSONObject errorJson){
    this.holder=holder;
    this.errorJson=errorJson;
    }
    @Override
    public void onResponse(Object arg0) {
        JSONObject response = (JSONObject) arg0;
        synchronized (this) {
            try {
                Log.e("response",response.toString());
                holder.owner.page.owner.confirm.renew.progressDialog.hide();
                // The text comes from errorJson, not from the reply. Without a "reason" key,
                // getString throws and the catch only logs, so the progress is hidden but no
                // dialog appears.
                new AlertDialog.Builder(holder.owner.page.owner.confirm.renew.f.getActivity()).setTitle("Errror").setMessage(errorJson.getString("reason")).setCancelable(false).setPositiveButton("Okay", new NoOpDialogListener4(this)).show();
            } catch (Exception e) {
                    e.printStackTrace();
            }
        }

    }
}
