/*
 * Handles a Volley error from the other-pack request. It hides the progress dialog, shows a
 * non-cancelable dialog titled as a success, logs the error and shows a long toast. The dialog's
 * button looks up the fragment tagged "INCModifyPacksPage" and opens the success page for its
 * customerJson.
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

public class OtherPackStatusErrorListener implements  Response.ErrorListener{

    public final PlanResponseListener owner;
    public  OtherPackStatusErrorListener(PlanResponseListener owner){
        this.owner=owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{

            owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();
            // The dialog is shown and the toast follows straight after, so both appear together.
            // The success page opens only when the button is pressed.
            new AlertDialog.Builder(owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getActivity()).setTitle("SUCCESS(3274)").setMessage("Your Request has been Successfully Submitted").setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FragmentManager fragmentManager = OtherPackStatusErrorListener.this.owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getParentFragmentManager();

                    PackModifyFragment3 someFragment = (PackModifyFragment3) fragmentManager.findFragmentByTag("INCModifyPacksPage");

                    // A missing fragment throws NullPointerException inside the button handler,
                    // which is outside this method's try, so no page is shown.
                    Objects.requireNonNull(someFragment);

                    AppUtils.showSuccessPage(someFragment.customerJson, fragmentManager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");


                }
            }).show();
            error.printStackTrace();
            VolleyLog.e("Error (Other Pack NXT Report API) : ", error.getMessage());
            Toast.makeText(owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        }catch (Exception f){
            f.printStackTrace();
        }
    }
}
