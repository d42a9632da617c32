/*
 * On the dialog's OK button, finds the "NXTModifyPacksPage" fragment through the
 * NxtUpdateCallback3 chain's manager. It shows the success page from that fragment's customer
 * JSON, then toasts a failed-submit message. The manager and the toast context both come from the
 * same fragment at the end of the chain.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

public class NestedModifyPacksOkListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fr = parent.requestContext.parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getParentFragmentManager();
        // requireNonNull throws if the fragment is absent, so the click ends before any page
        // change or toast.
        NxtModifyPacksFragment mp = (NxtModifyPacksFragment) Objects.requireNonNull(fr.findFragmentByTag("NXTModifyPacksPage"));
        AppUtils.showSuccessPage(mp.customerJson, fr.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(parent.requestContext.parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getContext(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();
    }
    public final NxtUpdateCallback3 parent;

    public NestedModifyPacksOkListener(final NxtUpdateCallback3 listener) {
        this.parent=listener;
    }
}
