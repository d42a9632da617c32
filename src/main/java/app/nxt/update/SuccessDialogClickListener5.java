/*
 * Handles the OK button of the submit-success dialog: it replaces the customer container with the
 * success page and then shows a confirmation toast.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

public class SuccessDialogClickListener5 implements DialogInterface.OnClickListener {
    public final SubmitStatusSuccessListener modifyPacksHandler;

    public SuccessDialogClickListener5(SubmitStatusSuccessListener modifyPacksHandler) {
        this.modifyPacksHandler = modifyPacksHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The modify-packs fragment is found by its tag in the parent fragment manager.
        // requireNonNull makes a missing fragment fail with a NullPointerException before any
        // transaction starts, because its customerJson is needed to build the success page.
        FragmentManager fm = modifyPacksHandler.task.callback.fragment.owner.owner.parent.owner.getParentFragmentManager();
        NxtModifyPacksFragment fragment = (NxtModifyPacksFragment) fm.findFragmentByTag("NXTModifyPacksPage");
        Objects.requireNonNull(fragment);
        AppUtils.showSuccessPage(fragment.customerJson, fm.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(modifyPacksHandler.task.callback.fragment.owner.owner.parent.owner.getContext(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();
    }
}
