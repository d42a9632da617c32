/*
 * On a dialog click, replaces the main customer container with an NxtPaymentCollectionFragment.
 * That fragment is built for the customer held by the fragment tagged Add_channel_NXT. A success
 * toast is then shown.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public class NxtPaymentClickListener2 implements DialogInterface.OnClickListener {
    public final NxtStatusCallback5 owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = this.owner.owner.holder.confirmListener.applyListener.page.getParentFragmentManager();
        // If no fragment with that tag is in the parent fragment manager, requireNonNull throws
        // out of onClick, so no transaction runs and no toast is shown.
        NxtAddChannelPage addChannelPage2 = (NxtAddChannelPage) Objects.requireNonNull(fragmentManager.findFragmentByTag("Add_channel_NXT"));
        JSONObject customer = addChannelPage2.customer;
        NxtPaymentCollectionFragment paymentCollectionPage = new NxtPaymentCollectionFragment(customer);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_activity_customer_fragment, paymentCollectionPage,"NXTPaymentCollectionPage");
        // commit schedules the swap instead of running it at once; the new fragment is registered
        // under the tag NXTPaymentCollectionPage.
        transaction.commit();

        Toast.makeText(this.owner.owner.holder.confirmListener.applyListener.page.getContext(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();
    }

    public NxtPaymentClickListener2(NxtStatusCallback5 confirmDialogOwner) {
        this.owner = confirmDialogOwner;
    }
}
