package app.nxt.update;

import app.billing.db.BillingDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Request that sends the stored access token as its Authorization header.
 */
public class AuthenticatedRequest extends e.a.b.x.k {
    public final ModifyPacksRequestOwner owner;

    public AuthenticatedRequest(ModifyPacksRequestOwner owner, int method, String url, e.a.b.q.b_2 listener, e.a.b.q.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> u() {
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "application/x-www-form-urlencoded");
        // The token is read from preferences each time the headers are built, so a refreshed token
        // is picked up on a later retry.
        params.put("Authorization", BillingDatabase.getPreference(this.owner.holder.fragment.m(), "access"));
        return params;
    }
}
