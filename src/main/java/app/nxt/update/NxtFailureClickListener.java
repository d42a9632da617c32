package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.common.util.AppUtils;

/**
 * Moves to the same "SuccessPage" tag as the success path, but the toast reports the failure.
 */
public class NxtFailureClickListener implements DialogInterface.OnClickListener{
    public final SubmitFailureListener owner;

    public NxtFailureClickListener(SubmitFailureListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        c.k.b.r manager = owner.parent.owner.handler.parent.owner.callback.owner.host.parent.owner.A;
        // Throws if no fragment is tagged "NXTModifyPacksPage", and then no toast is shown.
        NxtModifyPacksFragment nxtModifyPacksFragment = ((NxtModifyPacksFragment)manager.I("NXTModifyPacksPage"));
        AppUtils.replaceFragment(Objects.requireNonNull(nxtModifyPacksFragment).customerJson, new c.k.b.a_2(manager),R.id.main_activity_customer_fragment,"SuccessPage");
        Toast.makeText(owner.parent.owner.handler.parent.owner.callback.owner.host.parent.owner.m()
                , "Your Request was Failed to Submit..."

                , Toast.LENGTH_LONG).show();

    }
}
