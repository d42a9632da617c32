/*
 * On the failed-submission dialog's button, this opens the success page for the customer held by
 * the fragment tagged "NXTModifyPacksPage", then shows a long toast saying the request failed. The
 * fragment manager and context come from the owner chain of the NxtPlanSubmitResponseListener.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

public class NxtModifyFailedClickListener implements DialogInterface.OnClickListener {
    public final NxtPlanSubmitResponseListener parent;

    public NxtModifyFailedClickListener(NxtPlanSubmitResponseListener c) {
        super();
        parent = c;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = parent.parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getParentFragmentManager();
        // requireNonNull throws if that fragment is no longer registered. This happens before both
        // the page change and the toast.
        NxtModifyPacksFragment packsFrag = (NxtModifyPacksFragment) Objects.requireNonNull(fragmentManager.findFragmentByTag("NXTModifyPacksPage"));
        // A fresh transaction from the parent fragment manager is handed over with the container
        // id and the tag "SuccessPage".
        AppUtils.showSuccessPage(packsFrag.customerJson, fragmentManager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(parent.parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getContext(),
                "Your Request was Failed to Submit...",
                Toast.LENGTH_LONG).show();
    }
}
