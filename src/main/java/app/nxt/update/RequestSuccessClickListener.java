/*
 * Dialog OK handler that walks the parent chain to a fragment and takes that fragment's parent
 * FragmentManager. It finds the NxtModifyPacksFragment tagged NXTModifyPacksPage and hands that
 * fragment's customerJson and a new transaction to AppUtils.showSuccessPage, then shows a toast.
 */
package app.nxt.update;

import androidx.fragment.app.FragmentManager;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

public class RequestSuccessClickListener implements android.content.DialogInterface.OnClickListener {
    public final StatusUpdateRequest parent;

    public RequestSuccessClickListener(StatusUpdateRequest parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // If no fragment has that tag, requireNonNull throws NullPointerException and neither the
        // success page nor the toast appears; a fragment of another type there throws
        // ClassCastException.
        FragmentManager fragmentManager = parent.host.owner.owner.parent.owner.getParentFragmentManager();
        NxtModifyPacksFragment activePresentPackFragment = (NxtModifyPacksFragment) fragmentManager.findFragmentByTag("NXTModifyPacksPage");
        // Only customerJson is taken from the old fragment and carried to the success page.
        AppUtils.showSuccessPage(Objects.requireNonNull(activePresentPackFragment).customerJson,
                fragmentManager.beginTransaction(),
                R.id.main_activity_customer_fragment,
                "SuccessPage");
        Toast.makeText(parent.host.owner.owner.parent.owner.getContext(),
                "Your Request was Successfully Submitted...",
                Toast.LENGTH_LONG).show();
    }
}
