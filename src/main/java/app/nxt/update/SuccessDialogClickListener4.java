/*
 * Dialog OK handler with the same steps as RequestSuccessClickListener. It finds the
 * NxtModifyPacksFragment tagged NXTModifyPacksPage in the chain's parent FragmentManager, passes
 * its customerJson to AppUtils.showSuccessPage, and shows a toast.
 */
package app.nxt.update;

import androidx.fragment.app.FragmentManager;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

public class SuccessDialogClickListener4 implements DialogInterface.OnClickListener {
    public final StatusUpdateRequest parent;

    public SuccessDialogClickListener4(StatusUpdateRequest parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // A missing tag makes requireNonNull throw before the success page or the toast; a
        // fragment of another type makes the cast throw.
        FragmentManager fragmentManager = parent.host.owner.owner.parent.owner.getParentFragmentManager();
        NxtModifyPacksFragment activePresentPackFragment = (NxtModifyPacksFragment) fragmentManager.findFragmentByTag("NXTModifyPacksPage");
        AppUtils.showSuccessPage(Objects.requireNonNull(activePresentPackFragment).customerJson,
                fragmentManager.beginTransaction(),
                R.id.main_activity_customer_fragment,
                "SuccessPage");
        Toast.makeText(parent.host.owner.owner.parent.owner.getContext(),
                "Your Request was Successfully Submitted...",
                Toast.LENGTH_LONG).show();
    }
}
