/*
 * Positive-button handler for a confirmation dialog. It finds the fragment tagged
 * INCModifyPacksPage in the parent fragment manager, reached through the dialog host's owner
 * chain, and shows the success page for that fragment's customer JSON in the customer fragment
 * container.
 */
package app.nxt.update;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;
import androidx.fragment.app.FragmentManager;

public class IncPacksConfirmListener implements DialogInterface.OnClickListener {
    public final ErrorReasonListener dialogHost;

    public IncPacksConfirmListener(ErrorReasonListener dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = dialogHost.owner.owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getParentFragmentManager();
        PackModifyFragment3 packModifyFragment = (PackModifyFragment3) fragmentManager.findFragmentByTag("INCModifyPacksPage");
        // If no fragment has that tag, this throws NullPointerException and no success page is
        // shown.
        Objects.requireNonNull(packModifyFragment);
        AppUtils.showSuccessPage(packModifyFragment.customerJson, fragmentManager.beginTransaction(),
                R.id.main_activity_customer_fragment, "SuccessPage");
    }
}
