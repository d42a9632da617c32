package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;

import e.a.b.Response;

/**
 * Success handler for the negate submission: hides the progress dialog and confirms to the user.
 */
public class NegateBaseResponseListener implements Response.Listener {
    public final NegateHolder holder;
    public NegateBaseResponseListener(final NegateHolder holder){
        this.holder=holder;
    }
    @Override
    public void onResponse(Object arg0) {
        JSONObject response = (JSONObject) arg0;
        synchronized (this) {
            try {
                // hide() leaves the dialog object alive, unlike dismiss() used elsewhere.
                holder.parent.parent.parent.parent.parent.parent.handler.callback.parent.this$2.this$1.val$m.hide();
                new AlertDialog.Builder(holder.parent.parent.parent.parent.parent.parent.handler.callback.parent.this$2.this$1.this$0.j()).setTitle("SUCCESS").setMessage("Your Request Submitted Successfully").setCancelable(false).setPositiveButton("Okay", new NegateSuccessClickListener( this ) ).show();



                // Logged after the dialog is shown, so a logging failure cannot stop the
                // confirmation.
                Log.e("NegateBaseResponse",response.toString());

            } catch (Exception e) {

                    e.printStackTrace();
            }
        }

    }
}
