package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;

/**
 * Shows the request's "reason" after a status change response, whatever that response holds.
 */
public class ReasonResponseListener implements e.a.b.q.b_2 {
    public final ChangeStatusResponse owner;
    public final JSONObject request;

    @Override
    public void a(Object o) {
        JSONObject responseObject = (JSONObject) o;
        synchronized (this){
            try {
                Log.e("response",responseObject.toString());
                // hide() keeps the dialog object, unlike the dismiss() calls in the other
                // listeners.
                owner.host.callback.callback.callback.session.holder.callback.outer.parent.dialog.hide();
                // A request without "reason" makes getString throw, so the alert is not shown and
                // only a stack trace is printed.
                new AlertDialog.Builder(owner.host.callback.callback.callback.session.
                        holder.callback.outer.parent.fragment.getActivity()).setTitle("Errror").setMessage(request.getString("reason")).setCancelable(false)
                        .setPositiveButton("Okay", new IncModifyPacksDialogListener(this)).show();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public ReasonResponseListener(ChangeStatusResponse changestatusResponse, JSONObject request) {
        owner = changestatusResponse;
        this.request = request;
    }
}
