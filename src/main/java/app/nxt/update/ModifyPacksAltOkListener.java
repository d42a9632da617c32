package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.common.util.helpers.AppUtils;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

/**
 * Failure-return dialog handler for the alternate update listener; same steps as the other OK
 * listeners.
 */
public class ModifyPacksAltOkListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every link of this owner chain must be non-null at click time.
        FragmentManager fr = parent.parent.outer.callback.parent.outer.request.listener.host.parent.outer.fragmentManager;
        // Throws if the fragment tagged "NXTModifyPacksPage" is missing.
        NxtModifyPacksFragment mp = (NxtModifyPacksFragment) Objects.requireNonNull(fr.findFragmentByTag("NXTModifyPacksPage"));
        AppUtils.showPage(mp.customerJson, fr.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(parent.parent.outer.callback.parent.outer.request.listener.host.parent.outer.m(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();
    }
    public final AltUpdateSuccessListener parent;

    public ModifyPacksAltOkListener(final AltUpdateSuccessListener listener) {
        this.parent=listener;
    }
}
