/*
 * Runs when the other-pack submit request fails at the Volley level. It hides the progress dialog,
 * shows a non-cancelable alert with a SUCCESS title whose Okay button opens the success page for
 * the fragment tagged "INCModifyPacksPage", then logs the error and shows a retry toast. All UI
 * objects are reached through one long owner chain from the PlanSubmitResponseListener. The whole
 * sequence sits in one try block whose catch only prints the trace.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

public class PackSubmitErrorListener implements Response.ErrorListener {
    public final PlanSubmitResponseListener parent;

    public PackSubmitErrorListener(PlanSubmitResponseListener d) {
        parent = d;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // hide only takes the dialog off screen and keeps the dialog object, unlike dismiss.
            parent.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();

            new AlertDialog.Builder(parent.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getActivity())
                    .setTitle("SUCCESS(1591)")
                    .setMessage("Your Request has been Successfully Submitted")
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Looked up when Okay is tapped, not when the error arrives, so the
                            // fragment must still be registered at that time. Otherwise
                            // requireNonNull throws inside the click callback, outside this
                            // method's try block.
                            FragmentManager fragmentManager = parent.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getParentFragmentManager();
                            PackModifyFragment3 packsFrag = (PackModifyFragment3) Objects.requireNonNull(fragmentManager.findFragmentByTag("INCModifyPacksPage"));
                            AppUtils.showSuccessPage(packsFrag.customerJson, fragmentManager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
                        }
                    }).show();

            error.printStackTrace();
            VolleyLog.e(
                    "Error (Other Pack NXT Report API) : ",
                    error.getMessage());
            // Shown right after the alert, so the retry toast appears while the alert is still
            // open.
            Toast.makeText(parent.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(),
                    "Request couldn't be processed. Please try after some time.",
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
