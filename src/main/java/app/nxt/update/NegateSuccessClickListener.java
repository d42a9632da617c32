package app.nxt.update;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

/**
 * OK button of the "SUCCESS" dialog after the negate base update: opens the success page with the
 * customer of the INC modify packs page.
 */
public class NegateSuccessClickListener implements DialogInterface.OnClickListener {
    public final NegateBaseResponseListener owner;

    public NegateSuccessClickListener(NegateBaseResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The owner chain ends at the renew listener, whose page supplies the fragment manager.
        FragmentManager fragmentManager = owner.holder.owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getParentFragmentManager();
        // Throws NullPointerException if no fragment carries the "INCModifyPacksPage" tag, and
        // then the success page is not shown.
        PackModifyFragment3 page = (PackModifyFragment3) Objects.requireNonNull(fragmentManager.findFragmentByTag("INCModifyPacksPage"));
        AppUtils.showSuccessPage(page.customerJson, fragmentManager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
    }
}
