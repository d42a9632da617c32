/*
 * On a Volley response for the status change, logs it, hides the renew screen's progress dialog
 * and shows a non-cancelable alert. The alert text is the "reason" value from the request body
 * given at construction, not from the response.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

public class ReasonDialogResponseListener implements Response.Listener {
    public final StatusChangeResponseListener parent;
    public final JSONObject body;

    @Override
    public void onResponse(Object response) {
        JSONObject res = (JSONObject) response;
        // Locks this listener instance, so only concurrent calls on the same listener are
        // serialized.
        synchronized (this) {
            try {
                Log.e("response", res.toString());
                parent.owner.owner.owner.confirm.renew.progressDialog.hide();

                // getString throws if the body has no "reason" key. The catch then only prints, so
                // the progress dialog is hidden but no alert is shown.
                new AlertDialog.Builder(parent.owner.owner.owner.confirm.renew.f.getActivity())
                        .setTitle("Errror")
                        .setMessage(body.getString("reason"))
                        .setCancelable(false)
                        .setPositiveButton("Okay", new NoOpClickListener(this))
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public ReasonDialogResponseListener(StatusChangeResponseListener q, JSONObject body) {
        parent = q;
        this.body = body;
    }
}
