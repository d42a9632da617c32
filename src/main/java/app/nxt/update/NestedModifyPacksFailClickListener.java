/*
 * Dialog click listener used after a failed pack update in NxtUpdateCallback3. It walks the
 * callback's request context chain to the parent fragment manager and finds the fragment tagged
 * "NXTModifyPacksPage". It then shows the page tagged "SuccessPage" for that fragment's customer
 * JSON and toasts that the request failed.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import app.util.AppUtils;

import java.util.Objects;

public class NestedModifyPacksFailClickListener implements DialogInterface.OnClickListener {
    public final NxtUpdateCallback3 holder;
    public NestedModifyPacksFailClickListener(NxtUpdateCallback3 holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fm = holder.requestContext.parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getParentFragmentManager();
        NxtModifyPacksFragment nxtModifyPacksPage = (NxtModifyPacksFragment) fm.findFragmentByTag("NXTModifyPacksPage");
        // A missing fragment throws NullPointerException here, before the transaction or the
        // toast.
        Objects.requireNonNull(nxtModifyPacksPage);
        AppUtils.showSuccessPage(nxtModifyPacksPage.customerJson, fm.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(holder.requestContext.parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getContext(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();
    }
}
