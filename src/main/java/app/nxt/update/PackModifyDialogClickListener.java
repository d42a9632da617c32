package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.android.tools.r8.GeneratedOutlineSupport;
import com.mb.sp.cableguyV2.R;

import java.util.Objects;

/**
 * Dialog click listener that sends the user from the modify-packs page to the success page,
 * carrying the same customer details.
 */
public class PackModifyDialogClickListener implements DialogInterface.OnClickListener {
    public final SubmitOwner owner;

    public PackModifyDialogClickListener(SubmitOwner owner) {
     this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        FragmentManager fragmentManager =
                this.owner.this$1.this$0.listener.this$1.this$0.callback.owner.this$2.this$1.this$0.A;
        // It depends on a fragment tagged "NXTModifyPacksPage" being present; if there is none,
        // requireNonNull throws inside the click callback.
        NxtModifyPacksFragment p = (NxtModifyPacksFragment) fragmentManager.I("NXTModifyPacksPage");
        GeneratedOutlineSupport.s(Objects.requireNonNull(p).customerDetails,
                new BackStackRecord(fragmentManager),
                R.id.main_activity_customer_fragment, "SuccessPage");
        // makeText builds the toast here, but show is never called on it.
        Toast.makeText(this.owner.this$1.this$0.listener.this$1.this$0.callback.owner.this$2.this$1.this$0.m(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG);

    }
}
