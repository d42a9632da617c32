/*
 * Handles the positive button of a success dialog. It reaches a fragment through responseHandler
 * and uses that fragment's parent fragment manager to find the fragment tagged
 * "NXTModifyPacksPage". It then shows the success page for that fragment's customerJson in the
 * main customer container, tagged "SuccessPage", and finally shows a toast.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

public class SuccessDialogClickListener implements DialogInterface.OnClickListener {

    public final NxtPlanSubmitResponseListener responseHandler;

    public SuccessDialogClickListener(NxtPlanSubmitResponseListener responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // getParentFragmentManager throws IllegalStateException if the fragment reached here is no
        // longer attached to a manager.
        FragmentManager fragmentManager = responseHandler.parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getParentFragmentManager();
        // The cast assumes the tag "NXTModifyPacksPage" still maps to a NxtModifyPacksFragment. If
        // that fragment is gone, the requireNonNull below throws inside the click handler.
        NxtModifyPacksFragment param = (NxtModifyPacksFragment) fragmentManager.findFragmentByTag("NXTModifyPacksPage");
        Objects.requireNonNull(param);
        // A new transaction is started for the success page, using the customer data held by the
        // packs fragment.
        AppUtils.showSuccessPage(param.customerJson, fragmentManager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        // The toast appears after the success page has been requested.
        Toast.makeText(responseHandler.parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getContext(), "Your Request was Successfully Submitted...",Toast.LENGTH_LONG).show();
    }
}
