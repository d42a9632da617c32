/*
 * Dialog button handler that swaps the add-channel page for the payment collection page and
 * confirms with a long toast. It reaches the hosting page's fragment manager through its
 * callback's owner chain. It reads the customer JSON from the fragment tagged "Add_channel_NXT",
 * so the payment page opens for that same customer.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class AddChannelClickListener implements DialogInterface.OnClickListener {
    public final NxtStatusCallback5 owner;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FragmentManager fm = owner.owner.holder.confirmListener.applyListener.page.getParentFragmentManager();

        // If no fragment in the parent manager carries this tag, requireNonNull throws and neither
        // the transaction nor the toast happens.
        NxtAddChannelPage nxtaddChannelFragment = (NxtAddChannelPage)fm.findFragmentByTag("Add_channel_NXT");
        JSONObject customer = Objects.requireNonNull(nxtaddChannelFragment).customer;
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_activity_customer_fragment, new NxtPaymentCollectionFragment(customer), "NXTPaymentCollectionPage");
        ft.commit();

        Toast.makeText(owner.owner.holder.confirmListener.applyListener.page.getContext(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();


    }

    public AddChannelClickListener(NxtStatusCallback5 owner) {

        this.owner = owner;
    }
}
