/*
 * A Volley string request whose headers are the form-encoded content type plus an Authorization
 * header. The Authorization value is taken from the stored access preference each time Volley asks
 * for the headers.
 */
package app.nxt.update;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;

public  class AuthenticatedRequest2 extends StringRequest {
    public final WalletResponseListener parent;

    public AuthenticatedRequest2(WalletResponseListener parentOwner, int i, String url, Response.Listener responseListener,
                                Response.ErrorListener error) {
        super(i, url, responseListener, error);
        this.parent = parentOwner;
    }

    @Override
    public Map<String, String> getHeaders() {

        //creating a string map containing headers
        HashMap headers = AppUtils.mapOf("Content-Type", "application/x-www-form-urlencoded");
        // The value is read when the request is sent, not when it is built, so an access value
        // stored after construction is still used. It is sent as stored, with no scheme prefix
        // added.
        String auth = BillingDatabase.getPreference(parent.owner.fragment.getContext()
, "access");
        headers.put("Authorization", auth);

        return headers;
    }
}
