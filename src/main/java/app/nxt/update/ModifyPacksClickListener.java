package app.nxt.update;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Leaves the modify-packs page for the older PaymentCollectionFragment, carrying over that page's
 * customer data.
 */
public class ModifyPacksClickListener implements DialogInterface.OnClickListener {

    public final RenewChannelOwner owner;

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        c.k.b.r fm = owner.outer.holder.fragment.A;

        // The lookup needs the "ModifyPacksPage" tag; an absent page throws at requireNonNull.
        ModifyPacksFragment3 modifyPacksFragment = (ModifyPacksFragment3) fm.I("ModifyPacksPage");
        JSONObject customerData = Objects.requireNonNull(modifyPacksFragment).customerData;
        c.k.b.a_2 ft = new c.k.b.a_2(fm);
        ft.f(R.id.main_activity_customer_fragment, new PaymentCollectionFragment(customerData), "PaymentCollectionPage");
        ft.c();
    }

    public ModifyPacksClickListener(RenewChannelOwner owner) {
        this.owner = owner;
    }
}
