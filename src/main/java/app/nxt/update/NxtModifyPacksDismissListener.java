package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.AppUtils;
import c.k.b.BackStackRecord;
import c.k.b.FragmentManager;

/**
 * Dismiss button handler. Like the OK listener, it still opens the success page.
 */
public class NxtModifyPacksDismissListener implements DialogInterface.OnClickListener {
    public final ModifyPacksDismissHolder outer;
    public NxtModifyPacksDismissListener(ModifyPacksDismissHolder outer){
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = outer.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.A;
        NxtModifyPacksFragment nxtModifyPacksFragment = (NxtModifyPacksFragment) fragmentManager.findFragmentByTag("NXTModifyPacksPage");
        // Throws NullPointerException if the modify-packs page is not found by its tag.
        Objects.requireNonNull(nxtModifyPacksFragment);
        AppUtils.openPage(nxtModifyPacksFragment.customer, new BackStackRecord(fragmentManager), R.id.main_activity_customer_fragment, "SuccessPage");
        // No show() call is made, so the toast never appears.
        Toast.makeText(outer.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.getContext(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG);
    }
}
