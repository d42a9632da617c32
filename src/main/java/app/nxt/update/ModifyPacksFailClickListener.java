package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import app.support.AppUtils;

import java.util.Objects;

/**
 * Failure button for the modify-packs flow that returns to the success page tagged "SuccessPage"
 * and shows a failure toast.
 */
public class ModifyPacksFailClickListener implements DialogInterface.OnClickListener {
    public final ModifyPacksOwner holder;
    public ModifyPacksFailClickListener(ModifyPacksOwner holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fm = holder.owner.page.detail.dialog.pageHolder.pageOwner.page.A;
        NxtModifyPacksFragment nxtModifyPacksPage = (NxtModifyPacksFragment) fm.I("NXTModifyPacksPage");
        // Throws if no fragment is tagged "NXTModifyPacksPage", so the toast is never shown in
        // that case.
        Objects.requireNonNull(nxtModifyPacksPage);
        AppUtils.replaceFragment(nxtModifyPacksPage.customerJson, new BackStackRecord(fm), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(holder.owner.page.detail.dialog.pageHolder.pageOwner.page.m(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();
    }
}
