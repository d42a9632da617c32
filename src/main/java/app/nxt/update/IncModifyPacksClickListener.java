/*
 * Dialog button handler that follows a chain of owner references to a fragment and takes its
 * parent FragmentManager. It looks up the page tagged "INCModifyPacksPage" and shows the success
 * page for that page's customer JSON in the customer fragment container.
 */
package app.nxt.update;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.R;

import androidx.fragment.app.FragmentManager;
import app.util.AppUtils;

import java.util.Objects;

public class IncModifyPacksClickListener implements DialogInterface.OnClickListener {
    public final IncChangeFragment owner;

    public IncModifyPacksClickListener(IncChangeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        FragmentManager manager = owner.owner.owner.fragment.owner.owner.owner.confirm.renew.f.getParentFragmentManager();

        PackModifyFragment3 page = (PackModifyFragment3) manager.findFragmentByTag("INCModifyPacksPage");
        // If no page carries that tag, requireNonNull throws NullPointerException and no success
        // page is shown.
        Objects.requireNonNull(page);
        AppUtils.showSuccessPage(
                page.customerJson,
                manager.beginTransaction(),
                R.id.main_activity_customer_fragment,
                "SuccessPage"
        );
    }
}
