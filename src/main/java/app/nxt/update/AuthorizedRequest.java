package app.nxt.update;

import java.util.Map;

import app.billing.db.BillingDatabase;

import e.a.a.a.GeneratedOutlineSupport;
import e.a.b.Response;
import e.a.b.x.StringRequest;

/**
 * String request whose headers carry a form content type and the stored access token.
 */
public class AuthorizedRequest extends StringRequest {

    public final WalletUpdateResponseListener owner;

    public AuthorizedRequest(WalletUpdateResponseListener walletUpdateResponseListener, int i, String s, Response.Listener responselistener, Response.ErrorListener errorlistener) {
        super(i, s, responselistener, errorlistener);
        owner = walletUpdateResponseListener;
    }

    // form content type plus the stored access token
    @Override
    public Map<String, String> u() {
        Map<String, String> map = GeneratedOutlineSupport.j("Content-Type", "application/x-www-form-urlencoded");
        // The token is sent as stored, with no scheme prefix added here.
        map.put("Authorization", BillingDatabase.getPreference(owner.parent.owner.holder.fragment.m(), "access"));
        return map;
    }
}
