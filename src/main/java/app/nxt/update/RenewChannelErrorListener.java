/*
 * When the renew-channel request fails, logs the error and replaces the customer fragment
 * container with a payment collection page for the customer of the fragment tagged
 * "renew_channel_BRDS". Any exception after logging is swallowed by an empty catch.
 */
package app.nxt.update;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

public class RenewChannelErrorListener implements Response.ErrorListener {
    public final PackageSmsResponseListener parent;

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            VolleyLog.e(
                    "Error (Collection Report API) : ",
                    error.getMessage());
            error.printStackTrace();

            FragmentManager fragmentManager = parent.parent.owner.holder.getParentFragmentManager();
            // requireNonNull throws if that tag is gone. The empty catch absorbs it and the
            // current page stays in place.
            JSONObject customerJson = ((RenewChannelFragment) Objects.requireNonNull(
                    fragmentManager.findFragmentByTag("renew_channel_BRDS"))).customerJson;
            FragmentTransaction custDetFragTransaction = fragmentManager.beginTransaction();
            // The transaction is committed at once and tagged "PaymentCollectionPage" for later
            // lookups.
            custDetFragTransaction.replace(R.id.main_activity_customer_fragment, new PaymentCollectionFragment2(customerJson), "PaymentCollectionPage");
            custDetFragTransaction.commit();
        } catch (Exception exception) {
        }
    }

    public RenewChannelErrorListener(PackageSmsResponseListener g) {
        parent = g;
    }
}
