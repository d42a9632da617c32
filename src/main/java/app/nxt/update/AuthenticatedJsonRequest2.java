/*
 * Sends a JSON request like JsonObjectRequest but with two headers: Content-Type application/json
 * and an Authorization value. The Authorization value comes from the access preference and is read
 * through requestHost's owner chain each time Volley asks for headers.
 */
package app.nxt.update;

import static app.billing.db.BillingDatabase.getPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import app.util.AppUtils;

public class AuthenticatedJsonRequest2 extends JsonObjectRequest {
    public final BasePackResponseListener requestHost;

    public AuthenticatedJsonRequest2(BasePackResponseListener t1, int method, String url, JSONObject requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.requestHost = t1;
    }

    @Override
    public Map<String, String> getHeaders() {
        HashMap headers = AppUtils.mapOf("Content-Type", "application/json");
        headers.put("Authorization", getPreference(this.requestHost.owner.owner.confirm.renew.f.getContext()
,"access"));
        return headers;
    }
}
