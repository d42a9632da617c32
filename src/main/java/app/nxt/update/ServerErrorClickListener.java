/*
 * OK-button handler reached through an UpdateSuccessListener chain. It finds the
 * "NXTModifyPacksPage" fragment in the chain's fragment manager, shows the success page from its
 * customer JSON, and toasts that the request failed to submit.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

public class ServerErrorClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fr = parent.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getParentFragmentManager();
        // requireNonNull throws if the modify-packs fragment is not registered under that tag, so
        // the click does nothing visible.
        NxtModifyPacksFragment mp = (NxtModifyPacksFragment) Objects.requireNonNull(fr.findFragmentByTag("NXTModifyPacksPage"));
        AppUtils.showSuccessPage(mp.customerJson, fr.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(parent.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();
    }
    public final UpdateSuccessListener parent;

    public ServerErrorClickListener(final UpdateSuccessListener listener) {
        this.parent=listener;
    }
}
