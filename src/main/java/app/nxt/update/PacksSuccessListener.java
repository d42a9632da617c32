package app.nxt.update;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

/**
 * Positive-button handler that opens the success page in the customer pane. Its body matches
 * IncPacksConfirmListener, including the "INCModifyPacksPage" lookup.
 */
public class PacksSuccessListener implements DialogInterface.OnClickListener {
    public final AltPacksDialogHost dialogHost;

    public PacksSuccessListener(AltPacksDialogHost dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        c.k.b.r fragmentManager = dialogHost.parent.parent.parent.parent.parent.parent.parent.listener.callback.handler.holder.parent.owner.A;
        PackModifyFragment3 packModifyFragment = (PackModifyFragment3) fragmentManager.I("INCModifyPacksPage");
        // A missing "INCModifyPacksPage" fragment ends here with a NullPointerException instead of
        // a failed replace.
        Objects.requireNonNull(packModifyFragment);
        AppUtils.replaceFragment(packModifyFragment.customerJson, new c.k.b.a_2(fragmentManager),
                R.id.main_activity_customer_fragment, "SuccessPage");
    }
}
