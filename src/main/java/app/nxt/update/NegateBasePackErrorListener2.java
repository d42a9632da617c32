/*
 * A Volley error callback for the negate base pack request. It hides the progress dialog and shows
 * a dialog that cannot be cancelled. The dialog's Okay button opens the success page for the
 * customer held by the fragment tagged INCModifyPacksPage. After the dialog is shown, it logs the
 * error and shows a long retry toast. Every object it uses is reached through the parent.holder
 * owner chain ending at confirm.renew.
 */
package app.nxt.update;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import app.util.AppUtils;

public  class NegateBasePackErrorListener2  implements Response.ErrorListener  {
    public final ChangeStatusResponseListener2 parent;

    public NegateBasePackErrorListener2(ChangeStatusResponseListener2 parentOwner) {
        this.parent = parentOwner;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // The progress dialog is hidden first so that it does not cover the alert below.
            parent.holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();

            // The dialog cannot be cancelled, so Okay is the only way to close it, and pressing
            // Okay runs the navigation below.
            new AlertDialog.Builder(
                    parent.holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getActivity()).setTitle("SUCCESS(3236)").setMessage("Your Request has been Successfully Submitted")
                    .setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Navigate to SuccessPage
                            FragmentManager fragmentManager = parent.holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getParentFragmentManager();
                            // This click runs later, outside the try of onErrorResponse. A missing
                            // INCModifyPacksPage fragment therefore throws from the click handler
                            // instead of being caught and printed.
                            PackModifyFragment3 modifyPacksPage = (PackModifyFragment3) fragmentManager.findFragmentByTag("INCModifyPacksPage");
                            Objects.requireNonNull(modifyPacksPage);
                            JSONObject customerJson = modifyPacksPage.customerJson;
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            AppUtils.showSuccessPage(customerJson, fragmentTransaction, R.id.main_activity_customer_fragment, "SuccessPage");
                        }
                    }).show();

            // Runs right after show returns, so the log entry and the toast appear while the
            // dialog is still open.
            error.printStackTrace();
            VolleyLog.e("Error Negate Base Pack Submit API : ", error.getMessage());
            Toast.makeText(parent.holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(),
                    "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
