/*
 * A Volley JSON request built exactly like a JsonObjectRequest, except that getHeaders returns a
 * JSON content type plus the stored "access" preference as Authorization. The preference is read
 * through the context of a fragment reached by the owner chain.
 */
package app.nxt.update;

import java.util.Map;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * Volley JSON request of the other pack renewal that sends the stored "access" preference as its
 * Authorization header.
 */
public class AuthJsonRequest extends JsonObjectRequest {
    public final OtherPackRenewalListener owner;

    public AuthJsonRequest(OtherPackRenewalListener owner, int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = AppUtils.mapOf("Content-Type", "application/json");
        // The preference is read each time Volley asks for headers, not when the request is built,
        // so the value stored at send time is used.
        headers.put("Authorization", BillingDatabase.getPreference(owner.owner.fragment.owner.owner.owner.confirm.renew.f.getContext(), "access"));
        return headers;
    }
}
