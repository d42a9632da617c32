/*
 * Button handler for a submission dialog. It finds the fragment tagged NXTModifyPacksPage, takes
 * its customerJson, and passes it with a new transaction to AppUtils.showSuccessPage for the
 * customer container; it then shows a long success toast. Both the fragment manager and the
 * context come from the page at the end of the owner.task.callback chain, so every link in that
 * chain must be non-null.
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

public  class ModifyPacksSuccessListener2  implements DialogInterface.OnClickListener  {
    public final UpdateResponseListener owner;

    public ModifyPacksSuccessListener2(UpdateResponseListener parentOwner) {
        this.owner = parentOwner;
    }


    @Override
    public void onClick(DialogInterface ignored, int which) {
        FragmentManager fragmentManager = owner.task.callback.host.owner.owner.parent.owner.getParentFragmentManager();
        String fragmentName = "NXTModifyPacksPage";
        // Returns null when no fragment holds the tag. The next line turns that into a
        // NullPointerException before any transaction is begun.
        NxtModifyPacksFragment modifyFragment = (NxtModifyPacksFragment) fragmentManager.findFragmentByTag(fragmentName);
        Objects.requireNonNull(modifyFragment);
        JSONObject customerData = modifyFragment.customerJson;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The customer JSON, the container id and the SuccessPage tag are all handed to
        // showSuccessPage together with the fresh transaction.
        AppUtils.showSuccessPage(customerData, transaction, R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(owner.task.callback.host.owner.owner.parent.owner.getContext(),
                "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();
    }
}
