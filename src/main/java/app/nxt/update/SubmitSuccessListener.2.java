package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;

import e.a.b.Response;

/**
 * Shows a blocking success dialog after a submission; the user must press Okay to continue.
 */
public class SubmitSuccessListener implements Response.Listener {
    public final ChangeStatusResponse owner;

    public SubmitSuccessListener(ChangeStatusResponse anInner3) {
        owner = anInner3;
    }

    @Override
    public synchronized void onResponse(Object obj) {
        JSONObject NegateBaseResponseS2 = (JSONObject) obj;
        try {
            // The progress dialog is hidden first so it does not stay above the alert.
            owner.owner.owner.owner.owner.callback.listener.owner.outer2.outer1.dialog.hide();
            AlertDialog.Builder successDialog = new AlertDialog.Builder(owner.owner.owner.owner.owner.callback.listener.owner.outer2.outer1.fragment.j());


            // Because the dialog is not cancelable, it can only be dismissed by
            // SuccessPageDialogListener.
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
