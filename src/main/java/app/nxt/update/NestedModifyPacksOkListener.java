package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.common.util.helpers.AppUtils;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

/**
 * Same failure-return handler as the shorter variants, reached through a deeper nested success
 * listener chain.
 */
public class NestedModifyPacksOkListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The chain is one callback level deeper than in the other OK listeners; it must match how
        // the nested listener was built.
        FragmentManager fr = parent.parent.outer.callback.parent.outer.callback.parent.outer.request.listener.host.parent.outer.fragmentManager;
        // Throws when the modify-packs fragment is gone, so neither the page switch nor the toast
        // happens.
        NxtModifyPacksFragment mp = (NxtModifyPacksFragment) Objects.requireNonNull(fr.findFragmentByTag("NXTModifyPacksPage"));
        AppUtils.showPage(mp.customerJson, fr.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(parent.parent.outer.callback.parent.outer.callback.parent.outer.request.listener.host.parent.outer.m(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();
    }
    public final NestedUpdateSuccessListener parent;

    public NestedModifyPacksOkListener(final NestedUpdateSuccessListener listener) {
        this.parent=listener;
    }
}
