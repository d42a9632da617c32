/*
 * Button handler for a submission dialog. It finds the fragment tagged NXTModifyPacksPage and
 * passes its customerJson with a new transaction to AppUtils.showSuccessPage for the customer
 * container. It then shows a long toast whose text says the request failed. Both the fragment
 * manager and the context come from the owner.parent.outer.requestContext chain.
 */
package app.nxt.update;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import app.util.AppUtils;

public  class SubmitErrorDialogListener  implements DialogInterface.OnClickListener  {
    public final SubmitSuccessListener owner;

    public SubmitErrorDialogListener(SubmitSuccessListener parentOwner) {
        this.owner = parentOwner;
    }

    @Override
    public void onClick(DialogInterface ignored, int which) {
        // Every link of this chain must be non-null, and the page at its end must still be
        // attached, or the click throws before any change.
        FragmentManager fragmentManager = owner.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getParentFragmentManager();
        String fragmentName = "NXTModifyPacksPage";
        // Returns null when no fragment holds the tag. The next line then throws before a
        // transaction is begun.
        NxtModifyPacksFragment modifyFragment = (NxtModifyPacksFragment) fragmentManager.findFragmentByTag(fragmentName);
        Objects.requireNonNull(modifyFragment);
        JSONObject customerData = modifyFragment.customerJson;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        AppUtils.showSuccessPage(customerData, transaction, R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(owner.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(),
                "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();
    }
}
