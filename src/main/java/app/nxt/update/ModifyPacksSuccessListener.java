/*
 * Confirms a successful pack change. Clicking the dialog button opens the success page for the
 * customer of the "NXTModifyPacksPage" fragment and then shows a success toast. The fragment
 * manager and activity are reached through holder.task.callback.host.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

public class ModifyPacksSuccessListener implements DialogInterface.OnClickListener {
    public final ActivationResponseListener holder;

    public ModifyPacksSuccessListener(ActivationResponseListener M) {
        holder = M;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FragmentManager rT = holder.task.callback.host.owner.owner.parent.owner.getFragmentManager();
        NxtModifyPacksFragment npf = (NxtModifyPacksFragment) rT.findFragmentByTag("NXTModifyPacksPage");
        // The toast follows the page swap, so a missing tagged fragment throws here and stops
        // both.
        Objects.requireNonNull(npf);
        AppUtils.showSuccessPage(npf.customerJson, rT.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(holder.task.callback.host.owner.owner.parent.owner.getActivity(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();
    }
}
