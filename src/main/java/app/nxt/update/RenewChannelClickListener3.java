/*
 * Dialog button handler that stores the flag preference as S and writes the stbId preference. It
 * then replaces the customer container with a RenewChannelFragment for the parent's customerData,
 * tagged renew_channel_BRDS.
 */
package app.nxt.update;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import android.content.DialogInterface;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.billing.db.BillingDatabase;

public  class RenewChannelClickListener3   implements DialogInterface.OnClickListener  {
    public final ModifyPacksFragment3 parent;

    public RenewChannelClickListener3(ModifyPacksFragment3 parentOwner) {
        this.parent = parentOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both preferences are written before navigation, so they are already set when the renew
        // page is created.
        BillingDatabase.setPreference(parent.getContext(), "flag", "S");
        BillingDatabase.setPreference(parent.getContext(), "stbId",
                BillingDatabase.getPreference(parent.getContext(), "stbId"));
        FragmentActivity hostActivity = parent.getActivity();
        // A detached parent has no activity. The NullPointerException here escapes the click
        // handler after both preferences have already been written.
        Objects.requireNonNull(hostActivity);
        FragmentManager fragmentManager = hostActivity.getSupportFragmentManager(); // gets the fragment manager
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction(); // creates a fragment transaction
        // navigate to renew_channel_BRDS
        RenewChannelFragment renewChannelFragment = new RenewChannelFragment(parent.customerData);
        // The renew page takes the parent's place in main_activity_customer_fragment.
        fragmentTransaction.replace(R.id.main_activity_customer_fragment, renewChannelFragment, "renew_channel_BRDS");
        fragmentTransaction.commit();
    }
}
