/*
 * Success-dialog button handler. It opens the success page for the customer of the fragment tagged
 * "NXTModifyPacksPage", then shows a long toast confirming submission. Both the fragment manager
 * and the context come from the owner chain of the SubmitSuccessListener passed to the
 * constructor.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

public class NxtModifySuccessClickListener implements DialogInterface.OnClickListener {
    public final SubmitSuccessListener parent;


    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = parent.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getParentFragmentManager();
        // If the tagged fragment is missing, requireNonNull throws and neither the page change nor
        // the toast happens.
        NxtModifyPacksFragment packsFrag = (NxtModifyPacksFragment) Objects.requireNonNull(fragmentManager.findFragmentByTag("NXTModifyPacksPage"));
        AppUtils.showSuccessPage(packsFrag.customerJson, fragmentManager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(parent.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(),
                "Your Request was Successfully Submitted...",
                Toast.LENGTH_LONG).show();
    }

    public NxtModifySuccessClickListener(SubmitSuccessListener c) {
        super();
        parent = c;
    }
}
