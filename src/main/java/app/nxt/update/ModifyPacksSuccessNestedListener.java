/*
 * Button handler for a submission dialog, reached through a longer chain of owners. It finds the
 * fragment tagged NXTModifyPacksPage, passes its customerJson and a new transaction to
 * AppUtils.showSuccessPage for the customer container, and shows a long success toast.
 */
package app.nxt.update;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import app.util.AppUtils;

public class ModifyPacksSuccessNestedListener implements DialogInterface.OnClickListener {
    public final NxtUpdateCallback3 owner;

    public ModifyPacksSuccessNestedListener(NxtUpdateCallback3 parentOwner) {
        this.owner = parentOwner;
    }


    @Override
    public void onClick(DialogInterface ignored, int which) {
        // Every link of this owner chain must be non-null, and the page at its end must still have
        // a parent fragment manager, or the click throws before anything changes.
        FragmentManager fragmentManager = owner.requestContext.parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getParentFragmentManager();
        String fragmentName = "NXTModifyPacksPage";
        // Look up NxtModifyPacksFragment by its tag
        NxtModifyPacksFragment modifyFragment = (NxtModifyPacksFragment) fragmentManager.findFragmentByTag(fragmentName);
        // A missing NXTModifyPacksPage fragment throws here, so no transaction is begun and no
        // toast is shown.
        Objects.requireNonNull(modifyFragment);
        JSONObject customerData = modifyFragment.customerJson;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        AppUtils.showSuccessPage(customerData, transaction, R.id.main_activity_customer_fragment, "SuccessPage");
        // The toast's context comes through the same chain as the fragment manager above.
        Toast.makeText(owner.requestContext.parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getContext(),
                "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();
    }
}
