/*
 * Sends a Volley string request whose headers declare a form-encoded body and carry the stored
 * "access" preference as the Authorization value.
 */
package app.nxt.update;

import app.util.AppUtils;
import app.billing.db.BillingDatabase;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class AuthHeaderRequest2 extends StringRequest {
    public final WalletStatusResponseListener owner;

    public AuthHeaderRequest2(final WalletStatusResponseListener owner, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }
    @Override

    public Map<String, String> getHeaders() {
        Map<String, String> headers = AppUtils.mapOf("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Authorization", BillingDatabase.getPreference(this.owner.owner.owner.owner.fragment.getContext(), "access"));
        return headers;
    }
}
