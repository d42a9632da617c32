/*
 * Volley JSON request that adds two headers to every call: a JSON content type and an
 * Authorization value read from the stored "access" preference. The caller fragment is kept only
 * to reach a context through its owner chain.
 */
package app.nxt.update;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public class AuthenticatedJsonRequest extends JsonObjectRequest {

    public final IncChangeFragment owner;

    public AuthenticatedJsonRequest(IncChangeFragment caller, int method, String url, JSONObject body, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
        this.owner = caller;
    }

    @Override
    public Map<String, String> getHeaders() {

        HashMap<String, String> params = AppUtils.mapOf("Content-Type",  "application/json");
        // The preference is read each time headers are built, so a changed stored value applies to
        // later requests.
        params.put("Authorization", BillingDatabase.getPreference(owner.owner.owner.fragment.owner.owner.owner.confirm.renew.f.getContext(), "access"));
        return params;
    }
}
