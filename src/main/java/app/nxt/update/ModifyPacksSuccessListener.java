package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

/**
 * Button handler that returns to the success page after a modify-packs request has gone through.
 */
public class ModifyPacksSuccessListener implements DialogInterface.OnClickListener {
    public final NxtRequestOwner holder;

    public ModifyPacksSuccessListener(NxtRequestOwner M) {
        holder = M;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FragmentManager rT = holder.middle.outer.pageView.container.inner.middle.outer.getFragmentManager();
        NxtModifyPacksFragment npf = (NxtModifyPacksFragment) rT.findFragmentByTag("NXTModifyPacksPage");
        // Throws if the "NXTModifyPacksPage" fragment is no longer present.
        Objects.requireNonNull(npf);
        AppUtils.showPage(npf.customerJson, rT.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        // This toast is never shown because show() is not called.
        Toast.makeText(holder.middle.outer.pageView.container.inner.middle.outer.getActivity(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG);
    }
}
