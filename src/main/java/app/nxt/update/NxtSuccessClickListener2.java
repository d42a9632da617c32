package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.common.util.AppUtils;

/**
 * On OK, replaces the content with the success page for the customer of the fragment tagged
 * "NXTModifyPacksPage", then shows a toast.
 */
public class NxtSuccessClickListener2 implements DialogInterface.OnClickListener{
    public final SubmitSuccessListener owner;

    public NxtSuccessClickListener2(SubmitSuccessListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        c.k.b.r manager = owner.parent.owner.handler.parent.owner.callback.owner.host.parent.owner.A;
        // If that tag is absent, requireNonNull throws and neither the navigation nor the toast
        // happens.
        NxtModifyPacksFragment nxtModifyPacksFragment = ((NxtModifyPacksFragment)manager.I("NXTModifyPacksPage"));
        AppUtils.replaceFragment(Objects.requireNonNull(nxtModifyPacksFragment).customerJson, new c.k.b.a_2(manager),R.id.main_activity_customer_fragment,"SuccessPage");
        Toast.makeText(owner.parent.owner.handler.parent.owner.callback.owner.host.parent.owner.m()
                , "Your Request was Successfully Submitted..."

                , Toast.LENGTH_LONG).show();

    }
}
