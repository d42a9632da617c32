/*
 * When the dialog button is clicked, this finds the fragment tagged "INCModifyPacksPage" in the
 * parent fragment manager reached via the owner chain. It then replaces the main customer
 * container with the success page for that fragment's customer JSON.
 */
package app.nxt.update;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import androidx.fragment.app.FragmentManager;
import app.util.AppUtils;

public class SuccessDialogClickListener2 implements DialogInterface.OnClickListener {
    public final OtherPackResponseListener owner;

    public SuccessDialogClickListener2(OtherPackResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        FragmentManager fragmentManager = owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getParentFragmentManager();
        PackModifyFragment3 fragment2 = (PackModifyFragment3) fragmentManager.findFragmentByTag("INCModifyPacksPage");
        // With no fragment under that tag, requireNonNull throws and the success page is not
        // shown.
        Objects.requireNonNull(fragment2);
        AppUtils.showSuccessPage(fragment2.customerJson, fragmentManager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");

    }
}
