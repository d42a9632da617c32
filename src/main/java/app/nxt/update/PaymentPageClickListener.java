/*
 * Dialog button handler that opens a payment collection screen for the customer held by the
 * ModifyPacksFragment tagged Add_channel_brds, then shows a success toast.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class PaymentPageClickListener implements DialogInterface.OnClickListener {

    public final ActivatePackagesListener host;

    public PaymentPageClickListener(ActivatePackagesListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // return to the payment collection page
        FragmentManager manager = host.holder.getFragmentManager();

        ModifyPacksFragment frag = (ModifyPacksFragment) manager
                .findFragmentByTag("Add_channel_brds");
        // requireNonNull throws if no fragment carries that tag, so this handler only works while
        // that screen is in the manager.
        JSONObject customerJson = Objects.requireNonNull(frag).customer;

        FragmentTransaction transaction = manager.beginTransaction();

        // This uses add, not replace, so the new fragment sits over whatever already fills the
        // same container.
        transaction.add(R.id.main_activity_customer_fragment, new PaymentCollectionFragment2(customerJson),
                "PaymentCollectionPage");
        transaction.commit();

        Toast.makeText(host.holder.getContext(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();
    }
}
