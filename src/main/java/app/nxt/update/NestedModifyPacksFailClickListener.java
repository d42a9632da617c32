package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import app.support.AppUtils;

import java.util.Objects;

/**
 * Same behaviour as ModifyPacksFailClickListener, but reached through a deeper chain of owners to
 * get the same page's FragmentManager.
 */
public class NestedModifyPacksFailClickListener implements DialogInterface.OnClickListener {
    public final ModifyPacksNestedOwner holder;
    public NestedModifyPacksFailClickListener(ModifyPacksNestedOwner holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fm = holder.owner.page.caller.owner.page.caller.owner.page.detail.dialog.pageHolder.pageOwner.page.A;
        NxtModifyPacksFragment nxtModifyPacksPage = (NxtModifyPacksFragment) fm.I("NXTModifyPacksPage");
        // Throws if the "NXTModifyPacksPage" fragment is missing, and then no navigation or toast
        // happens.
        Objects.requireNonNull(nxtModifyPacksPage);
        AppUtils.replaceFragment(nxtModifyPacksPage.customerJson, new BackStackRecord(fm), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(holder.owner.page.caller.owner.page.caller.owner.page.detail.dialog.pageHolder.pageOwner.page.m(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();
    }
}
