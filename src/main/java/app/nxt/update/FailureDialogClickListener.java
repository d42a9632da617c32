package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;
import c.k.b.a_2;
import c.k.b.r;

/**
 * Button-click handler for the request failure Dialog. On click, replaces
 * the {@link ModifyPacksFragment} page with the page tagged "SuccessPage"
 * and shows a failure message.
 */
public class FailureDialogClickListener implements DialogInterface.OnClickListener {
    public final PackRequestContext parent;

    public FailureDialogClickListener(PackRequestContext parent) {
        this.parent = parent;

    }
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Same lookup as the success dialog; the failure path also navigates to "SuccessPage", and
        // only the toast text differs.
        r fm1 = parent.holder.fragment.caller.source.host.holder.fragment.A;
        ModifyPacksFragment packsFragment = (ModifyPacksFragment) fm1.I( "NXTModifyPacksPage" );
        // A missing modify page throws here, so neither the page change nor the failure toast
        // happens.
        Objects.requireNonNull( packsFragment );
        AppUtils.replaceFragment(
                packsFragment.customerJson, new a_2( fm1 ), R.id.main_activity_customer_fragment, "SuccessPage"
        );


        Toast.makeText(parent.holder.fragment.caller.source.host.holder.fragment.m(),"Your Request was Failed to Submit...",Toast.LENGTH_LONG).show();


    }
}
