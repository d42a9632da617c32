/*
 * Handles a failed request created by PlanActivationListener. It hides the progress dialog, logs
 * the error and shows a failure toast, then shows a non-cancelable dialog with the title and
 * message given below. Pressing Okay finds the page tagged "INCModifyPacksPage" and takes its
 * customerJson. That JSON is passed with a new transaction to AppUtils.showSuccessPage for the
 * customer container.
 */
package app.nxt.update;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import app.util.AppUtils;

public class OtherPackReportErrorListener implements Response.ErrorListener {
    public final PlanActivationListener owner;

    public OtherPackReportErrorListener(PlanActivationListener outer) {
        this.owner = outer;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            // Runs first, so the progress indicator is gone even if a later call throws. hide() is
            // used here rather than dismiss().
            owner.owner.owner.fragment.owner.owner.owner.confirm.renew.progressDialog.hide();
            error.printStackTrace();
            VolleyLog.e("Error (Other Pack Provider Report API) : ", error.getMessage());

            Toast.makeText(owner.owner.owner.fragment.owner.owner.owner.confirm.renew.f.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
            new android.app.AlertDialog
                    .Builder(owner.owner.owner.fragment.owner.owner.owner.confirm.renew.f.getActivity())
                    .setTitle("SUCCESS(1105)")
                    .setMessage("Your Request has been Successfully Submitted")
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            FragmentManager mgr=owner.owner.owner.fragment.owner.owner.owner.confirm.renew.f.getParentFragmentManager();
                            PackModifyFragment3 frag=(PackModifyFragment3) mgr.findFragmentByTag("INCModifyPacksPage");
                            // Runs at click time, after the surrounding try has ended, so a
                            // missing tagged page throws a NullPointerException that nothing here
                            // catches.
                            Objects.requireNonNull(frag);
                            FragmentTransaction ft =mgr.beginTransaction();
                            JSONObject customer =frag.customerJson;
                            AppUtils.showSuccessPage(customer, ft, R.id.main_activity_customer_fragment, "SuccessPage");
                        }
                    })
                    .show();

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }
}
