/*
 * Dialog click listener for a failed pack change. It reaches the parent fragment manager through
 * the UpdateResponseListener's chain and finds the fragment tagged "NXTModifyPacksPage". It then
 * shows the page tagged "SuccessPage" for that fragment's customer JSON and toasts that the
 * request failed.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import app.util.AppUtils;

import java.util.Objects;

public class ModifyPacksFailClickListener implements DialogInterface.OnClickListener {
    public final UpdateResponseListener holder;
    public ModifyPacksFailClickListener(UpdateResponseListener holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fm = holder.task.callback.host.owner.owner.parent.owner.getParentFragmentManager();
        NxtModifyPacksFragment nxtModifyPacksPage = (NxtModifyPacksFragment) fm.findFragmentByTag("NXTModifyPacksPage");
        // Throws NullPointerException if that fragment is missing, before the page change or the
        // toast.
        Objects.requireNonNull(nxtModifyPacksPage);
        AppUtils.showSuccessPage(nxtModifyPacksPage.customerJson, fm.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(holder.task.callback.host.owner.owner.parent.owner.getContext(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();
    }
}
