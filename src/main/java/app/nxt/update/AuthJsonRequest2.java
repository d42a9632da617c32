/*
 * Volley string request that sends a form-urlencoded content type and an Authorization header. The
 * header holds the stored "access" preference, read with the context of the fragment reached
 * through the listener's parent chain.
 */
package app.nxt.update;

import java.util.Map;

import app.util.AppUtils;
import app.billing.db.BillingDatabase;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class AuthJsonRequest2 extends StringRequest {

    public final WalletUpdateListener parent;

    public AuthJsonRequest2(WalletUpdateListener parent, int method, String url,
                     Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.parent = parent;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = AppUtils.mapOf("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Authorization", BillingDatabase.getPreference(parent.owner.parent.owner.fragment.getContext()
, "access"));
        return headers;
    }
}
