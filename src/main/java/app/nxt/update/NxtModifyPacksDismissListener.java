/*
 * Dialog button handler for the dismiss step of an NXT pack change. It looks up the page tagged
 * "NXTModifyPacksPage", replaces the main customer container with the success page for that page's
 * customerJson, and shows a confirmation toast. The manager and context are reached through the
 * outer success listener's chain to the host.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;
import androidx.fragment.app.FragmentManager;

public class NxtModifyPacksDismissListener implements DialogInterface.OnClickListener {
    public final SubmitSuccessListener outer;
    public NxtModifyPacksDismissListener(SubmitSuccessListener outer){
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getParentFragmentManager();
        NxtModifyPacksFragment nxtModifyPacksFragment = (NxtModifyPacksFragment) fragmentManager.findFragmentByTag("NXTModifyPacksPage");
        // If the tag is missing this throws, and nothing is committed or shown.
        Objects.requireNonNull(nxtModifyPacksFragment);
        AppUtils.showSuccessPage(nxtModifyPacksFragment.customerJson, fragmentManager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();
    }
}
