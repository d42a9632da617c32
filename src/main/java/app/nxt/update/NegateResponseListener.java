package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;

import e.a.b.Response;

/**
 * Runs after an error report has been logged upstream and shows the original reason to the user.
 */
public class NegateResponseListener implements Response.Listener {
    public final ResponseHolder holder;
    public final JSONObject errorJson;
    public NegateResponseListener(final ResponseHolder holder,final JSONObject errorJson){
    this.holder=holder;
    this.errorJson=errorJson;
    }
    @Override
    public void onResponse(Object arg0) {
        JSONObject response = (JSONObject) arg0;
        synchronized (this) {
            try {
                Log.e("response",response.toString());
                holder.handler.callback.parent.this$2.this$1.val$m.hide();
                // A missing "reason" in errorJson throws, so no dialog appears and the progress
                // dialog is already hidden.
                new AlertDialog.Builder(holder.handler.callback.parent.this$2.this$1.this$0.j()).setTitle("Errror").setMessage(errorJson.getString("reason")).setCancelable(false).setPositiveButton("Okay", new NegateErrorClickListener(this)).show();
            } catch (Exception e) {
                    e.printStackTrace();
            }
        }

    }
}
