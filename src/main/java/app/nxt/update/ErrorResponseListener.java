package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;

import e.a.b.Response;

public class ErrorResponseListener implements Response.Listener {
    public final NxtRequestFragment owner;

    public ErrorResponseListener(NxtRequestFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object JSonResponse) {
        JSONObject response = (JSONObject) JSonResponse;
        synchronized (this) {
            try {

                // The loading dialog is hidden before the server "reason" is shown in a dialog
                // that cannot be cancelled.
                Log.e("response", response.toString());
                owner.owner.owner.owner.owner.caller.source.owner.outer.outer.loadingDialog.hide();
                new AlertDialog.Builder(owner.owner.owner.owner.owner.caller.source.owner.outer.outer.outer.j())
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
