/*
 * Handles a failed base update report request. It dismisses the progress dialog, shows a
 * non-cancelable error dialog with code 1921, logs the error and shows a long toast asking the
 * user to retry later. All UI is reached through the listener's owner chain.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class BaseUpdateErrorHandler implements Response.ErrorListener {
    public final StatusChangeResponseListener parentOwner;

    public BaseUpdateErrorHandler(StatusChangeResponseListener resOpenPlan) {
        this.parentOwner = resOpenPlan;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // If any step throws, the steps after it are skipped and the exception is only printed.
        try {
            parentOwner.owner.owner.owner.confirm.renew.progressDialog.dismiss();
            new AlertDialog.Builder(parentOwner.owner.owner.owner.confirm.renew.f.
getActivity()).setTitle("Error(1921)").setMessage("Something Went Wrong...").setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            }).show();
            VolleyLog.e("Error (Base Update Report API) : ", error.getMessage());
            error.printStackTrace();
            Toast.makeText(parentOwner.owner.owner.owner.confirm.renew.f.
getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}
