package app.nxt.update;

import android.content.DialogInterface;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import app.support.AppUtils;

import java.util.Objects;

/**
 * Returns from the INC modify-packs page to the success page, using the FragmentManager reached
 * through a long owner chain.
 */
public class IncModifyPacksClickListener2 implements DialogInterface.OnClickListener {
    public final IncModifyPacksOwner holder;
    public IncModifyPacksClickListener2(IncModifyPacksOwner holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fm = holder.owner.owner.owner.owner.owner.owner.request.sub.detail.dialog.pageHolder.pageOwner.page.A;
        IncModifyPacksPage incModifyPacksPage = (IncModifyPacksPage) fm.I("INCModifyPacksPage");
        // Throws if no fragment is tagged "INCModifyPacksPage".
        Objects.requireNonNull(incModifyPacksPage);
        AppUtils.replaceFragment(incModifyPacksPage.customerJson, new BackStackRecord(fm), R.id.main_activity_customer_fragment, "SuccessPage");
    }
}
