package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;
import c.k.b.BackStackRecord;
import c.k.b.FragmentManager;
import e.a.b.Response;
import e.a.b.VolleyError;
import e.a.b.VolleyLog;

/**
 * Error handler for the other-pack status call; the pack request itself already succeeded, so even
 * on this error the user is told the submission went through.
 */
public class OtherPackStatusErrorListener implements  Response.ErrorListener{

    public final OtherPackStatusSuccessListener owner;
    public  OtherPackStatusErrorListener(OtherPackStatusSuccessListener owner){
        this.owner=owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{

            owner.parent.parent.parent.parent.parent.handler.callback.parent.this$2.this$1.val$m.hide();
            // The success dialog is shown first; the toast that follows also reports the failed
            // status call.
            new AlertDialog.Builder(owner.parent.parent.parent.parent.parent.handler.callback.parent.this$2.this$1.this$0.j()).setTitle("SUCCESS(3274)").setMessage("Your Request has been Successfully Submitted").setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FragmentManager fragmentManager = OtherPackStatusErrorListener.this.owner.parent.parent.parent.parent.parent.handler.callback.parent.this$2.this$1.this$0.A;

                    IncModifyPacksPage someFragment = (IncModifyPacksPage) fragmentManager.findFragmentByTag("INCModifyPacksPage");

                    // Throws inside the click handler if the "INCModifyPacksPage" fragment was
                    // removed.
                    Objects.requireNonNull(someFragment);

                    AppUtils.showPage(someFragment.customerJson, new BackStackRecord(fragmentManager), R.id.main_activity_customer_fragment, "SuccessPage");


                }
            }).show();
            error.printStackTrace();
            VolleyLog.b("Error (Other Pack NXT Report API) : ", error.getMessage());
            Toast.makeText(owner.parent.parent.parent.parent.parent.handler.callback.parent.this$2.this$1.this$0.m(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        }catch (Exception f){
            f.printStackTrace();
        }
    }
}
