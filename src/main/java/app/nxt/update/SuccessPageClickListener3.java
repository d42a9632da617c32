/*
 * Handles a dialog button by opening the success page. It finds the fragment tagged
 * "NXTModifyPacksPage" in the parent fragment manager, shows the success page with that fragment's
 * customer JSON in the customer fragment container, and then shows a long toast.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

public class SuccessPageClickListener3 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = parent.task.callback.fragment.owner.owner.parent.owner.getParentFragmentManager();
       NxtModifyPacksFragment modifyPacksFragment = (NxtModifyPacksFragment) fragmentManager.findFragmentByTag("NXTModifyPacksPage");
        // If no fragment has that tag, a NullPointerException is thrown before any transaction
        // begins.
        Objects.requireNonNull(modifyPacksFragment);
        // A new transaction is passed in, so AppUtils.showSuccessPage controls how it is
        // committed.
        AppUtils.showSuccessPage(modifyPacksFragment.customerJson, fragmentManager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();
    }

    public SuccessPageClickListener3(UpdateStatusSuccessListener parent) {
        this.parent = parent;
    }

    public final UpdateStatusSuccessListener parent;
}
