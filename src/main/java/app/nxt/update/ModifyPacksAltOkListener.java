/*
 * Handles the OK button of a dialog. It finds the modify-packs screen by tag "NXTModifyPacksPage"
 * through the fragment manager at the end of the parent chain. It then shows the success page
 * built from that screen's customer JSON and toasts a failed-submit message.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

public class ModifyPacksAltOkListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fr = parent.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getParentFragmentManager();
        // requireNonNull throws if that tag is not in this manager, so neither the success page
        // nor the toast appears.
        NxtModifyPacksFragment mp = (NxtModifyPacksFragment) Objects.requireNonNull(fr.findFragmentByTag("NXTModifyPacksPage"));
        AppUtils.showSuccessPage(mp.customerJson, fr.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(parent.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();
    }
    public final SubmitSuccessListener parent;

    public ModifyPacksAltOkListener(final SubmitSuccessListener listener) {
        this.parent=listener;
    }
}
