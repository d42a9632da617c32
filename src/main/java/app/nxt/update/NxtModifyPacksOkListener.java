package app.nxt.update;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.AppUtils;
import c.k.b.BackStackRecord;
import c.k.b.FragmentManager;

/**
 * OK button handler that returns from the NXT modify-packs page to the success page.
 */
public class NxtModifyPacksOkListener implements DialogInterface.OnClickListener {
    public final UpdateSuccessListener outer;
    public NxtModifyPacksOkListener(UpdateSuccessListener outer){

        this.outer = outer;
    }

    @Override
    @SuppressLint("ShowToast")
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = outer.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.A;
        // The lookup tag must match the one the page was added with, "NXTModifyPacksPage".
        NxtModifyPacksFragment nxtModifyPacksFragment = (NxtModifyPacksFragment) fragmentManager.findFragmentByTag("NXTModifyPacksPage");
            // Throws NullPointerException if that page is no longer in the manager.
            Objects.requireNonNull(nxtModifyPacksFragment);
            AppUtils.openPage(nxtModifyPacksFragment.customer, new BackStackRecord(fragmentManager), R.id.main_activity_customer_fragment, "SuccessPage");
            // The toast is built but never shown because show() is not called.
            Toast.makeText(outer.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.getContext(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG);
    }
}
