/*
 * Handles the button on the failure dialog. It walks up the listener chain to a fragment manager,
 * swaps the modify-packs page for a success page built from that page's customer data, and then
 * shows a long toast saying the request failed. The swap only works while the modify-packs page is
 * still registered under its tag.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;
import androidx.fragment.app.FragmentManager;

/**
 * Button-click handler for the request failure Dialog. On click, replaces
 * the {@link NxtModifyPacksFragment} page with the page tagged "SuccessPage"
 * and shows a failure message.
 */
public class FailureDialogClickListener implements DialogInterface.OnClickListener {
    public final SubmitStatusSuccessListener parent;

    public FailureDialogClickListener(SubmitStatusSuccessListener parent) {
        this.parent = parent;

    }
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // The parent fragment manager is used because the modify-packs page is added under the tag
        // "NXTModifyPacksPage" in the same container.
        FragmentManager fm1 = parent.task.callback.fragment.owner.owner.parent.owner.getParentFragmentManager();
        NxtModifyPacksFragment packsFragment = (NxtModifyPacksFragment) fm1.findFragmentByTag( "NXTModifyPacksPage" );
        // Throws NullPointerException when no fragment carries that tag, so the page swap and the
        // toast are both skipped.
        Objects.requireNonNull( packsFragment );
        AppUtils.showSuccessPage(
                packsFragment.customerJson, fm1.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage"
        );


        Toast.makeText(parent.task.callback.fragment.owner.owner.parent.owner.getContext()
,"Your Request was Failed to Submit...",Toast.LENGTH_LONG).show();


    }
}
