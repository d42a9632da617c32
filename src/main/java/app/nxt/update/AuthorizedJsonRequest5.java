/*
 * Volley JSON request that adds two headers to every call: a JSON content type and an
 * Authorization value. The Authorization value is the stored "access" preference, and its context
 * is reached through the owner chain of the listener passed in.
 */
package app.nxt.update;

import java.util.Map;

import org.json.JSONObject;

import app.util.AppUtils;
import app.billing.db.BillingDatabase;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public class AuthorizedJsonRequest5 extends JsonObjectRequest {
    public final PlanResponseListener owner;
    public AuthorizedJsonRequest5(PlanResponseListener owner, int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method,url,jsonRequest, listener,errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getHeaders(){
        Map<String, String> headers = AppUtils.mapOf("Content-Type", "application/json");
        // This is read on each getHeaders call, so the request carries whichever token is stored
        // when Volley builds the headers.
        headers.put("Authorization", BillingDatabase.getPreference(owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(),"access"));
        return headers;
    }
}
