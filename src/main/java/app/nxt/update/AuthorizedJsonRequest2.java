/*
 * A Volley JSON request built exactly like a JsonObjectRequest, except that getHeaders returns a
 * JSON content type and the stored "access" preference as Authorization. The context for reading
 * that preference comes from the ReportResponseHandler owner chain.
 */
package app.nxt.update;

import java.util.Map;

import org.json.JSONObject;

import app.util.AppUtils;
import app.billing.db.BillingDatabase;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * JSON request of the other-pack plan call that sends the stored "access" preference as the
 * Authorization header.
 */
public class AuthorizedJsonRequest2 extends JsonObjectRequest {
    public final ReportResponseHandler owner;

    public AuthorizedJsonRequest2(ReportResponseHandler owner, int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = AppUtils.mapOf("Content-Type", "application/json");
        // Read on every getHeaders call, so the token current at send time is used rather than one
        // captured at construction.
        headers.put("Authorization", BillingDatabase.getPreference(owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(), "access"));
        return headers;
    }
}
