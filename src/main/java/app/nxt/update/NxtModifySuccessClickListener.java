package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

/**
 * After a successful modify-packs submission, opens the success page for the "NXTModifyPacksPage"
 * customer and confirms with a toast.
 */
public class NxtModifySuccessClickListener implements DialogInterface.OnClickListener {
    public final PackOptionsFragment parent;


    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = parent.outer.owner.submit.outer.owner.holder.callback.wrapper.outer.owner.A;
        // Throws if the fragment was removed; the toast is then never shown.
        PackModifyFragment2 packsFrag = (PackModifyFragment2) Objects.requireNonNull(fragmentManager.I("NXTModifyPacksPage"));
        AppUtils.showSuccessPage(packsFrag.customer, new BackStackRecord(fragmentManager), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(parent.outer.owner.submit.outer.owner.holder.callback.wrapper.outer.owner.m(),
                "Your Request was Successfully Submitted...",
                Toast.LENGTH_LONG).show();
    }

    public NxtModifySuccessClickListener(PackOptionsFragment c) {
        super();
        parent = c;
    }
}
