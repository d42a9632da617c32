package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import app.core.util.AppUtils;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import c.k.b.BackStackRecord;
import c.k.b.FragmentManager;

/**
 * On the success alert, replaces the content with a "SuccessPage" built from the modify-packs
 * page's customer data and toasts success.
 */
public class SuccessSubmitClickListener implements DialogInterface.OnClickListener {
    public final SuccessSubmitHost parent;
    public SuccessSubmitClickListener(SuccessSubmitHost parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fm = parent.host.fragment.parentListener.host.fragment.responseListener.owner.holder.host.fragment.A;
        NxtModifyPacksFragment page = (NxtModifyPacksFragment) fm.I("NXTModifyPacksPage");
        // Throws when the modify-packs page is gone, so neither navigation nor toast happens.
        Objects.requireNonNull(page);
        AppUtils.replaceFragment
                (
                        page.
                                customerJson,
                        new BackStackRecord(fm)
                ,
                        R.id.main_activity_customer_fragment,
                        "SuccessPage");
        Toast.makeText(
                parent.
                host.
                fragment.parentListener.
                host.
                fragment.responseListener.owner.holder.host.
                fragment.m(),
                "Your Request was Successfully Submitted...",
                1
        ).show();
    }
}
