package app.nxt.update;

import java.util.Map;

import org.json.JSONObject;

import app.AppUtils;
import app.billing.db.BillingDatabase;
import e.a.b.Response;
import e.a.b.x.JsonObjectRequest;

/**
 * JSON request that sends the stored "access" preference as the Authorization header.
 */
public class AuthorizedJsonRequest5 extends JsonObjectRequest {
    public final PlanResponseListener owner;
    public AuthorizedJsonRequest5(PlanResponseListener owner, int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method,url,jsonRequest, listener,errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getHeaders(){
        // Headers are built again on each call, so a refreshed token is picked up on retry.
        Map<String, String> headers = AppUtils.mapOf("Content-Type", "application/json");
        // The value is sent as stored, with no scheme prefix added.
        headers.put("Authorization", BillingDatabase.getPreference(owner.parent.parent.parent.parent.parent.handler.callback.parent.this$2.this$1.this$0.getContext(),"access"));
        return headers;
    }
}
