package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;
import c.k.b.BackStackRecord;
import c.k.b.FragmentManager;

/**
 * Cancel handler on the submission dialog: returns to the success page for the customer held by
 * the pack-modify fragment.
 */
public class NxtModifyCancelListener implements DialogInterface.OnClickListener {
    public final DialogContext context;
    public NxtModifyCancelListener(final DialogContext context){
        this.context=context;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = this.context.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.A;
        NxtModifyPacksFragment nxtModifyPacksFragment = (NxtModifyPacksFragment) fragmentManager.findFragmentByTag("NXTModifyPacksPage");
        // Throws if the "NXTModifyPacksPage" fragment is no longer in the manager.
        Objects.requireNonNull(nxtModifyPacksFragment);
        AppUtils.showPage(nxtModifyPacksFragment.customerJson, new BackStackRecord(fragmentManager), R.id.main_activity_customer_fragment, "SuccessPage");
        // show() is never called, so this toast is never displayed; 1 is the LENGTH_LONG value.
        Toast.makeText(this.context.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.m(), "Your Request was Failed to Submit...",1);
    }
}
