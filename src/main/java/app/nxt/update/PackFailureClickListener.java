/*
 * Holds an UpdateResultListener only to walk its owner chain back to the page whose parent
 * fragment manager holds the modify-packs page. On click it looks that page up by tag, takes its
 * customer JSON, replaces the customer container with the success page, and then shows the failure
 * toast.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import app.util.AppUtils;

/**
 * The "Okay" button of the status-update failure dialog: opens the success page of the modify-packs page's customer and reports the failure.
 */
public class PackFailureClickListener implements DialogInterface.OnClickListener {

    public final UpdateResultListener holder;

    public PackFailureClickListener(UpdateResultListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager x = holder.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getParentFragmentManager();
        NxtModifyPacksFragment fragment = (NxtModifyPacksFragment) x.findFragmentByTag("NXTModifyPacksPage");
        // requireNonNull throws when no fragment is registered under "NXTModifyPacksPage", and
        // then neither the page change nor the toast happens.
        JSONObject customerObject = Objects.requireNonNull(fragment).customerJson;
        FragmentTransaction fragmentTransaction = x.beginTransaction();
        AppUtils.showSuccessPage(customerObject, fragmentTransaction, R.id.main_activity_customer_fragment, "SuccessPage");
        // The toast uses the context of the same page reached through the chain above.
        Toast.makeText(holder.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();
    }
}
