package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Failure dialog handler for Add Channel. It opens the NXT payment collection page for the same
 * customer and shows a failure toast.
 */
public  class AddChannelFailureListener  implements DialogInterface.OnClickListener  {
    public final AddChannelOwner owner;

    public AddChannelFailureListener(AddChannelOwner parentOwner) {
        this.owner = parentOwner;
    }


    @Override
    public void onClick(DialogInterface ignored, int which) {
        c.k.b.r fragmentManager = owner.parent.owner.listener.parent.ancestor.parent.owner.A;

        // Get the Add_channel_NXT fragment by its tag
        String fragmentName = "Add_channel_NXT";
        // Relies on the add-channel fragment being registered under the tag "Add_channel_NXT".
        NxtAddChannelPage targetFragment = (NxtAddChannelPage) fragmentManager.I(fragmentName);

        Objects.requireNonNull(targetFragment);
        JSONObject customerData = targetFragment.customer;
        c.k.b.a_2 transaction = new c.k.b.a_2(fragmentManager);
        // navigate to NXTPaymentCollectionPage
        NxtPaymentCollectionFragment paymentCollectionFragment = new NxtPaymentCollectionFragment(customerData);
        // The replacement is tagged "NXTPaymentCollectionPage", so later lookups by that tag find
        // this fragment.
        transaction.f(R.id.main_activity_customer_fragment, paymentCollectionFragment, "NXTPaymentCollectionPage");
        // Commits the transaction; the navigation takes effect only once it is committed.
        transaction.c();
        Toast.makeText(owner.parent.owner.listener.parent.ancestor.parent.owner.m(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();
    }
}
