/*
 * Dialog button handler that finds the fragment tagged "NXTModifyPacksPage" in the parent fragment
 * manager reached from the NxtUpdateResultListener. It opens the success page for that fragment's
 * customerJson and shows no toast.
 */
package app.nxt.update;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

public class NxtModifyPageClickListener implements DialogInterface.OnClickListener {
    public final NxtUpdateResultListener parent;


    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = parent.parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getParentFragmentManager();
        // Throws NullPointerException when the tag is not found, so the success page is not
        // opened.
        NxtModifyPacksFragment packsFrag = (NxtModifyPacksFragment) Objects.requireNonNull(fragmentManager.findFragmentByTag("NXTModifyPacksPage"));
        AppUtils.showSuccessPage(packsFrag.customerJson, fragmentManager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
    }

    public NxtModifyPageClickListener(NxtUpdateResultListener nxtPlanViewHolder) {
        parent = nxtPlanViewHolder;
    }
}
