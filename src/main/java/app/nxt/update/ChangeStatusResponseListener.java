package app.nxt.update;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;

import e.a.b.RequestQueue;
import e.a.b.DefaultRetryPolicy;
import e.a.b.Response;
import e.a.b.x.BasicNetwork;
import e.a.b.x.DiskBasedCache;
import e.a.b.x.HurlStack;
import e.a.b.x.JsonObjectRequest;

/**
 * Reply to the plan submit. When the reply carries an errorcode, reports it as flag B; otherwise
 * reports the plan list as flag A. Both post to the same change-status endpoint.
 */
public class ChangeStatusResponseListener implements Response.Listener<JSONObject>
{

    public final PlanSubmitResponseListener owner;

    public ChangeStatusResponseListener(PlanSubmitResponseListener owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        synchronized(this)
        {
            try
            {
				Log.e("response", response.toString());
                if(response.has("errorcode"))
                {
                    Context context = owner.parent.parent.parent.parent.parent.callback.listener.parent.dialog.holder.fragment.m();
                    Objects.requireNonNull(context);
                    File file = context.getCacheDir();
                    // A new request queue with a zero-size disk cache is built and started for
                    // each reply; nothing here stops it afterwards.
                    DiskBasedCache diskcache = new DiskBasedCache(file, 0);
                    HurlStack httpstack = new HurlStack();
                    BasicNetwork network = new BasicNetwork(httpstack);
                    RequestQueue requestqueue = new RequestQueue(diskcache, network);
                    requestqueue.c();
                    JSONObject jsonobject = new JSONObject();
                    try
                    {
                        // getString throws if reason is missing, which drops the error report
                        // silently.
                        jsonobject.put("error", response.getString("reason"));
                        jsonobject.put("errorcode", response.getString("errorcode"));
                        jsonobject.put("flag", "B");
                        jsonobject.put("stbId", owner.parent.parent.parent.parent.parent.stbId);
                        jsonobject.put("operatorId", BillingDatabase.getPreference(owner.parent.parent.parent.parent.parent.callback.listener.parent.dialog.holder.fragment.m(), "operatorId"));
                        jsonobject.put("customerId", owner.parent.parent.parent.parent.parent.callback.listener.parent.dialog.holder.fragment.customerJson.getString("customerId"));
                        Context context1 = owner.parent.parent.parent.parent.parent.callback.listener.parent.dialog.holder.fragment.m();
                        Objects.requireNonNull(context1);
                        jsonobject.put("agent_id", BillingDatabase.getPreference(context1, "agentId"));
                        Log.i(" data", String.valueOf(jsonobject));
                        JsonObjectRequest jsonrequest = new JsonObjectRequest(1, "https://gateway.billing.example/prod/imcl_change_status", jsonobject, new ErrorReasonListener(this, response), new NxtSubmitErrorListener(this));
                        // 180 second timeout, zero retries, backoff multiplier 1, so a slow POST
                        // is never sent twice.
                        jsonrequest.u = new DefaultRetryPolicy(180000, 0, 1.0F);
                        requestqueue.a(jsonrequest);
                    }
                    catch(Exception e2)
                    {
                        e2.printStackTrace();
                    }
                } else
                {
                    JSONObject obj = new JSONObject();
                    String activationType;
                    // The mapping is inverted: a RENEW request is reported as NEW and anything
                    // else as RENEW.
                    if(owner.parent.parent.parent.parent.parent.activationType.equals("RENEW"))
                        activationType = "NEW";
                    else
                        activationType = "RENEW";
                    obj.put("activation_type", activationType);
                    obj.put("stbId", owner.parent.parent.parent.parent.parent.stbId);
                    obj.put("flag", "A");
                    // Throws when plan_list is absent, so a success reply without it sends
                    // nothing.
                    obj.put("nxt_result", response.getString("plan_list"));
					obj.put("stbId", owner.parent.parent.parent.parent.parent.stbId);
					obj.put("flag", "A");
					obj.put("operatorId", BillingDatabase.getPreference(owner.parent.parent.parent.parent.parent.callback.listener.parent.dialog.holder.fragment.m(), "operatorId"));
					obj.put("customerId", owner.parent.parent.parent.parent.parent.callback.listener.parent.dialog.holder.fragment.customerJson.getString("customerId"));
					Context context = owner.parent.parent.parent.parent.parent.callback.listener.parent.dialog.holder.fragment.m();
					Objects.requireNonNull(context);
					obj.put("agent_id", BillingDatabase.getPreference(context, "agentId"));
                    Log.e("OTHERBaseRes_req", obj.toString());
					Context context1 = owner.parent.parent.parent.parent.parent.callback.listener.parent.dialog.holder.fragment.m();
					Objects.requireNonNull(context1);
					File file = context1.getCacheDir();
					DiskBasedCache diskcache = new DiskBasedCache(file, 0);
					HurlStack httpstack = new HurlStack();
					BasicNetwork network = new BasicNetwork(httpstack);
					RequestQueue requestqueue = new RequestQueue(diskcache, network);
					requestqueue.c();
                    JsonObjectRequest statusRequest = new JsonObjectRequest(1, "https://gateway.billing.example/prod/imcl_change_status", obj, new SuccessResponseListener2(this), new NegateBasePackErrorListener3(this));
                    statusRequest.u = new DefaultRetryPolicy(180000, 0, 1.0F);
                    requestqueue.a(statusRequest);
                }

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
