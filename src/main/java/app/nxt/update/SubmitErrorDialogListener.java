package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import app.payment.AppUtils;

/**
 * Runs when the failure dialog is dismissed. It still opens "SuccessPage" with the customer
 * record, and only the toast text says the submit failed.
 */
public  class SubmitErrorDialogListener  implements DialogInterface.OnClickListener  {
    public final ModifyPacksFailedOwner owner;

    public SubmitErrorDialogListener(ModifyPacksFailedOwner parentOwner) {
        this.owner = parentOwner;
    }

    @Override
    public void onClick(DialogInterface ignored, int which) {
        c.k.b.r fragmentManager = owner.parent.owner.caller.parent.owner.caller.parent.owner.listener.parent.ancestor.parent.owner.A;
        String fragmentName = "NXTModifyPacksPage";
        NxtModifyPacksFragment modifyFragment = (NxtModifyPacksFragment) fragmentManager.I(fragmentName);
        // Fails fast if the "NXTModifyPacksPage" fragment is no longer registered under that tag.
        Objects.requireNonNull(modifyFragment);
        JSONObject customerData = modifyFragment.customerJson;
        c.k.b.a_2 transaction = new c.k.b.a_2(fragmentManager);
        // The page and container are the same as in the success listeners; only the message on
        // line 102 is different.
        AppUtils.openPage(customerData, transaction, R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(owner.parent.owner.caller.parent.owner.caller.parent.owner.listener.parent.ancestor.parent.owner.m(),
                "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();
    }
}
