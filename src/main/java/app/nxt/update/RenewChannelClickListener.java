package app.nxt.update;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog button that opens the payment collection page for the customer held by the
 * "renew_channel_BRDS" fragment.
 */
public class RenewChannelClickListener implements DialogInterface.OnClickListener {
    public final ChannelRenewHandler handler;

    @Override
    public void onClick(DialogInterface di, int which) {
        FragmentManager fragmentManager = this.handler.parent.callback.outer.outer.A;
        // If there is no manager or no fragment with that tag, requireNonNull throws before any
        // transaction is built.
        RenewChannelFragment renewFragment = (RenewChannelFragment) (fragmentManager != null ? fragmentManager.findFragmentByTag("renew_channel_BRDS") : null);
        Objects.requireNonNull(renewFragment);
        JSONObject customerJson = renewFragment.customerJson;
        PaymentCollectionFragment2 paymentFragment = new PaymentCollectionFragment2(customerJson);
        // The transaction is built straight on the manager and puts the payment page in the
        // customer fragment container.
        BackStackRecord transaction = new BackStackRecord(fragmentManager);
        transaction.f(R.id.main_activity_customer_fragment, paymentFragment, "PaymentCollectionPage");
        transaction.c();
    }

    public RenewChannelClickListener(ChannelRenewHandler handler) {
        this.handler = handler;
    }
}
