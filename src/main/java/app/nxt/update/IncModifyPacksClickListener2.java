/*
 * Dialog click listener that follows the AlertResponseListener's owner chain to the renew page's
 * parent fragment manager. It finds the fragment tagged "INCModifyPacksPage" and shows the success
 * page for its customer JSON in the main customer container.
 */
package app.nxt.update;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import app.util.AppUtils;

import java.util.Objects;

public class IncModifyPacksClickListener2 implements DialogInterface.OnClickListener {
    public final AlertResponseListener holder;
    public IncModifyPacksClickListener2(AlertResponseListener holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fm = holder.holder.holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getParentFragmentManager();
        PackModifyFragment3 incModifyPacksPage = (PackModifyFragment3) fm.findFragmentByTag("INCModifyPacksPage");
        // A missing fragment makes this throw NullPointerException before any transaction starts.
        Objects.requireNonNull(incModifyPacksPage);
        AppUtils.showSuccessPage(incModifyPacksPage.customerJson, fm.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
    }
}
