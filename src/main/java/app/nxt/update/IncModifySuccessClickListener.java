/*
 * Dialog button handler that finds the PackModifyFragment3 tagged "INCModifyPacksPage" and shows
 * the success page for its customerJson in the main customer container.
 */
package app.nxt.update;

import android.content.DialogInterface;

import app.util.AppUtils;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;
import androidx.fragment.app.FragmentManager;

public class IncModifySuccessClickListener implements DialogInterface.OnClickListener {
    public final OtherPackResponseListener owner;

    public IncModifySuccessClickListener(OtherPackResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The owner chain leads to the object whose parent fragment manager holds the pack page.
        FragmentManager manager = owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getParentFragmentManager();
        PackModifyFragment3 page = (PackModifyFragment3) manager.findFragmentByTag("INCModifyPacksPage");
        // requireNonNull throws if no fragment carries that tag, and then no page is shown.
        AppUtils.showSuccessPage(Objects.requireNonNull(page).customerJson, manager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
    }

}
