/*
 * Volley string request that sends a form-encoded content type and an Authorization header, whose
 * value is the stored "access" preference read through the owner chain's activity.
 */
package app.nxt.update;

import java.util.Map;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class AuthenticatedFormRequest extends StringRequest {
    public final EndDateStatusListener owner;

    public AuthenticatedFormRequest(EndDateStatusListener O, int meth, String url, Response.Listener Resp, Response.ErrorListener Erro) {
        super(meth, url, Resp, Erro);
        owner = O;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The preference is read each time Volley asks for headers, not when the request is
        // constructed.
        Map<String, String> header = AppUtils.mapOf("Content-Type", "application/x-www-form-urlencoded");
        header.put("Authorization", BillingDatabase.getPreference(owner.fragment.owner.owner.fragment.getActivity()
, "access"));
        return header;
    }
}
