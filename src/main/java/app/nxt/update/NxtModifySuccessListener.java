package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

/**
 * Final positive-button handler of the modify-packs flow. It returns to the success page and
 * confirms submission with a toast.
 */
public class NxtModifySuccessListener implements DialogInterface.OnClickListener {
    public final ModifyPacksFailedOwner confirmOwner;

    public NxtModifySuccessListener(ModifyPacksFailedOwner confirmOwner) {
        this.confirmOwner = confirmOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The chain runs through two request contexts because this listener sits under a nested
        // callback of the pack-submit flow.
        c.k.b.r fragmentManager = confirmOwner.parent.owner.requestContext.parent.owner.requestContext.parent.owner.listener.handler.holder.parent.owner.A;
        PackModifyFragment2 packModifyFragment = (PackModifyFragment2) fragmentManager.I("NXTModifyPacksPage");
        // Throws a NullPointerException when no "NXTModifyPacksPage" fragment is present, so the
        // toast below is not shown.
        Objects.requireNonNull(packModifyFragment);
        AppUtils.replaceFragment(packModifyFragment.customerJson, new c.k.b.a_2(fragmentManager),
                R.id.main_activity_customer_fragment, "SuccessPage");

        Toast.makeText(confirmOwner.parent.owner.requestContext.parent.owner.requestContext.parent.owner.listener.handler.holder.parent.owner.m(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();

    }
}
