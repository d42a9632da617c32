/*
 * Dialog button handler that moves from the add-channel page to payment collection after a pack is
 * added. It finds the page tagged "Add_channel_NXT", takes its customer, opens an
 * NxtPaymentCollectionFragment for that customer, then shows a toast. Both the manager and the
 * context come from the page held by the outer listener's confirm and apply listeners.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public class NxtPaymentNavigationListener implements DialogInterface.OnClickListener {
    public final MsoAddPackResponseListener outer;
    public NxtPaymentNavigationListener(MsoAddPackResponseListener outer){
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = outer.confirmListener.applyListener.page.getParentFragmentManager();
        NxtAddChannelPage nxtAddChannelPage = (NxtAddChannelPage)fragmentManager.findFragmentByTag("Add_channel_NXT");
        // With no page under that tag this throws, so no transaction is begun or committed.
        Objects.requireNonNull(nxtAddChannelPage);
        // The same customer object, not a copy, is handed to the payment page.
        JSONObject customer = nxtAddChannelPage.customer;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        NxtPaymentCollectionFragment nxtPaymentCollectionPage = new NxtPaymentCollectionFragment(customer);
        // The page replaces the main customer container, tagged "NXTPaymentCollectionPage" for
        // later lookup.
        fragmentTransaction.replace(R.id.main_activity_customer_fragment, nxtPaymentCollectionPage, "NXTPaymentCollectionPage");
        fragmentTransaction.commit();
        Toast.makeText(outer.confirmListener.applyListener.page.getContext(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();
    }
}
