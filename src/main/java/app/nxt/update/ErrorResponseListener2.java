package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;

public class ErrorResponseListener2 implements e.a.b.q.b_2 {

    public final OtherPackResponseListener2 fragment;

    public final JSONObject response;

    /**
     * Instantiates a new Error response listener 2.
     *
     * @param fragment the fragment
     * @param response the response
     */
    public ErrorResponseListener2(OtherPackResponseListener2 fragment, JSONObject response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void a(Object response2) {
        JSONObject response = (JSONObject) response2;
        synchronized (this) {
            try {

                Log.e("response", response.toString());
                fragment.source.owner.listener.fragment.handler.parent.callback.this$2.this$1.val$m.hide();

                new AlertDialog.Builder(fragment.source.owner.listener.fragment.handler.parent.callback.this$2.this$1.this$0.j())
                        .setTitle("Errror")
                        .setMessage(this.response.getString("reason"))
                        .setCancelable(false)
                        .setPositiveButton("Okay", new NxtChangeErrorListener(this))
                        .show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }
}
