/*
 * Volley JSON object request whose headers are a JSON content type plus an Authorization value
 * read from the stored "access" preference each time headers are requested.
 */
package app.nxt.update;

import java.util.Map;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public class AuthorizedPlanRequest extends JsonObjectRequest {
    public final OtherPackReportListener owner;

   public AuthorizedPlanRequest(OtherPackReportListener owner, int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getHeaders()
    {
        Map<String,String> headers=AppUtils.mapOf("Content-Type", "application/json");
        // The Context comes from following the owner chain up to the renewal fragment; a null link
        // anywhere throws while headers are built.
        headers.put("Authorization", BillingDatabase.getPreference(owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(),"access"));
        return headers;
    }
}
