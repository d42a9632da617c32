package app.nxt.update;

import android.content.DialogInterface;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

/**
 * Opens the success page for the customer held by the "NXTModifyPacksPage" fragment, reached
 * through the nested-scope owner chain.
 */
public class NxtModifyPageClickListener implements DialogInterface.OnClickListener {
    public final ModifyPacksNestedScope parent;


    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = parent.outer.owner.modifyScope.outer.owner.packsHost.outer.owner.holder.callback.wrapper.outer.owner.A;
        // Throws if that fragment is no longer registered under this tag.
        PackModifyFragment2 packsFrag = (PackModifyFragment2) Objects.requireNonNull(fragmentManager.I("NXTModifyPacksPage"));
        AppUtils.showSuccessPage(packsFrag.customer, new BackStackRecord(fragmentManager), R.id.main_activity_customer_fragment, "SuccessPage");
    }

    public NxtModifyPageClickListener(ModifyPacksNestedScope nxtPlanViewHolder) {
        parent = nxtPlanViewHolder;
    }
}
