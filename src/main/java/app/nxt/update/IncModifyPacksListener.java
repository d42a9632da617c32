/*
 * Shows the success page for the customer of the "INCModifyPacksPage" fragment when the dialog
 * button is pressed. The parent fragment manager is found through the renewal fragment, reached
 * via the BaseUpdateListener holder chain.
 */
package app.nxt.update;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

public class IncModifyPacksListener implements DialogInterface.OnClickListener {
    public final BaseUpdateListener holder;

    public IncModifyPacksListener(BaseUpdateListener O) {
        holder = O;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FragmentManager rT = holder.fragment.owner.owner.owner.confirm.renew.f.getParentFragmentManager();
        PackModifyFragment3 impf =(PackModifyFragment3) rT
.findFragmentByTag("INCModifyPacksPage");
        // A missing tagged fragment throws here before any transaction is begun.
        Objects.requireNonNull(impf);
        AppUtils.showSuccessPage(impf.customerJson, rT.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
    }
}
