/*
 * OK handler that finds the PackModifyFragment3 tagged "INCModifyPacksPage" in the renewal
 * fragment's parent fragment manager. It then shows the success page for that fragment's
 * customerJson in main_activity_customer_fragment under the tag "SuccessPage".
 */
package app.nxt.update;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

public class ModifyPacksOkListener implements DialogInterface.OnClickListener {
    public final AlertResponseListener owner;
    @Override
    public void onClick(DialogInterface dialog, int id) {
        FragmentManager fragmentManager = owner.holder.holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getParentFragmentManager();
        // With no fragment under that tag, requireNonNull throws out of onClick; a fragment of
        // another type there makes the cast throw ClassCastException.
        PackModifyFragment3 target = (PackModifyFragment3) fragmentManager.findFragmentByTag("INCModifyPacksPage");
        AppUtils.showSuccessPage(((PackModifyFragment3) Objects.requireNonNull(target)).customerJson, fragmentManager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
    }

    public ModifyPacksOkListener(AlertResponseListener listener){
        this.owner =listener;
    }
}
