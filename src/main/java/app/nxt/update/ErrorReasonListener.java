/*
 * Handles a response reached through ChangeStatusResponseListener by hiding the renew page's
 * progress dialog and showing a non-cancelable error dialog. Its message is the "reason" of the
 * earlier response passed to the constructor; the reply received here is only logged. The dialog's
 * Okay button is handled by IncPacksConfirmListener.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;
import com.android.volley.Response;

public class ErrorReasonListener implements Response.Listener {

    public final ChangeStatusResponseListener owner;
    public final JSONObject response;

    @Override
    public void onResponse(Object o) {
        JSONObject response1 = (JSONObject) o;
        synchronized (this) {
            try {

                Log.e("response", response1.toString());

                owner.owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();

                new AlertDialog.Builder(owner.owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getActivity())
                        .setTitle("Errror")
                        .setMessage(response.getString("reason"))
                        .setCancelable(false)
                        .setPositiveButton("Okay", new IncPacksConfirmListener(ErrorReasonListener.this)).show();
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    public ErrorReasonListener(ChangeStatusResponseListener owner, JSONObject response) {
        this.owner = owner;
        this.response = response;
    }
}
