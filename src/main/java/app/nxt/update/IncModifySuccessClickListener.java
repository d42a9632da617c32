package app.nxt.update;

import android.content.DialogInterface;

import app.AppUtils;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

/**
 * After a successful pack change, moves to the success page for the customer on the
 * "INCModifyPacksPage" fragment.
 */
public class IncModifySuccessClickListener implements DialogInterface.OnClickListener {
    public final PlanSubmitFragment owner;

    public IncModifySuccessClickListener(PlanSubmitFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        c.k.b.r manager = owner.callback.callback.callback.callback.session.holder.callback.outer.parent.fragment.fragmentManager;
        IncModifyPacksPage page = (IncModifyPacksPage) manager.I("INCModifyPacksPage");
        // Throws if that tag is not found in the manager.
        AppUtils.showPage(Objects.requireNonNull(page).customerJson, new c.k.b.a_2(manager), R.id.main_activity_customer_fragment, "SuccessPage");
    }

}
