package app.nxt.update;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

/**
 * The "Okay" button of the other-pack success dialog: opens the success page with the customer of
 * the open pack-modify page ("INCModifyPacksPage").
 */
public class IncModifyPacksOkListener implements DialogInterface.OnClickListener {
    public final SuccessDialogListener owner;

    public IncModifyPacksOkListener(SuccessDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The owner chain leads back to the renewal fragment; its parent manager holds the
        // pack-modify page and receives the success page.
        FragmentManager fragmentManager = owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getParentFragmentManager();
        PackModifyFragment3 packModifyFragment = (PackModifyFragment3) fragmentManager.findFragmentByTag("INCModifyPacksPage");
        // Throws if the pack-modify page was removed before the button was tapped, so no success
        // page is shown then.
        Objects.requireNonNull(packModifyFragment);
        // customerJson is read from the open page at click time.
        AppUtils.showSuccessPage(packModifyFragment.customerJson, fragmentManager.beginTransaction(),
                R.id.main_activity_customer_fragment, "SuccessPage");
    }
}
