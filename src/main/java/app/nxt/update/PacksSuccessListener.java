/*
 * Positive-button handler for the dialog owned by a SuccessResponseListener. It finds the fragment
 * tagged INCModifyPacksPage through the parent fragment manager reached via the host chain, then
 * shows the success page for its customer JSON in the customer fragment container.
 */
package app.nxt.update;

import androidx.fragment.app.FragmentManager;
import android.content.DialogInterface;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

public class PacksSuccessListener implements DialogInterface.OnClickListener {
    public final SuccessResponseListener dialogHost;

    public PacksSuccessListener(SuccessResponseListener dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = dialogHost.owner.holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getParentFragmentManager();
        PackModifyFragment3 packModifyFragment = (PackModifyFragment3) fragmentManager.findFragmentByTag("INCModifyPacksPage");
        // A missing fragment throws NullPointerException, and no page is shown.
        Objects.requireNonNull(packModifyFragment);
        AppUtils.showSuccessPage(packModifyFragment.customerJson, fragmentManager.beginTransaction(),
                R.id.main_activity_customer_fragment, "SuccessPage");
    }
}
