package app.nxt.update;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import e.a.b.DefaultRetryPolicy;
import e.a.b.Request;
import e.a.b.Response;
import e.a.b.x.JsonObjectRequest;

/**
 * Handles the brand-change reply by forwarding its status to the brand-status endpoint.
 */
public class SubmitResponseOwner implements Response.Listener {
    public final BrandChangeParent owner;
    public final String agentId;
    public final JSONObject request;
    public final JSONArray packages;
    public SubmitResponseOwner(final BrandChangeParent owner,final String agentId, final JSONObject request,final JSONArray packages){
        this.owner=owner;
        this.agentId=agentId;
        this.request=request;
        this.packages=packages;
    }
    @Override
    public void onResponse(Object arg0) {
        JSONObject response = (JSONObject) arg0;
        synchronized (this) {
            try {
                // Both "err_message" and "status" are required; if either is missing, nothing is
                // forwarded.
                String msg=response.getString("err_message");
                String rcode=response.getString("status");
                Log.e("re_res",response.toString());
                JSONObject re_request=new JSONObject();
                re_request.put("stb_id",BillingDatabase.getPreference(owner.parent.parent.origin.this$1.this$0.m(),"stbId"));
                re_request.put("agent_id",agentId);
                re_request.put("r_code",rcode);
                // pkgtype and pkgcode come from the original request, so that request must carry
                // both.
                re_request.put("pkgtype",request.getString("pkgtype"));
                re_request.put("pkgcode",request.getString("pkgcode"));
                re_request.put("status",msg);
                Log.e("re_request",re_request.toString());

                JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST,"https://api.service.example/prod/app-change-brds-status", re_request, new SubmitResponseListener2(this), new CollectionReportErrorListener13(this));
                // 50-second timeout, up to 5 retries, constant timeout; a stalled call can last
                // about five minutes.
                objectRequest.mRetryPolicy = new DefaultRetryPolicy(50000, 5, 1.0f);
                // Uses the screen's shared queue rather than a private one.
                owner.parent.parent.origin.this$1.val$k.add(objectRequest);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
