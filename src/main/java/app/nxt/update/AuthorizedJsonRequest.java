package app.nxt.update;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.util.AppUtils;
import e.a.b.Response;
import e.a.b.x.JsonObjectRequest;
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
    public Map<String, String> u() {
        HashMap<String, String> headers = AppUtils.j("Content-Type", "application/json");
        headers.put("Authorization", BillingDatabase.getPreference(owner.owner.owner.owner.owner.owner.caller.source.owner.outer.outer.outer.m(), "access"));
        return headers;
    }
}
