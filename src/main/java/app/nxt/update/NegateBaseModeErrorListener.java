/*
 * Handles a failed negate-base-mode Volley request. It hides the shared progress dialog, shows a
 * non-cancelable error alert, logs the error and shows a retry toast. Every step reaches the renew
 * screen's progress dialog and fragment through the same chain of owner fields. The whole sequence
 * sits in one try block, so an exception from any link of that chain is only printed.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class NegateBaseModeErrorListener implements Response.ErrorListener {
    public final OtherPackResponseListener parent;
    public NegateBaseModeErrorListener(OtherPackResponseListener otherPackResponseListener) {
        parent = otherPackResponseListener;}

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Hidden before the alert is built. If this owner chain throws, none of the later
            // steps run.
            parent.owner.owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();

            new AlertDialog.Builder(parent.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getActivity())
                    .setTitle("Error(1734)")
                    .setMessage("Something Went Wrong...")
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        // This button has no action, so tapping Okay only closes the alert.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();


            VolleyLog.e(
                    "Error (Negate Base Mode API) : ",
                    error.getMessage());
            Toast.makeText(parent.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(),
                    "Request couldn't be processed. Please try after some time.",
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Catches failures from the owner chain, a null activity given to the builder, or the
            // toast.
            e.printStackTrace();
        }
    }

}
