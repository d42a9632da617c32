/*
 * Reloads the payment collection page when the dialog button is pressed. It finds the fragment
 * tagged "NXTPaymentCollectionPage", takes its customerData and replaces the customer container
 * with a new NxtPaymentCollectionFragment for that customer.
 */
package app.nxt.update;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import android.content.DialogInterface;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

public class PaymentPageClickListener2 implements DialogInterface.OnClickListener {

    public final ImportStatusHandler page;

    /**
     * Instantiates a new Payment page click listener 2.
     *
     * @param page the page
     */
    public PaymentPageClickListener2(ImportStatusHandler page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager x = page.parent.fragment.getParentFragmentManager();
        NxtPaymentCollectionFragment fragment = (NxtPaymentCollectionFragment) x.findFragmentByTag("NXTPaymentCollectionPage");
        // requireNonNull throws if no fragment carries the tag, and nothing here catches it.
        JSONObject customerObject = Objects.requireNonNull(fragment).customerData;
        FragmentTransaction fragmentTransaction = x.beginTransaction();
        // The new page is registered under the same tag, so the next lookup finds this new
        // instance.
        fragmentTransaction.replace(R.id.main_activity_customer_fragment, new NxtPaymentCollectionFragment(customerObject), "NXTPaymentCollectionPage");
        fragmentTransaction.commit();
    }
}
