/*
 * Handles a reply reached through ChangeStatusResponseListener2. It hides the renew page's
 * progress dialog, then shows a non-cancelable success dialog whose Okay button goes to
 * PacksSuccessListener, and logs the reply. The dialog text is fixed and does not depend on the
 * reply's content.
 */
package app.nxt.update;

import com.android.volley.Response;
import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;

public class SuccessResponseListener implements Response.Listener {

    public final ChangeStatusResponseListener2 owner;

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        synchronized (this) {

            try {
                // hide() keeps the dialog object, unlike dismiss(); if this step or the dialog
                // build throws, the reply is not logged.
                owner.holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();
                new AlertDialog.Builder(owner.holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getActivity())
                        .setTitle("SUCCESS")
                        .setMessage("Your Request Submitted Successfully")
                        .setCancelable(false)
                        .setPositiveButton("Okay", new PacksSuccessListener(this)).show();

                Log.e("NegateBaseResponse", response.toString());

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    public SuccessResponseListener(ChangeStatusResponseListener2 owner) {
        this.owner = owner;
    }
}
