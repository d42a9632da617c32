package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import app.payment.AppUtils;

/**
 * Same flow as the success listener, reached through a deeper chain of owners; any change to that
 * chain breaks the field walk on lines 60 and 68.
 */
public class ModifyPacksSuccessNestedListener implements DialogInterface.OnClickListener {
    public final ModifyPacksNestedOwner owner;

    public ModifyPacksSuccessNestedListener(ModifyPacksNestedOwner parentOwner) {
        this.owner = parentOwner;
    }


    @Override
    public void onClick(DialogInterface ignored, int which) {
        // The manager here must be the one that holds the "NXTModifyPacksPage" fragment, or the
        // lookup below returns null.
        c.k.b.r fragmentManager = owner.parent.owner.caller.parent.owner.caller.parent.owner.listener.parent.ancestor.parent.owner.A;
        String fragmentName = "NXTModifyPacksPage";
        // Look up NxtModifyPacksFragment by its tag
        NxtModifyPacksFragment modifyFragment = (NxtModifyPacksFragment) fragmentManager.I(fragmentName);
        // Throws when the modify-packs fragment is missing, so no page opens and no toast is
        // shown.
        Objects.requireNonNull(modifyFragment);
        JSONObject customerData = modifyFragment.customerJson;
        c.k.b.a_2 transaction = new c.k.b.a_2(fragmentManager);
        // The success page is given the customer record taken from the modify-packs fragment.
        AppUtils.openPage(customerData, transaction, R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(owner.parent.owner.caller.parent.owner.caller.parent.owner.listener.parent.ancestor.parent.owner.m(),
                "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();
    }
}
