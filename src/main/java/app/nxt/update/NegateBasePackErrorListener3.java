/*
 * Error handler for the negate base pack submit call. It hides the progress dialog and shows a
 * non-cancelable alert whose Okay button opens the success page for the customer of the page
 * tagged "INCModifyPacksPage". It then logs the error and shows a failure toast. Every view and
 * context here comes from the long owner chain of the parent listener.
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

public class NegateBasePackErrorListener3 implements Response.ErrorListener {
    public final ChangeStatusResponseListener parent;

    public NegateBasePackErrorListener3(ChangeStatusResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            // hide only stops showing the dialog; it does not dismiss it.
            parent.owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();

            // a failed call is still reported to the user as submitted
            AlertDialog.Builder alert = new AlertDialog.Builder(parent.owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getActivity()).setTitle("SUCCESS(1553)").setMessage("Your Request has been Successfully Submitted").setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FragmentManager fragmentManager = parent.owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getParentFragmentManager();
                    // BalanceResponseListener5 gives PackModifyFragment3 this tag. If no such page
                    // exists, requireNonNull throws inside the click callback, which is outside
                    // this method's try.
                    PackModifyFragment3 incModifyPacksPage = (PackModifyFragment3) fragmentManager.findFragmentByTag("INCModifyPacksPage");
                    Objects.requireNonNull(incModifyPacksPage);
                    AppUtils.showSuccessPage(incModifyPacksPage.customerJson, fragmentManager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
                }
            });
            alert.show();
            error.printStackTrace();
            VolleyLog.e("Error Negate Base Pack Submit API : ", error.getMessage());
            // The toast follows the alert, so both appear together.
            Toast.makeText(parent.owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        }catch(Exception IO){
            IO.printStackTrace();
        }
    }
}
