package app.nxt.update;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

/**
 * On a renew-channel request failure, goes back to the customer detail page. It reuses the
 * customer JSON held by the fragment tagged "renew_channel_BRDS".
 */
public class RenewChannelErrorListener implements Response.ErrorListener {
    public final RenewChannelController parent;

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            VolleyLog.b(
                    "Error (Collection Report API) : ",
                    error.getMessage());
            error.printStackTrace();

            // If that fragment is not found, requireNonNull throws and the empty catch leaves the
            // screen unchanged.
            FragmentManager fragmentManager = parent.holder.controller.outer.owner.A;
            JSONObject customerJson = ((ModifyPacksFragment2) Objects.requireNonNull(
                    fragmentManager.I("renew_channel_BRDS"))).customerJson;
            BackStackRecord custDetFragTransaction = new BackStackRecord(fragmentManager);
            custDetFragTransaction.f(R.id.main_activity_customer_fragment, new CustomerDetailFragment(customerJson), "PaymentCollectionPage");
            custDetFragTransaction.c();
        } catch (Exception exception) {
        }
    }

    public RenewChannelErrorListener(RenewChannelController g) {
        parent = g;
    }
}
