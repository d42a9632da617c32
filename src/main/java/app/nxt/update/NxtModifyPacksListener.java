/*
 * On click, opens the success page for the customer of the fragment tagged "NXTModifyPacksPage"
 * and then shows a long toast saying the request failed to submit. The fragment manager and
 * activity are reached through holder.host.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

public class NxtModifyPacksListener implements DialogInterface.OnClickListener {
    public final StatusUpdateRequest holder;

    public NxtModifyPacksListener(StatusUpdateRequest O) {
        holder = O;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FragmentManager rT = holder.host.owner.owner.parent.owner.getFragmentManager();
        NxtModifyPacksFragment npf = (NxtModifyPacksFragment) rT.findFragmentByTag("NXTModifyPacksPage");
        // Throws NullPointerException when the tag is unknown, which skips both the page swap and
        // the toast.
        Objects.requireNonNull(npf);
        AppUtils.showSuccessPage(npf.customerJson, rT.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(holder.host.owner.owner.parent.owner.getActivity(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();
    }
}
