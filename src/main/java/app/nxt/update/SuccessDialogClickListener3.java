/*
 * Handles the button on the success dialog shown after a pack submission. It walks up the listener
 * chain to the renew fragment's parent fragment manager, swaps the modify-packs page for a success
 * page built from that page's customer data, and shows a long confirmation toast.
 */
package app.nxt.update;

import androidx.fragment.app.FragmentManager;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

/**
 * Button click handler for the Success Dialog. On click, replaces the
 * modify-packs page with the page tagged "SuccessPage" and shows a
 * success message.
 */
public class SuccessDialogClickListener3 implements DialogInterface.OnClickListener {
    public final ReportResponseHandler parent;

    public SuccessDialogClickListener3(ReportResponseHandler owner) {
        parent = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        // The fragment manager must be the one holding the page added as "NXTModifyPacksPage" by
        // WalletDialogClickListener.
        FragmentManager fm1 = parent.owner.owner.owner.page.owner.confirm.renew.f.getParentFragmentManager();

        NxtModifyPacksFragment packsFragment = (NxtModifyPacksFragment) fm1.findFragmentByTag( "NXTModifyPacksPage" );
        // Throws NullPointerException when that page is gone, so neither the success page nor the
        // toast appears.
        Objects.requireNonNull( packsFragment );
        AppUtils.showSuccessPage(
                packsFragment.customerJson, fm1.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage"
        );


        Toast.makeText(parent.owner.owner.owner.page.owner.confirm.renew.f.getContext(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();

    }
}
