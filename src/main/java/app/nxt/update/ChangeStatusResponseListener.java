/*
 * Handles a JSON reply by posting a follow-up change-status request to the same endpoint on either
 * path. If the reply carries an errorcode, its reason and code are forwarded with flag B;
 * otherwise plan_list is forwarded with flag A and an activation type swapped from the one held up
 * the owner chain. Identifiers come from the owner chain (stbId, activationType), stored
 * preferences (operatorId, agentId) and the fragment's customerJson. Each path builds its own
 * request queue, and any exception is printed and the reply dropped.
 */
package app.nxt.update;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

public class ChangeStatusResponseListener implements Response.Listener<JSONObject>
{

    /**
     * Parent listener; its chain of owner fields leads to the fragment that supplies the context
     * and customer data.
     */
    public final PlanSubmitResponseListener owner;

    public ChangeStatusResponseListener(PlanSubmitResponseListener owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        // Locks on this listener, so two replies handled by the same instance run one after the
        // other.
        synchronized(this)
        {
            try
            {
				Log.e("response", response.toString());
                // The presence of errorcode alone selects the error path, whatever its value.
                if(response.has("errorcode"))
                {
                    Context context = owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext();
                    // Throws NullPointerException if the fragment has no context; the outer catch
                    // swallows it and no request is sent.
                    Objects.requireNonNull(context);
                    File file = context.getCacheDir();
                    // A new request queue with a zero-size disk cache is built and started for
                    // each reply; it stops once its request finishes.
                    DiskBasedCache diskcache = new DiskBasedCache(file, 0);
                    HurlStack httpstack = new HurlStack();
                    BasicNetwork network = new BasicNetwork(httpstack);
                    RequestQueue requestqueue = new RequestQueue(diskcache, network);
                    requestqueue.start();
                    requestqueue.addRequestFinishedListener(finished -> requestqueue.stop());
                    JSONObject jsonobject = new JSONObject();
                    try
                    {
                        // getString throws if reason is missing; the catch below then stops the
                        // queue that was already started.
                        jsonobject.put("error", response.getString("reason"));
                        jsonobject.put("errorcode", response.getString("errorcode"));
                        jsonobject.put("flag", "B");
                        jsonobject.put("stbId", owner.owner.owner.owner.owner.owner.stbId);
                        jsonobject.put("operatorId", BillingDatabase.getPreference(owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(), "operatorId"));
                        jsonobject.put("customerId", owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.customerJson.getString("customerId"));
                        Context context1 = owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext();
                        Objects.requireNonNull(context1);
                        jsonobject.put("agent_id", BillingDatabase.getPreference(context1, "agentId"));
                        Log.i(" data", String.valueOf(jsonobject));
                        JsonObjectRequest jsonrequest = new JsonObjectRequest(Request.Method.POST, "https://gateway.billing.example/prod/imcl_change_status", jsonobject, new ErrorReasonListener(this, response), new NxtSubmitErrorListener(this));
                        // 180000 ms timeout, zero retries and backoff 1.0 give a single attempt
                        // that may wait up to three minutes.
                        jsonrequest.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1.0F));
                        requestqueue.add(jsonrequest);
                    }
                    catch(Exception e2)
                    {
                        // The queue was started before the request was built, and no request will
                        // ever finish to trigger the stop listener, so it is stopped here.
                        requestqueue.stop();
                        e2.printStackTrace();
                    }
                } else
                {
                    JSONObject obj = new JSONObject();
                    String activationType;
                    // Swap rule: RENEW becomes NEW and any other value becomes RENEW; a null value
                    // throws and falls to the outer catch.
                    if(owner.owner.owner.owner.owner.owner.activationType.equals("RENEW"))
                        activationType = "NEW";
                    else
                        activationType = "RENEW";
                    obj.put("activation_type", activationType);
                    obj.put("stbId", owner.owner.owner.owner.owner.owner.stbId);
                    obj.put("flag", "A");
                    // getString throws if plan_list is missing, which ends the handler before any
                    // queue is created.
                    obj.put("nxt_result", response.getString("plan_list"));
					obj.put("stbId", owner.owner.owner.owner.owner.owner.stbId);
					obj.put("flag", "A");
					obj.put("operatorId", BillingDatabase.getPreference(owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(), "operatorId"));
					obj.put("customerId", owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.customerJson.getString("customerId"));
					Context context = owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext();
					Objects.requireNonNull(context);
					obj.put("agent_id", BillingDatabase.getPreference(context, "agentId"));
                    Log.e("OTHERBaseRes_req", obj.toString());
					Context context1 = owner.owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext();
					Objects.requireNonNull(context1);
					File file = context1.getCacheDir();
					// Same per-reply queue as the error path: zero-size cache, stopped by the
					// finished listener after its single request.
					DiskBasedCache diskcache = new DiskBasedCache(file, 0);
					HurlStack httpstack = new HurlStack();
					BasicNetwork network = new BasicNetwork(httpstack);
					RequestQueue requestqueue = new RequestQueue(diskcache, network);
					requestqueue.start();
					requestqueue.addRequestFinishedListener(finished -> requestqueue.stop());
                    // The success and failure listeners both receive this instance, which gives
                    // them the same owner chain.
                    JsonObjectRequest statusRequest = new JsonObjectRequest(Request.Method.POST, "https://gateway.billing.example/prod/imcl_change_status", obj, new NegateBaseResponseListener(this), new NegateBasePackErrorListener3(this));
                    statusRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1.0F));
                    requestqueue.add(statusRequest);
                }

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
