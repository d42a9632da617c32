package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.AppUtils;

public class RequestSuccessClickListener implements android.content.DialogInterface.OnClickListener {
    public final SubmitDialogScope parent;

    public RequestSuccessClickListener(SubmitDialogScope parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        c.k.b.r fragmentManager = parent.outer.owner.dialog.outer.owner.scope.owner.outerOuter.outer.owner.A;
        // Lookup by the tag given when the modify-packs screen was added; if that fragment is
        // gone, requireNonNull throws and the success page is not shown.
        NxtModifyPacksFragment activePresentPackFragment = (NxtModifyPacksFragment) fragmentManager.I("NXTModifyPacksPage");
        // Only pageData is taken from the old fragment and carried to the success page.
        AppUtils.replaceFragment(Objects.requireNonNull(activePresentPackFragment).pageData,
                new c.k.b.a_2(fragmentManager),
                R.id.main_activity_customer_fragment,
                "SuccessPage");
        Toast.makeText(parent.outer.owner.dialog.outer.owner.scope.owner.outerOuter.outer.owner.m(),
                "Your Request was Successfully Submitted...",
                Toast.LENGTH_LONG).show();
    }
}
