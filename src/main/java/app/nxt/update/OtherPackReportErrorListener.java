package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import app.support.ui.helper.AppUtils;

/**
 * Error listener for the other-pack provider report call; even on error it closes the progress
 * dialog and shows a success dialog that leads to the success page.
 */
public class OtherPackReportErrorListener implements e.a.b.q.a_2 {
    public final PlanActivationListener owner;

    public OtherPackReportErrorListener(PlanActivationListener outer) {
        this.owner = outer;
    }

    @Override
    public void a(e.a.b.u error) {
        try {

            // hide() keeps the dialog object, so it can be shown again later.
            owner.owner.owner.owner.caller.parent.owner.outer.middle.progressDialog.hide();
            error.printStackTrace();
            e.a.b.v.b("Error (Other Pack Provider Report API) : ", error.getMessage());

            Toast.makeText(owner.owner.owner.owner.caller.parent.owner.outer.middle.fragment.m(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
            // The "1105" in the title lets this success-after-error path be told apart from a
            // normal success.
            new android.app.AlertDialog
                    .Builder(owner.owner.owner.owner.caller.parent.owner.outer.middle.fragment.j())
                    .setTitle("SUCCESS(1105)")
                    .setMessage("Your Request has been Successfully Submitted")
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        // Depends on a fragment tagged "INCModifyPacksPage" existing when Okay is
                        // tapped; otherwise requireNonNull throws inside the click handler.
                        public void onClick(DialogInterface dialog, int which) {
                            c.k.b.r mgr=owner.owner.owner.owner.caller.parent.owner.outer.middle.fragment.A;
                            PackModifyFragment3 frag=(PackModifyFragment3) mgr.I("INCModifyPacksPage");
                            Objects.requireNonNull(frag);
                            c.k.b.a_2 ft =new c.k.b.a_2(mgr);
                            JSONObject customer =frag.customer;
                            AppUtils.showPage(customer, ft, R.id.main_activity_customer_fragment, "SuccessPage");
                        }
                    })
                    .show();

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }
}
