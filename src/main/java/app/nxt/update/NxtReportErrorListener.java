/*
 * Reacts to a failed report post. It hides the renewal progress dialog and logs the error. It then
 * shows a non-cancelable dialog saying the request was submitted, followed by a toast saying it
 * could not be processed. Pressing the dialog's button finds the "INCModifyPacksPage" fragment in
 * the parent fragment manager and opens the success page with that fragment's customer JSON.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;
import androidx.fragment.app.FragmentManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class NxtReportErrorListener implements Response.ErrorListener {
    public final OtherPackReportListener owner;

    public NxtReportErrorListener(OtherPackReportListener anInner2) {
        owner = anInner2;
    }

    @Override
    public void onErrorResponse(final VolleyError anError) {
        try {
            // The long owner chain reaches the renewal screen, whose progress dialog and fragment
            // f are used throughout this method.
            owner.owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();
            anError.printStackTrace();
            VolleyLog.e("Error (Other Pack NXT Report API) : ", anError.getMessage());
            AlertDialog.Builder successDialog = new AlertDialog.Builder(owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getActivity());


            // setCancelable(false) blocks dismissal by back press or outside tap, so "Okay" is the
            // only way out of the dialog.
            successDialog.setTitle("SUCCESS(2781)")
                    .setMessage("Your Request has been Successfully Submitted")
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface anInner7, int anInt) {

                            FragmentManager fms = owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getParentFragmentManager();
                            PackModifyFragment3 fmt = (PackModifyFragment3) fms.findFragmentByTag("INCModifyPacksPage");
                            // If no fragment has that tag, requireNonNull throws. This callback
                            // runs later on click, outside the surrounding try, so that throw is
                            // not caught here.
                            Objects.requireNonNull(fmt);

                            AppUtils.showSuccessPage(((PackModifyFragment3) fmt).customerJson, fms.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
                        }
                    })
                    .show();

            // show() does not block, so the toast appears while the dialog is still open.
            Toast.makeText(owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
