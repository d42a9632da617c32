/*
 * Receives the reply to a pack-change request and forwards its outcome to a status service. The
 * reply's "status" and "err_message" become r_code and status in a new record, along with the
 * stored STB id, the agent id and the original request's pkgtype and pkgcode. The record is posted
 * on a one-off queue. Its reply goes to SubmitResponseListener2 and its errors go to
 * CollectionReportErrorListener13, both given this object.
 */
package app.nxt.update;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import app.util.AppUtils;

public class SubmitResponseOwner implements Response.Listener {
    public final RenewChannelFragment owner;
    public final String agentId;
    /**
     * Only pkgtype and pkgcode are read from it, and each goes into the status record.
     */
    public final JSONObject request;
    public final JSONArray packages;
    public SubmitResponseOwner(final RenewChannelFragment owner,final String agentId, final JSONObject request,final JSONArray packages){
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
                // Both keys must be present. If either is missing, getString throws JSONException
                // into the catch below, which only logs, so nothing is sent.
                String msg=response.getString("err_message");
                String rcode=response.getString("status");
                Log.e("re_res",response.toString());
                JSONObject re_request=new JSONObject();
                re_request.put("stb_id",BillingDatabase.getPreference(owner.getContext(),"stbId"));
                re_request.put("agent_id",agentId);
                re_request.put("r_code",rcode);
                re_request.put("pkgtype",request.getString("pkgtype"));
                re_request.put("pkgcode",request.getString("pkgcode"));
                re_request.put("status",msg);
                Log.e("re_request",re_request.toString());

                JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST,"https://api.service.example/prod/app-change-brds-status", re_request, new SubmitResponseListener2(this), new CollectionReportErrorListener13(this));
                // The first attempt waits 50 s, and there are five retries. Volley adds timeout ×
                // 1.0 per retry, so the waits grow 50, 100, 200, 400, 800 and 1600 s.
                objectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, 1.0f));
                // The screen keeps no shared queue, so a started queue with a zero-size cache is made here.
                RequestQueue queue = AppUtils.newRequestQueue(new DiskBasedCache(owner.getContext().getCacheDir(), 0), new BasicNetwork(new HurlStack()));
                // Registered before add, so the stop is in place when the request completes and
                // the queue's threads end after this one request.
                queue.addRequestFinishedListener(finished -> queue.stop());
                queue.add(objectRequest);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
