/*
 * Handles a successful reply by hiding the progress dialog reached through holder, then showing a
 * non-cancelable SUCCESS dialog whose button is handled by NegateSuccessClickListener, then
 * logging the reply.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;

import com.android.volley.Response;

public class NegateBaseResponseListener implements Response.Listener {
    public final ChangeStatusResponseListener holder;
    public NegateBaseResponseListener(final ChangeStatusResponseListener holder){
        this.holder=holder;
    }
    @Override
    public void onResponse(Object arg0) {
        JSONObject response = (JSONObject) arg0;
        synchronized (this) {
            try {
                // The progress indicator is hidden before the dialog is built, so it goes away
                // even if building the dialog then throws.
                holder.owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();
                new AlertDialog.Builder(holder.owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getActivity()).setTitle("SUCCESS").setMessage("Your Request Submitted Successfully").setCancelable(false).setPositiveButton("Okay", new NegateSuccessClickListener( this ) ).show();



                Log.e("NegateBaseResponse",response.toString());

            } catch (Exception e) {

                    e.printStackTrace();
            }
        }

    }
}
