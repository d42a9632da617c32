/*
 * Dialog button handler that replaces the customer container with PaymentCollectionFragment2 for
 * the customer held by the fragment tagged "renew_channel_BRDS", found through the submit
 * listener's owning fragment.
 */
package app.nxt.update;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import android.content.DialogInterface;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

public class RenewChannelClickListener2 implements DialogInterface.OnClickListener {

    public final SubmitResponseListener2 owner;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FragmentManager fm = owner.parent.owner.getParentFragmentManager();

        // The null check on fm only guards the lookup; a null manager or a missing tag ends with
        // requireNonNull throwing on the next line, so no transaction is started.
        RenewChannelFragment fragment = (RenewChannelFragment) (fm != null ? fm.findFragmentByTag("renew_channel_BRDS") : null);
        JSONObject customer = Objects.requireNonNull(fragment).customerJson;
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_activity_customer_fragment, new PaymentCollectionFragment2(customer), "PaymentCollectionPage");
        ft.commit();
    }

    public RenewChannelClickListener2(SubmitResponseListener2 owner) {
        this.owner = owner;
    }
}
