/*
 * Volley success callback of the status post made by ChangeStatusResponseListener. It hides the
 * renew progress dialog and shows a non-cancelable SUCCESS dialog whose "Okay" button opens the
 * success page through SuccessPageDialogListener. The reply itself is only logged and is never
 * checked for an error flag.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;

import com.android.volley.Response;

/**
 * A raw Listener, so the reply arrives as Object and is cast below.
 */
public class SuccessResponseListener2 implements Response.Listener {
    public final ChangeStatusResponseListener owner;

    public SuccessResponseListener2(ChangeStatusResponseListener anInner3) {
        owner = anInner3;
    }

    @Override
    public synchronized void onResponse(Object obj) {
        // The cast sits outside the try, so a reply that is not a JSONObject throws past this
        // method.
        JSONObject NegateBaseResponseS2 = (JSONObject) obj;
        try {
            // hide() keeps the dialog object alive rather than dismissing it.
            owner.owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();
            AlertDialog.Builder successDialog = new AlertDialog.Builder(owner.owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getActivity());


            successDialog.setTitle("SUCCESS")
                    .setMessage("Your Request Submitted Successfully")
                    .setCancelable(false)
                    .setPositiveButton("Okay", new SuccessPageDialogListener(this))
                    .show();

            Log.e("NegateBaseResponse", NegateBaseResponseS2.toString());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
