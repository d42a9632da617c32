/*
 * A Volley string request that adds two headers to each call, a form-urlencoded content type and
 * an Authorization token; the response and error listeners passed in handle the results.
 */
package app.nxt.update;

import java.util.Map;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class AuthHeaderRequest extends StringRequest {
    public final WalletResponseListener parent;

    public AuthHeaderRequest(WalletResponseListener parent, int method, String url, Response.Listener listener, Response.ErrorListener errorListener){
        super( method, url, listener, errorListener );
        this.parent = parent;

    }
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = AppUtils.mapOf("Content-Type", "application/x-www-form-urlencoded");
        // The token is read from the "access" preference each time Volley builds headers, so a
        // token saved later is still picked up.
        headers.put("Authorization", BillingDatabase.getPreference(parent.owner.fragment.getContext(), "access"));
        return headers;
    }
}
