/*
 * On the dialog button, opens the success page for the customer held by the fragment tagged
 * "NXTModifyPacksPage", then shows a long failure toast.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;
import androidx.fragment.app.FragmentManager;

public class NxtModifyCancelListener implements DialogInterface.OnClickListener {
    public final SubmitResponseListener context;
    public NxtModifyCancelListener(final SubmitResponseListener context){
        this.context=context;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = this.context.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getParentFragmentManager();
        NxtModifyPacksFragment nxtModifyPacksFragment = (NxtModifyPacksFragment) fragmentManager.findFragmentByTag("NXTModifyPacksPage");
        // If no fragment has that tag, requireNonNull throws NullPointerException out of onClick,
        // and neither the page nor the toast appears.
        Objects.requireNonNull(nxtModifyPacksFragment);
        AppUtils.showSuccessPage(nxtModifyPacksFragment.customerJson, fragmentManager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        // 1 is the LENGTH_LONG value.
        Toast.makeText(this.context.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();
    }
}
