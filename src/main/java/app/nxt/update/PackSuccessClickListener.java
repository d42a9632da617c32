/*
 * Holds an UpdateStatusSuccessListener only to walk its owner chain back to the page whose parent
 * fragment manager holds the modify-packs page. On click it looks that page up by tag, takes its
 * customer JSON, opens the success page in the customer container and shows a success toast.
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
 * The "Okay" button of the status-update dialog: opens the success page of the modify-packs page's customer.
 */
public class PackSuccessClickListener implements DialogInterface.OnClickListener {

    public final UpdateStatusSuccessListener holder;

    public PackSuccessClickListener(UpdateStatusSuccessListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager x = holder.task.callback.fragment.owner.owner.parent.owner.getParentFragmentManager();
        NxtModifyPacksFragment fragment = (NxtModifyPacksFragment) x.findFragmentByTag("NXTModifyPacksPage");
        // requireNonNull throws when no fragment is registered under "NXTModifyPacksPage", so
        // nothing opens and no toast appears.
        JSONObject customerObject = Objects.requireNonNull(fragment).customerJson;
        FragmentTransaction fragmentTransaction = x.beginTransaction();
        AppUtils.showSuccessPage(customerObject, fragmentTransaction, R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(holder.task.callback.fragment.owner.owner.parent.owner.getContext(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();
    }
}
