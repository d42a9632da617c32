/*
 * Handles a failed negate base mode request. It hides the progress dialog, shows a non-cancelable
 * error dialog with code 1406, logs the message through Volley and shows a long retry toast. If
 * any of that throws, a fallback dialog with code 1424 is shown instead and the exception is
 * printed.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import app.util.AppUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class NegateBaseErrorHandler implements Response.ErrorListener {
    public final OtherPackRenewalListener parentOwner;

    public NegateBaseErrorHandler(OtherPackRenewalListener openOdProNu) {
        this.parentOwner = openOdProNu;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // hide() rather than dismiss() keeps the dialog object attached, so it can be shown
            // again.
            parentOwner.owner.fragment.owner.owner.owner.confirm.renew.progressDialog.hide();
            new AlertDialog.Builder(parentOwner.owner.fragment.owner.owner.owner.confirm.renew.f.getActivity()).setTitle("Error(1406)").setMessage("Something Went Wrong...").setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            }).show();
            VolleyLog.e("Error (Negate Base Mode API) : ", error.getMessage());
            Toast.makeText(parentOwner.owner.fragment.owner.owner.owner.confirm.renew.f.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception exception) {
            // The separate code 1424 tells this fallback apart from the 1406 dialog of the normal
            // path.
            AppUtils.buildDialog(new AlertDialog.Builder(parentOwner.owner.fragment.owner.owner.owner.confirm.renew.f.getActivity()), "Error(1424)", "Something Went Wrong...", false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            }).show();
            exception.printStackTrace();
        }
    }
}
