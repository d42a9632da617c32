/*
 * Volley JSON listener that, for any response body, hides the renewal progress dialog and shows an
 * alert whose message is the "reason" from the error body given at construction. Its OK button is
 * handled by ReasonDialogOkListener. The renewal fragment is reached through a long owner chain
 * starting at host.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

//Error Response
public class ErrorResponseListener3 implements Response.Listener<JSONObject> {
    public final OtherPackResponseListener3 host;
    public final JSONObject errorBody;

    @Override
    public void onResponse(JSONObject response) {
        // A missing "reason" key or a failure along the owner chain is only printed, and no alert
        // appears.
        synchronized (this) {
            try {
                Log.e("response", response.toString());
                // hide() keeps the progress dialog attached to its window, unlike dismiss().
                host.owner.owner.fragment.owner.owner.owner.confirm.renew.progressDialog.hide();
                new AlertDialog.Builder(host.owner.owner.fragment.owner.owner.owner.confirm.renew.f.getActivity())
                        .setTitle("Errror")
                        .setMessage(errorBody.getString("reason"))
                        .setCancelable(false)
                        .setPositiveButton("Okay",new ReasonDialogOkListener(this))
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ErrorResponseListener3(OtherPackResponseListener3 holder,JSONObject body){
        this.errorBody = body;
        this.host =holder;
    }
}
