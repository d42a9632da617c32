package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;

/**
 * Reports a successful pack request whatever the response contains; the body is only logged.
 */
public class SuccessResponseListener implements e.a.b.q.b_2 {

    public final DialogHolder owner;

    @Override
    public void a(Object o) {
        JSONObject response = (JSONObject) o;
        synchronized (this) {

            try {
                // The progress dialog is hidden first so the success dialog is visible and blocks
                // input until "Okay" is pressed.
                owner.parent.parent.parent.parent.parent.parent.handler.source.parent.outer.holder.progressDialog.hide();
                new AlertDialog.Builder(owner.parent.parent.parent.parent.parent.parent.handler.source.parent.outer.holder.fragment.j())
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

    public SuccessResponseListener(DialogHolder owner) {
        this.owner = owner;
    }
}
