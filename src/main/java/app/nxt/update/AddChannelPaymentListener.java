/*
 * Handles a dialog button click by replacing the main customer container with a payment collection
 * screen for the customer held by the fragment tagged "Add_channel_NXT", then shows a success
 * toast. The fragment manager and activity are both reached through the holder's listener chain.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

public class AddChannelPaymentListener implements DialogInterface.OnClickListener {
    public final AddPackResponseListener holder;

    public AddChannelPaymentListener(AddPackResponseListener C) {
        holder = C;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FragmentManager rT = holder.confirmListener.applyListener.page.getParentFragmentManager();
        NxtAddChannelPage npf = (NxtAddChannelPage) rT.findFragmentByTag("Add_channel_NXT");
        // Throws NullPointerException when no fragment carries that tag, so no transaction is
        // begun and no toast is shown.
        Objects.requireNonNull(npf);
        final JSONObject sub_customer = npf.customer;
        FragmentTransaction TXObj = rT.beginTransaction();
        TXObj.replace(R.id.main_activity_customer_fragment, new NxtPaymentCollectionFragment(sub_customer), "NXTPaymentCollectionPage");
        TXObj.commit();
        Toast.makeText(holder.confirmListener.applyListener.page.getActivity(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();

    }
}
