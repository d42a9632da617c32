/*
 * Dialog button handler that finds the fragment tagged "ModifyPacksPage" in the owner's parent
 * fragment manager and replaces the customer container with a new page.
 */
package app.nxt.update;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.content.DialogInterface;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Leaves the modify-packs page for the success page (PaymentCollectionFragment, "SuccessPage"), carrying over that page's
 * customer data.
 */
public class ModifyPacksClickListener implements DialogInterface.OnClickListener {

    public final ModifyPacksFragment3 owner;

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        FragmentManager fm = owner.getParentFragmentManager();

        // The tagged instance is read rather than owner itself; if no fragment has that tag,
        // requireNonNull throws and the page does not change.
        ModifyPacksFragment3 modifyPacksFragment = (ModifyPacksFragment3) fm.findFragmentByTag("ModifyPacksPage");
        JSONObject customerData = Objects.requireNonNull(modifyPacksFragment).customerData;
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_activity_customer_fragment, new PaymentCollectionFragment(customerData), "SuccessPage");
        // commit() applies the switch after the click handler returns, not at once.
        ft.commit();
    }

    public ModifyPacksClickListener(ModifyPacksFragment3 owner) {
        this.owner = owner;
    }
}
