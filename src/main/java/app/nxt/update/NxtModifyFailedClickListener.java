package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

/**
 * After a failed modify-packs submission this still opens the success page, then shows a failure
 * toast.
 */
public class NxtModifyFailedClickListener implements DialogInterface.OnClickListener {
    public final NxtPlanSubmitResponseListener parent;

    public NxtModifyFailedClickListener(NxtPlanSubmitResponseListener c) {
        super();
        parent = c;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = parent.outer.owner.modifyScope.outer.owner.holder.callback.wrapper.outer.owner.A;
        // If the "NXTModifyPacksPage" fragment is gone, this throws before the toast.
        PackModifyFragment2 packsFrag = (PackModifyFragment2) Objects.requireNonNull(fragmentManager.I("NXTModifyPacksPage"));
        AppUtils.showSuccessPage(packsFrag.customer, new BackStackRecord(fragmentManager), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(parent.outer.owner.modifyScope.outer.owner.holder.callback.wrapper.outer.owner.m(),
                "Your Request was Failed to Submit...",
                Toast.LENGTH_LONG).show();
    }
}
