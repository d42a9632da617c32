/*
 * On a dialog click, opens PaymentCollectionFragment2 in the main customer container. It is given
 * the customerJson of the fragment tagged renew_channel_BRDS, found through handler's parent
 * fragment manager.
 */
package app.nxt.update;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public class RenewChannelClickListener implements DialogInterface.OnClickListener {
    public final RenewChannelFragment handler;

    @Override
    public void onClick(DialogInterface di, int which) {
        FragmentManager fragmentManager = this.handler.getParentFragmentManager();
        RenewChannelFragment renewFragment = (RenewChannelFragment) (fragmentManager != null ? fragmentManager.findFragmentByTag("renew_channel_BRDS") : null);
        // With no fragment under that tag, this throws NullPointerException out of onClick before
        // any transaction starts; customerJson is read from the tagged fragment, not from handler.
        Objects.requireNonNull(renewFragment);
        JSONObject customerJson = renewFragment.customerJson;
        PaymentCollectionFragment2 paymentFragment = new PaymentCollectionFragment2(customerJson);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_activity_customer_fragment, paymentFragment, "PaymentCollectionPage");
        transaction.commit();
    }

    public RenewChannelClickListener(RenewChannelFragment handler) {
        this.handler = handler;
    }
}
