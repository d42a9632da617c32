/*
 * Handles the dialog button after a failed pack change. It opens the success page for the customer
 * of the fragment tagged "NXTModifyPacksPage", then shows a long toast saying the request failed.
 * The fragment manager and activity come from the fragment reached through holder.host.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

public class ModifyPacksDismissListener implements DialogInterface.OnClickListener {
    public final StatusUpdateRequest holder;

    public ModifyPacksDismissListener(StatusUpdateRequest h) {
        holder = h;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FragmentManager rT = holder.host.owner.owner.parent.owner.getFragmentManager();
        NxtModifyPacksFragment npf = (NxtModifyPacksFragment) rT.findFragmentByTag("NXTModifyPacksPage");
        // Throws when the tagged fragment is absent, so neither the page swap nor the toast
        // happens.
        Objects.requireNonNull(npf);
        AppUtils.showSuccessPage(npf.customerJson, rT.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(holder.host.owner.owner.parent.owner.getActivity(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();
    }
}
