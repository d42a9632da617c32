/*
 * Dialog click handler that follows a long owner chain back from the status callback to the pack
 * screen. It replaces the customer screen with the success page built from the NXTModifyPacksPage
 * fragment's customerJson, then shows a long failure toast.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;
import com.mb.sp.cableguyV2.R;

import java.util.Objects;

public class PackModifyDialogClickListener implements DialogInterface.OnClickListener {
    public final NxtStatusCallback2 owner;

    public PackModifyDialogClickListener(NxtStatusCallback2 owner) {
     this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        FragmentManager fragmentManager =
                this.owner.outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getParentFragmentManager();
        // requireNonNull throws if no fragment carries that tag, and nothing here catches it, so
        // the toast is then not shown.
        NxtModifyPacksFragment p = (NxtModifyPacksFragment) fragmentManager.findFragmentByTag("NXTModifyPacksPage");
        AppUtils.showSuccessPage(Objects.requireNonNull(p).customerJson,
                fragmentManager.beginTransaction(),
                R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(this.owner.outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();

    }
}
