/*
 * Handles the button of a failure dialog. It looks up the fragment tagged "NXTModifyPacksPage",
 * passes its customer JSON and a new transaction on the customer container to
 * AppUtils.showSuccessPage, and then shows a toast saying the request failed. Both the fragment
 * manager and the context come from the fragment at the end of the holder's chain.
 */
package app.nxt.update;

import app.util.AppUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

public class ModifyPacksFailureClickListener implements DialogInterface.OnClickListener {

    public final ActivationResponseListener holder;

    /**
     * Instantiates a new Modify packs failure click listener.
     *
     * @param holder the holder
     */
    public ModifyPacksFailureClickListener(ActivationResponseListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        FragmentManager x = holder.task.callback.host.owner.owner.parent.owner.getParentFragmentManager();
        // requireNonNull throws if no fragment has this tag; nothing here catches it.
        NxtModifyPacksFragment fragment = (NxtModifyPacksFragment) x.findFragmentByTag("NXTModifyPacksPage");
        JSONObject customerObject = Objects.requireNonNull(fragment).customerJson;
        FragmentTransaction fragmentTransaction = x.beginTransaction();
        AppUtils.showSuccessPage(customerObject, fragmentTransaction, R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(holder.task.callback.host.owner.owner.parent.owner.getContext(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();
    }
}
