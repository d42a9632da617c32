/*
 * Dialog button handler for a finished NXT pack change. It finds the page tagged
 * "NXTModifyPacksPage" in the parent fragment manager, opens the success page for that page's
 * customerJson in the main customer container, and shows a toast. The fragment manager and context
 * come from the owner chain of the outer callback's request context.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;
import androidx.fragment.app.FragmentManager;

public class NxtModifyPacksConfirmListener implements DialogInterface.OnClickListener {
    public final NxtUpdateCallback3 outer;
    public NxtModifyPacksConfirmListener(NxtUpdateCallback3 outer){
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = outer.requestContext.parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getParentFragmentManager();
        NxtModifyPacksFragment nxtModifyPacksFragment = (NxtModifyPacksFragment) fragmentManager.findFragmentByTag("NXTModifyPacksPage");
        // Throws NullPointerException if no page carries that tag; in that case no success page or
        // toast is shown.
        Objects.requireNonNull(nxtModifyPacksFragment);
        AppUtils.showSuccessPage(nxtModifyPacksFragment.customerJson, fragmentManager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(outer.requestContext.parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getContext(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();
    }
}
