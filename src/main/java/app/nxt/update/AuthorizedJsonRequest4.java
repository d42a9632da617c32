/*
 * Volley JSON request that adds a JSON content type and an Authorization header taken from the
 * stored "access" preference.
 */
package app.nxt.update;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public class AuthorizedJsonRequest4 extends JsonObjectRequest {

    /**
     * Listener whose owner chain leads to the fragment whose context is used to look up the stored
     * preference.
     */
    public final ModeStatusResponseListener owner;

    public AuthorizedJsonRequest4(ModeStatusResponseListener statusOpenBharatFighting, int method, String url, JSONObject jsonObject, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(method, url, jsonObject, responseListener, errorListener);
        this.owner = statusOpenBharatFighting;
    }

    @Override
    public Map<String, String> getHeaders() {

        HashMap<String, String> headers = AppUtils.mapOf("Content-Type", "application/json");
        // Read each time the headers are built, so the value stored when the request is sent is
        // the one used.
        headers.put("Authorization", BillingDatabase.getPreference(owner.page.owner.confirm.renew.f.getContext(), "access"));
        return headers;
    }
}
