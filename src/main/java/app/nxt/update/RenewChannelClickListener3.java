package app.nxt.update;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.billing.db.BillingDatabase;

/**
 * Sets flag "S", writes back the stored stbId, then opens the renew channel page for the current
 * customer.
 */
public  class RenewChannelClickListener3   implements DialogInterface.OnClickListener  {
    public final RenewChannelOwner parent;

    public RenewChannelClickListener3(RenewChannelOwner parentOwner) {
        this.parent = parentOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BillingDatabase.setPreference(parent.ancestor.parent.owner.m(), "flag", "S");
        // Writes back the value it just read, so stbId stays unchanged.
        BillingDatabase.setPreference(parent.ancestor.parent.owner.m(), "stbId",
                BillingDatabase.getPreference(parent.ancestor.parent.owner.m(), "stbId"));
        c.k.b.e_2 hostActivity = parent.ancestor.parent.owner.j();
        Objects.requireNonNull(hostActivity);
        c.k.b.r fragmentManager = hostActivity.r(); // gets the fragment manager
        c.k.b.a_2 fragmentTransaction = new c.k.b.a_2(fragmentManager); // creates a fragment transaction
        // navigate to renew_channel_BRDS
        RenewChannelFragment renewChannelFragment = new RenewChannelFragment(parent.ancestor.parent.owner.customerJson);
        // The tag "renew_channel_BRDS" is what later lookups use to find this page.
        fragmentTransaction.f(R.id.main_activity_customer_fragment, renewChannelFragment, "renew_channel_BRDS");
        fragmentTransaction.c();
    }
}
