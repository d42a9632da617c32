/*
 * Acts on the JSON reply of an earlier box call and posts a follow-up record to the change-status
 * endpoint. A reply carrying "errorcode" is reported with flag "B", its reason and code, and the
 * box, operator, customer and agent ids. The answer to that report goes to AlertResponseListener
 * or ChangeStatusErrorListener2. Any other reply is recorded with flag "A", a switched activation
 * type and its "plan_list", and the answer goes to SuccessResponseListener or
 * NegateBasePackErrorListener2. Each branch builds its own Volley queue that shuts down once its
 * single request finishes, and every id and context is read through the holder's owner chain.
 */
package app.nxt.update;

import android.content.Context;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import app.billing.db.BillingDatabase;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

public class ChangeStatusResponseListener2 implements Response.Listener<JSONObject> {
    public final PlanResponseListener holder;

    public ChangeStatusResponseListener2(PlanResponseListener holder) {
        this.holder = holder;
    }
    @Override
    public void onResponse(JSONObject response) {
        // The lock is this listener instance, so two replies delivered to the same object are
        // handled one after the other; separate instances do not block each other.
        synchronized (this) {
            try {
                Log.e("response",response.toString());
                if(response.has("errorcode"))
                {
                    // The box reported an error: store it with flag "B"
                    Context context = holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext();
                    Objects.requireNonNull(context);
                    File cacheDir = context.getCacheDir();
                    // The disk cache is given a size limit of zero bytes, and this queue exists
                    // only for the one request added below.
                    Cache cache = new DiskBasedCache(cacheDir, 0);
                    Network network = new BasicNetwork(new HurlStack());
                    RequestQueue queue = new RequestQueue(cache, network);
                    queue.start();
                    // Any finished request stops the queue; since only one request is ever added,
                    // the queue's threads end after that call's response or error is delivered.
                    queue.addRequestFinishedListener(request -> queue.stop());
                    JSONObject para3 = new JSONObject();
                    try {
                        // A reply with "errorcode" but no "reason" makes getString throw
                        // JSONException here, which the inner catch handles, so no error report is
                        // posted.
                        para3.put("error", response.getString("reason"));
                        para3.put("errorcode", response.getString("errorcode"));
                        para3.put("flag", "B");
                        para3.put("stbId", holder.owner.owner.owner.owner.owner.stbId);
                        para3.put("operatorId", BillingDatabase.getPreference(holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(), "operatorId"));
                        para3.put("customerId", holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.customerJson.getString("customerId"));
                        Context context1 = holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext();
                        Objects.requireNonNull(context1);
                        para3.put("agent_id", BillingDatabase.getPreference(context1, "agentId"));
                        Log.i(" data",String.valueOf(para3));
                        String parms = "https://api.backend.example/prod/imcl_change_status";
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, parms, para3, new AlertResponseListener(this, response), new ChangeStatusErrorListener2(this));
                        // 180000 ms (180 s) timeout with zero retries; the backoff multiplier of 1
                        // has no effect when there are no retries.
                        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1f));
                        queue.add(jsonObjectRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // No request was added, so the finished-request listener would never fire;
                        // stopping here ends the threads that start() launched.
                        queue.stop();
                    }

                }
               else{
                    JSONObject jsonObject = new JSONObject();
                    // The type sent is the opposite of the holder's: "RENEW" becomes "NEW", and
                    // anything else, including "NEW", becomes "RENEW". A null activationType
                    // throws NullPointerException, which the outer catch prints, and nothing is
                    // posted.
                    if (holder.owner.owner.owner.owner.owner.activationType.equals("RENEW")) {
                        jsonObject.put("activation_type", "NEW");
                    } else {
                        jsonObject.put("activation_type", "RENEW");
                    }
                    jsonObject.put("stbId", holder.owner.owner.owner.owner.owner.stbId);
                    jsonObject.put("flag", "A");
                    // The reply must hold "plan_list"; without it JSONException reaches the outer
                    // catch before any queue is built, so no request is made.
                    jsonObject.put("nxt_result", response.getString("plan_list"));
                    jsonObject.put("stbId", holder.owner.owner.owner.owner.owner.stbId);
                    jsonObject.put("flag", "A");
                    jsonObject.put("operatorId", BillingDatabase.getPreference(holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(), "operatorId"));
                    jsonObject.put("customerId", holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.customerJson.getString("customerId"));
                    Context context = holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext();
                    Objects.requireNonNull(context);
                    jsonObject.put("agent_id", BillingDatabase.getPreference(context, "agentId"));
                    Log.e("OTHERBaseRes_req",jsonObject.toString());
                    Context context1 = holder.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext();
                    Objects.requireNonNull(context1);
                    File cacheDir = context1.getCacheDir();
                    Cache cache = new DiskBasedCache(cacheDir, 0);
                    Network network = new BasicNetwork(new HurlStack());
                    RequestQueue queue = new RequestQueue(cache, network);
                    queue.start();
                    queue.addRequestFinishedListener(request -> queue.stop());
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.backend.example/prod/imcl_change_status", jsonObject, new SuccessResponseListener(this), new NegateBasePackErrorListener2(this));
                    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1f));
                    queue.add(jsonObjectRequest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}
