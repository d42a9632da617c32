/*
 * Dialog button handler that replaces the customer fragment area with a payment collection screen
 * for the customer held by the add-channel page, then shows a success toast. It finds that page by
 * its tag in the parent fragment manager of the page reached through the owner chain.
 */
package app.nxt.update;

import androidx.fragment.app.FragmentManager;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

import org.json.JSONObject;

public class NxtPaymentClickListener implements DialogInterface.OnClickListener
{

    public final UpdateResponseDialogListener owner;

    public NxtPaymentClickListener(UpdateResponseDialogListener updateResponseDialogListener)
    {
        super();
        owner = updateResponseDialogListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        FragmentManager fragmentmanager = owner.owner.owner.owner.confirmListener.applyListener.page.getParentFragmentManager();
        NxtAddChannelPage page = (NxtAddChannelPage) fragmentmanager.findFragmentByTag("Add_channel_NXT");
        // If no fragment carries the tag Add_channel_NXT, this throws NullPointerException, and
        // neither the screen change nor the toast happens.
        Objects.requireNonNull(page);
        JSONObject customerJson = page.customer;
        FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
        fragmenttransaction.replace(R.id.main_activity_customer_fragment, new NxtPaymentCollectionFragment(customerJson), "NXTPaymentCollectionPage");
        fragmenttransaction.commit();
        Toast.makeText(owner.owner.owner.owner.confirmListener.applyListener.page.getContext(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();
    }
}
