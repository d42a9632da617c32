/*
 * Handles the button of a failure dialog: it reads the customer JSON held by the fragment tagged
 * Add_channel_NXT, replaces the customer container with a payment collection page for that
 * customer, and shows a long toast saying the request failed. The fragment manager and the context
 * both come through the owner.owner.holder.confirmListener.applyListener.page chain, so that page
 * must still be attached when the button is pressed.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public  class AddChannelFailureListener  implements DialogInterface.OnClickListener  {
    public final NxtStatusCallback5 owner;

    public AddChannelFailureListener(NxtStatusCallback5 parentOwner) {
        this.owner = parentOwner;
    }


    @Override
    public void onClick(DialogInterface ignored, int which) {
        FragmentManager fragmentManager = owner.owner.holder.confirmListener.applyListener.page.getParentFragmentManager();

        // Get the Add_channel_NXT fragment by its tag
        String fragmentName = "Add_channel_NXT";
        // The lookup only finds the page if it was added under the Add_channel_NXT tag; otherwise
        // this returns null.
        NxtAddChannelPage targetFragment = (NxtAddChannelPage) fragmentManager.findFragmentByTag(fragmentName);

        // Fails fast with a NullPointerException when no fragment carries the tag, before any
        // transaction is begun.
        Objects.requireNonNull(targetFragment);
        JSONObject customerData = targetFragment.customer;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // navigate to NXTPaymentCollectionPage
        NxtPaymentCollectionFragment paymentCollectionFragment = new NxtPaymentCollectionFragment(customerData);
        // Removes whatever fragment sits in main_activity_customer_fragment and registers the new
        // page under the NXTPaymentCollectionPage tag.
        transaction.replace(R.id.main_activity_customer_fragment, paymentCollectionFragment, "NXTPaymentCollectionPage");
        // commit schedules the swap rather than running it at once, so the toast below is shown
        // without waiting for the new page.
        transaction.commit();
        Toast.makeText(owner.owner.holder.confirmListener.applyListener.page.getContext()
, "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();
    }
}
