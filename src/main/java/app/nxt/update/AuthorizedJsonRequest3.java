/*
 * Volley JSON object request whose headers are a JSON content type plus an Authorization value
 * read from the stored "access" preference each time Volley asks for headers.
 */
package app.nxt.update;

import java.util.Map;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public class AuthorizedJsonRequest3 extends JsonObjectRequest {

  public final PlanLookupListener owner;

    public AuthorizedJsonRequest3(PlanLookupListener owner, int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
     this.owner = owner;
    }

    @Override
    public Map<String, String> getHeaders()
    {
        Map<String,String>  headers=AppUtils.mapOf("Content-Type", "application/json");
        // The Context is found by walking the owner chain up to the page; a null link anywhere in
        // that chain throws while the headers are built.
        headers.put("Authorization", BillingDatabase.getPreference(this.owner.owner.confirmListener.applyListener.page.getContext(),"access"));
        return headers;
    }
}
