/*
 * Dialog click listener for a submitted pack change. It reaches the parent fragment manager
 * through the SubmitResponseListener's chain and finds the fragment tagged "NXTModifyPacksPage".
 * It then shows the success page for that fragment's customer JSON and toasts that the request was
 * submitted.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import app.util.AppUtils;

import java.util.Objects;

public class ModifyPacksSuccessClickListener2 implements DialogInterface.OnClickListener {
    public final SubmitResponseListener holder;
    public ModifyPacksSuccessClickListener2(SubmitResponseListener holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fm = holder.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getParentFragmentManager();
        NxtModifyPacksFragment nxtModifyPacksPage = (NxtModifyPacksFragment) fm.findFragmentByTag("NXTModifyPacksPage");
        // With no fragment under that tag this throws NullPointerException, so neither the page
        // change nor the toast happens.
        Objects.requireNonNull(nxtModifyPacksPage);
        AppUtils.showSuccessPage(nxtModifyPacksPage.customerJson, fm.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(holder.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();
    }
}
