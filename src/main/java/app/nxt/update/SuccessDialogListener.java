/*
 * Runs after a successful status post. It hides the progress dialog reached through the owner
 * chain and shows a non-cancelable SUCCESS alert whose Okay goes to IncModifyPacksOkListener. The
 * reply itself is only logged.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

public class SuccessDialogListener implements Response.Listener {
    public final OtherPackResponseListener owner;
    public SuccessDialogListener(OtherPackResponseListener owner) {
        this.owner = owner;
    }
    @Override
    public void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        final JSONObject baseresponse = response;
        synchronized (this) {
            try {
                // hide() only makes the dialog invisible; the dialog is not dismissed.
                owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.
                        progressDialog
                        .hide();
                AlertDialog.Builder baseBuilder = new AlertDialog.Builder(owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.
                        f
                        .getActivity());
                baseBuilder.setTitle("SUCCESS");
                baseBuilder.setMessage("Your Request Submitted Successfully");
                baseBuilder.setCancelable(false);
                baseBuilder.setPositiveButton("Okay", new IncModifyPacksOkListener(this));
                baseBuilder.show();
                Log.e("NegateBaseResponse",baseresponse.toString());

            } catch (Exception ee) {
                ee.printStackTrace();
            }

        }
    }
}
