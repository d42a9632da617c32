package app.nxt.update;

import java.util.Map;

import app.AppUtils;
import app.billing.db.BillingDatabase;

/**
 * String request that sends form-encoded headers and the stored "access" value as Authorization.
 */
public class AuthJsonRequest2 extends e.a.b.x.k {

    public final ActivationPage parent;

    public AuthJsonRequest2(ActivationPage parent, int method, String url,
                     e.a.b.q.b_2 listener, e.a.b.q.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.parent = parent;
    }

    @Override
    public Map<String, String> u() {
        Map<String, String> headers = AppUtils.mapOf("Content-Type", "application/x-www-form-urlencoded");
        // The token is read on each header build, so a refreshed "access" value is picked up
        // without recreating the request.
        headers.put("Authorization", BillingDatabase.getString(parent.owner.fragment.outer.outerOwner.m(), "access"));
        return headers;
    }
}
