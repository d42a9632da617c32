/*
 * Sends a Volley JSON object request that carries a JSON content type and an Authorization header
 * taken from the stored "access" preference. The owner is kept only so getHeaders can walk the
 * owner chain to a context when Volley asks for the headers.
 */
package app.nxt.update;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.util.AppUtils;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import app.billing.db.BillingDatabase;

public class AuthorizedJsonRequest extends JsonObjectRequest {
    public final PlanSubmitResponseListener owner;

    public AuthorizedJsonRequest(PlanSubmitResponseListener owner, int method, String url, JSONObject jsonRequest,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.owner = owner;
    }

    /**
     * Passing some request headers
     */
    @Override
    public Map<String, String> getHeaders() {
        // The map is rebuilt on every call, so each header read picks up the current "access"
        // preference value.
        HashMap<String, String> headers = AppUtils.mapOf("Content-Type", "application/json");
        headers.put("Authorization", BillingDatabase.getPreference(owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(), "access"));
        return headers;
    }
}
