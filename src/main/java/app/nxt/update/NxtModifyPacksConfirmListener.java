package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.AppUtils;
import c.k.b.BackStackRecord;
import c.k.b.FragmentManager;

/**
 * Confirm button handler that leads from the NXT modify-packs page to the success page.
 */
public class NxtModifyPacksConfirmListener implements DialogInterface.OnClickListener {
    public final ModifyPacksHolder outer;
    public NxtModifyPacksConfirmListener(ModifyPacksHolder outer){
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This chain has two more callback levels than the OK and dismiss listeners.
        FragmentManager fragmentManager = outer.this$1.this$0.callback.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.A;
        NxtModifyPacksFragment nxtModifyPacksFragment = (NxtModifyPacksFragment) fragmentManager.findFragmentByTag("NXTModifyPacksPage");
        // Throws NullPointerException if no fragment is tagged "NXTModifyPacksPage".
        Objects.requireNonNull(nxtModifyPacksFragment);
        AppUtils.openPage(nxtModifyPacksFragment.customer, new BackStackRecord(fragmentManager), R.id.main_activity_customer_fragment, "SuccessPage");
        // The toast is created without show(), so nothing is displayed.
        Toast.makeText(outer.this$1.this$0.callback.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.getContext(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG);
    }
}
