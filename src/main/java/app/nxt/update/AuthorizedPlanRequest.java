package app.nxt.update;

import java.util.Map;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import com.android.tools.r8.GeneratedOutlineSupport;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * Volley JSON request that sends the stored "access" preference as its Authorization header.
 */
public class AuthorizedPlanRequest extends JsonObjectRequest {
    public final ModifyPackDialog owner;

   public AuthorizedPlanRequest(ModifyPackDialog owner, int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> u()
    {
        // The header map is built fresh on every call, so a new access value is picked up the next
        // time headers are read.
        Map<String,String> headers=GeneratedOutlineSupport.j("Content-Type", "application/json");
        // If the preference is missing, whatever getPreference returns for it is sent as the
        // header value.
        headers.put("Authorization", BillingDatabase.getPreference(owner.owner.owner.owner.callback.listener.owner.this$2.this$1.this$0.m(),"access"));
        return headers;
    }
}
