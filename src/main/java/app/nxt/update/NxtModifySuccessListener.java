/*
 * Positive-button handler for the dialog shown after the status update succeeds. It looks up the
 * modify packs fragment by its tag in the parent fragment manager, shows the success page for its
 * customer JSON, then shows a confirmation toast.
 */
package app.nxt.update;

import androidx.fragment.app.FragmentManager;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

public class NxtModifySuccessListener implements DialogInterface.OnClickListener {
    public final NxtUpdateResultListener confirmOwner;

    public NxtModifySuccessListener(NxtUpdateResultListener confirmOwner) {
        this.confirmOwner = confirmOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = confirmOwner.parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getParentFragmentManager();
        NxtModifyPacksFragment packModifyFragment = (NxtModifyPacksFragment) fragmentManager.findFragmentByTag("NXTModifyPacksPage");
        // Without that fragment a NullPointerException is thrown before either the success page or
        // the toast appears.
        Objects.requireNonNull(packModifyFragment);
        AppUtils.showSuccessPage(packModifyFragment.customerJson, fragmentManager.beginTransaction(),
                R.id.main_activity_customer_fragment, "SuccessPage");

        Toast.makeText(confirmOwner.parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getContext(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();

    }
}
