package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import c.k.b.BackStackRecord;
import c.k.b.FragmentManager;
import app.util.AppUtils;

public class NxtSuccessClickListener implements DialogInterface.OnClickListener {
    public final NxtModifySuccessHost host;

    public NxtSuccessClickListener(NxtModifySuccessHost host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        // The failure path also routes to the success page; only the toast tells the user that the
        // submission failed.
        FragmentManager fragmentManager = host.outer.outer.source.outer.outer.source.outer.outer.caller.owner.outer.outer.outer.A;
        // The lookup depends on the tag "NXTModifyPacksPage" being used when that page was added;
        // a missing page throws.
        NxtModifyPacksFragment fragment = (NxtModifyPacksFragment) fragmentManager.I("NXTModifyPacksPage");
        Objects.requireNonNull(fragment);
        AppUtils.s(fragment.customerJson, new BackStackRecord(fragmentManager), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(host.outer.outer.source.outer.outer.source.outer.outer.caller.owner.outer.outer.outer.m(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();

    }
}
