/*
 * Dialog Okay handler for a completed NXT pack update. It finds the page tagged
 * "NXTModifyPacksPage", opens the success page for that page's customerJson in the main customer
 * container, and shows a confirmation toast. The fragment manager and context come through the
 * outer update listener's chain to the host.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;
import androidx.fragment.app.FragmentManager;

public class NxtModifyPacksOkListener implements DialogInterface.OnClickListener {
    public final UpdateSuccessListener outer;
    public NxtModifyPacksOkListener(UpdateSuccessListener outer){

        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getParentFragmentManager();
        NxtModifyPacksFragment nxtModifyPacksFragment = (NxtModifyPacksFragment) fragmentManager.findFragmentByTag("NXTModifyPacksPage");
            // A missing page makes this throw before the transaction is started, so the screen
            // stays as it was.
            Objects.requireNonNull(nxtModifyPacksFragment);
            AppUtils.showSuccessPage(nxtModifyPacksFragment.customerJson, fragmentManager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
            Toast.makeText(outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();
    }
}
