/*
 * Handles a JSON response that reports a failure. It hides the progress dialog reached through the
 * owner chain and then shows a non-cancelable alert whose message is the response's "reason"
 * field. The alert's Okay button is handled by SuccessPageClickListener2.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;

import com.android.volley.Response;

public class ErrorResponseListener implements Response.Listener {
    public final BasePackResponseHandler owner;

    public ErrorResponseListener(BasePackResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object JSonResponse) {
        // The cast sits outside the try, so a response that is not a JSONObject throws out of this
        // callback.
        JSONObject response = (JSONObject) JSonResponse;
        synchronized (this) {
            try {

                Log.e("response", response.toString());
                owner.owner.owner.owner.fragment.owner.owner.owner.confirm.renew.progressDialog.hide();
                // A missing "reason" key throws inside the builder chain, so no dialog appears
                // even though the progress dialog is already hidden.
                new AlertDialog.Builder(owner.owner.owner.owner.fragment.owner.owner.owner.confirm.renew.f.getActivity())
                        .setTitle("Errror")
                        .setMessage(response.getString("reason"))
                        .setCancelable(false)
                        .setPositiveButton("Okay", new SuccessPageClickListener2(this))
                        .show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
