package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import app.support.AppUtils;

import java.util.Objects;

/**
 * Success button that replaces the content with the "SuccessPage" built from the modify-packs
 * page's customerJson, then shows a success toast.
 */
public class ModifyPacksSuccessClickListener2 implements DialogInterface.OnClickListener {
    public final DialogContext holder;
    public ModifyPacksSuccessClickListener2(DialogContext holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fm = holder.owner.page.caller.owner.page.detail.dialog.pageHolder.pageOwner.page.A;
        NxtModifyPacksFragment nxtModifyPacksPage = (NxtModifyPacksFragment) fm.I("NXTModifyPacksPage");
        // Navigation depends on the fragment still being registered under "NXTModifyPacksPage"; if
        // it is not, this throws.
        Objects.requireNonNull(nxtModifyPacksPage);
        AppUtils.replaceFragment(nxtModifyPacksPage.customerJson, new BackStackRecord(fm), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(holder.owner.page.caller.owner.page.detail.dialog.pageHolder.pageOwner.page.m(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();
    }
}
