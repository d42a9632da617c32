package app.nxt.update;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

/**
 * Confirm-button handler that swaps the customer pane for the success page, reusing the customer
 * JSON held by the open pack-modify fragment.
 */
public class IncPacksConfirmListener implements DialogInterface.OnClickListener {
    public final IncPacksDialogHost dialogHost;

    public IncPacksConfirmListener(IncPacksDialogHost dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        c.k.b.r fragmentManager = dialogHost.parent.parent.parent.parent.parent.parent.parent.listener.callback.handler.holder.parent.owner.A;
        PackModifyFragment3 packModifyFragment = (PackModifyFragment3) fragmentManager.I("INCModifyPacksPage");
        // Fails fast with a NullPointerException when no fragment is tagged "INCModifyPacksPage",
        // rather than failing later inside replaceFragment.
        Objects.requireNonNull(packModifyFragment);
        AppUtils.replaceFragment(packModifyFragment.customerJson, new c.k.b.a_2(fragmentManager),
                R.id.main_activity_customer_fragment, "SuccessPage");
    }
}
