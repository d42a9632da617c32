package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.AppUtils;

public class SuccessDialogClickListener4 implements DialogInterface.OnClickListener {
    public final PaymentDialogScope parent;

    public SuccessDialogClickListener4(PaymentDialogScope parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        c.k.b.r fragmentManager = parent.outer.owner.scope.owner.outerOuter.outer.owner.A;
        // Same tag lookup as the other success listener; a missing "NXTModifyPacksPage" fragment
        // makes requireNonNull throw before the toast appears.
        NxtModifyPacksFragment activePresentPackFragment = (NxtModifyPacksFragment) fragmentManager.I("NXTModifyPacksPage");
        AppUtils.replaceFragment(Objects.requireNonNull(activePresentPackFragment).pageData,
                new c.k.b.a_2(fragmentManager),
                R.id.main_activity_customer_fragment,
                "SuccessPage");
        // The toast is shown after the replace has been scheduled, using the outer owner's
        // context.
        Toast.makeText(parent.outer.owner.scope.owner.outerOuter.outer.owner.m(),
                "Your Request was Successfully Submitted...",
                Toast.LENGTH_LONG).show();
    }
}
