/*
 * Volley string request that sends a form-encoded content type and an Authorization header read
 * from stored preferences. The listener passed as its first argument is kept so the header lookup
 * can reach the fragment's context through its owner chain.
 */
package app.nxt.update;

import java.util.Map;

import app.billing.db.BillingDatabase;

import app.util.AppUtils;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class AuthorizedRequest extends StringRequest {

    public final WalletUpdateResponseListener owner;

    public AuthorizedRequest(WalletUpdateResponseListener walletUpdateResponseListener, int i, String s, Response.Listener responselistener, Response.ErrorListener errorlistener) {
        super(i, s, responselistener, errorlistener);
        owner = walletUpdateResponseListener;
    }

    // form content type plus the stored access token
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = AppUtils.mapOf("Content-Type", "application/x-www-form-urlencoded");
        // The token is read each time getHeaders is called, so a token stored after this object
        // was built is still the one sent.
        map.put("Authorization", BillingDatabase.getPreference(owner.parent.owner.owner.fragment.getContext(), "access"));
        return map;
    }
}
