package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;
import c.k.b.a_2;
import c.k.b.r;

/**
 * Button click handler for the Success Dialog. On click, replaces the
 * modify-packs page with the page tagged "SuccessPage" and shows a
 * success message.
 */
public class SuccessDialogClickListener3 implements DialogInterface.OnClickListener {
    public final SuccessDialogOwner parent;

    public SuccessDialogClickListener3(SuccessDialogOwner owner) {
        parent = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        // Reaches the fragment manager through the owner chain; the modify page must still be
        // registered there under "NXTModifyPacksPage".
        r fm1 = parent.holder.fragment.parent.holder.fragment.caller.source.host.holder.fragment.A;

        ModifyPacksFragment packsFragment = (ModifyPacksFragment) fm1.I( "NXTModifyPacksPage" );
        // Fails fast with a NullPointerException when the modify page has already been removed,
        // before any replacement or toast happens.
        Objects.requireNonNull( packsFragment );
        AppUtils.replaceFragment(
                packsFragment.customerJson, new a_2( fm1 ), R.id.main_activity_customer_fragment, "SuccessPage"
        );


        Toast.makeText(parent.holder.fragment.parent.holder.fragment.caller.source.host.holder.fragment.m(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();

    }
}
