/*
 * Volley string request that adds a form-encoded content type and an Authorization header to each
 * call it makes.
 */
package app.nxt.update;

import app.billing.db.BillingDatabase;

import java.util.HashMap;
import java.util.Map;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class AuthenticatedRequest extends StringRequest {
    public final WalletResponseListener owner;

    public AuthenticatedRequest(WalletResponseListener owner, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "application/x-www-form-urlencoded");
        // The header value is the stored "access" preference, read through the wallet listener's
        // fragment context each time getHeaders() runs rather than when the request is built.
        params.put("Authorization", BillingDatabase.getPreference(this.owner.owner.fragment.getContext()
, "access"));
        return params;
    }
}
