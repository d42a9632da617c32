package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;

/**
 * Success callback that nevertheless shows an error dialog, using the reason text of the response
 * captured at construction, not of the response just received.
 */
public class ErrorReasonListener implements e.a.b.q.b_2 {

    public final NegateHolder owner;
    public final JSONObject response;

    @Override
    public void a(Object o) {
        JSONObject response1 = (JSONObject) o;
        synchronized (this) {
            try {

                Log.e("response", response1.toString());

                // The progress dialog is hidden before the alert is shown so the alert is not
                // drawn beneath it.
                owner.parent.parent.parent.parent.parent.parent.handler.source.parent.outer.holder.progressDialog.hide();

                new AlertDialog.Builder(owner.parent.parent.parent.parent.parent.parent.handler.source.parent.outer.holder.fragment.j())
                        .setTitle("Errror")
                        .setMessage(response.getString("reason"))
                        .setCancelable(false)
                        .setPositiveButton("Okay", new IncPacksConfirmListener(ErrorReasonListener.this)).show();
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    public ErrorReasonListener(NegateHolder owner, JSONObject response) {
        this.owner = owner;
        this.response = response;
    }
}
