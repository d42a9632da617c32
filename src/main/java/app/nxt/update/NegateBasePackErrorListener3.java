package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.AppUtils;
import c.k.b.BackStackRecord;
import c.k.b.FragmentManager;
import e.a.b.Response;
import e.a.b.VolleyError;
import e.a.b.VolleyLog;

/**
 * Error listener for the negate base pack submit call. It closes the progress dialog and still
 * reports success.
 */
public class NegateBasePackErrorListener3 implements Response.ErrorListener {
    public final NegateHolder parent;

    public NegateBasePackErrorListener3(NegateHolder parent) {
        this.parent = parent;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            parent.parent.parent.parent.parent.parent.parent.handler.callback.parent.this$2.this$1.val$dialog.hide();

            // a failed call is still reported to the user as submitted
            AlertDialog.Builder alert = new AlertDialog.Builder(parent.parent.parent.parent.parent.parent.parent.handler.callback.parent.this$2.this$1.this$0.getActivity()).setTitle("SUCCESS(1553)").setMessage("Your Request has been Successfully Submitted").setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FragmentManager fragmentManager = parent.parent.parent.parent.parent.parent.parent.handler.callback.parent.this$2.this$1.this$0.A;
                    IncModifyPacksPage incModifyPacksPage = (IncModifyPacksPage) fragmentManager.findFragmentByTag("INCModifyPacksPage");
                    Objects.requireNonNull(incModifyPacksPage);
                    AppUtils.openPage(incModifyPacksPage.customer, new BackStackRecord(fragmentManager), R.id.main_activity_customer_fragment, "SuccessPage");
                }
            });
            alert.show();
            error.printStackTrace();
            VolleyLog.b("Error Negate Base Pack Submit API : ", error.getMessage());
            // The user sees a success dialog and a failure toast at the same time.
            Toast.makeText(parent.parent.parent.parent.parent.parent.parent.handler.callback.parent.this$2.this$1.this$0.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        }catch(Exception IO){
            IO.printStackTrace();
        }
    }
}
