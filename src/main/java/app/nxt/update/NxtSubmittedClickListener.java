package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import c.k.b.BackStackRecord;
import c.k.b.FragmentManager;
import app.util.AppUtils;

public class NxtSubmittedClickListener implements DialogInterface.OnClickListener {
    public final NxtModifyFailedHost host;

    public NxtSubmittedClickListener(NxtModifyFailedHost host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        // Same navigation as the failure listener, but with a success toast. Both need
        // "NXTModifyPacksPage" to still be registered.
        FragmentManager fragmentManager = host.outer.outer.source.outer.outer.caller.owner.outer.outer.outer.A;
        NxtModifyPacksFragment fragment = (NxtModifyPacksFragment) fragmentManager.I("NXTModifyPacksPage");
        Objects.requireNonNull(fragment);
        AppUtils.s(fragment.customerJson, new BackStackRecord(fragmentManager), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(host.outer.outer.source.outer.outer.caller.owner.outer.outer.outer.m(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();

    }
}
