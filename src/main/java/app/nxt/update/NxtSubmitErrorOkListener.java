package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import app.core.util.AppUtils;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import c.k.b.BackStackRecord;
import c.k.b.FragmentManager;

/**
 * On the submit-failure alert, returns to a "SuccessPage" built from the modify-packs page's
 * customer data and toasts the failure.
 */
public class NxtSubmitErrorOkListener implements DialogInterface.OnClickListener {
    public final NxtModifyPacksSubmitHost parent;
    public NxtSubmitErrorOkListener(NxtModifyPacksSubmitHost parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Long host chain down to the fragment manager; every link must still be attached or this
        // throws.
        FragmentManager fm = parent.host.fragment.parentListener.host.fragment.parentListener.host.fragment.responseListener.owner.holder.host.fragment.A;
        NxtModifyPacksFragment page = (NxtModifyPacksFragment) fm.I("NXTModifyPacksPage");
        // Throws if no fragment is tagged "NXTModifyPacksPage", before any navigation happens.
        Objects.requireNonNull(page);
        AppUtils.replaceFragment
                (
                        page.
                                customerJson,
                        new BackStackRecord(fm)
                ,
                        R.id.main_activity_customer_fragment,
                        "SuccessPage");
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(parent.host.fragment.parentListener.host.fragment.parentListener.host.fragment.responseListener.owner.holder.host.fragment.m(),"Your Request was Failed to Submit...",1).show();

    }
}
