package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;

import com.android.volley.Response;

/**
 * On response, hides the loading dialog and shows a dialog that cannot be cancelled, with the
 * "reason" from the data given at construction. The reason is not taken from the response.
 */
public class AlertResponseListener implements Response.Listener<JSONObject> {
    public final DialogHolder holder;
    public final JSONObject data;

    @Override
    public void onResponse(JSONObject jsonObject) {
        synchronized (this) {
            try {
                Log.e("response", jsonObject.toString());
                this.holder.parent.parent.parent.parent.parent.parent.source.host.parent.outer.outer.dialog.hide();
                new AlertDialog.Builder(this.holder.parent.parent.parent.parent.parent.parent.source.host.parent.outer.outer.outer.j()).setTitle("Errror")
                        .setMessage(this.data.getString("reason")).setCancelable(false)
                        .setPositiveButton("Okay", new AlertOkListener(this)).show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public AlertResponseListener(DialogHolder x, JSONObject data) {

        this.holder = x;
        this.data = data;
    }
}
