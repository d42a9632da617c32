/*
 * Volley error handler reached through OtherPackRenewalListener. It hides the renewal progress
 * dialog, logs the error, shows a non-cancelable alert and also shows a long toast. Pressing Okay
 * looks up the fragment tagged INCModifyPacksPage and opens the success page built from its
 * customerJson through AppUtils.showSuccessPage.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.mb.sp.cableguyV2.R;

import java.util.Objects;

public class OtherPackFetchResultListener  implements Response.ErrorListener {
    public final OtherPackRenewalListener owner;

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            owner.owner.fragment.owner.owner.owner.confirm.renew.progressDialog.hide();
            error.printStackTrace();
            VolleyLog.e("Error Other Pack Fetch API) : " ,error.getMessage());
            new AlertDialog.Builder(owner.owner.fragment.owner.owner.owner.confirm.renew.f.getActivity() )
                    .setTitle("SUCCESS(1745)")
                    .setMessage("Your Request has been Successfully Submitted")
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The lookup runs when Okay is pressed, not when the error arrives, so
                            // the fragment must still be registered under INCModifyPacksPage at
                            // that point; if it is not, requireNonNull throws inside the click
                            // handler, outside this method's try.
                            FragmentManager fragmentManager =owner.owner.fragment.owner.owner.owner.confirm.renew.f.getParentFragmentManager();
                            PackModifyFragment3 p = (PackModifyFragment3) fragmentManager.findFragmentByTag("INCModifyPacksPage");
                            AppUtils.showSuccessPage(Objects.requireNonNull(p).customerJson, fragmentManager.beginTransaction(),R.id.main_activity_customer_fragment,"SuccessPage");
                        }
                    }).show();
            Toast.makeText(owner.owner.fragment.owner.owner.owner.confirm.renew.f.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        }catch(Exception e){e.printStackTrace();}
    }

    public OtherPackFetchResultListener(OtherPackRenewalListener owner) {
        this.owner = owner;
    }
}
