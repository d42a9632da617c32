/*
 * Receives the plan activation response and posts a status record to a change-status endpoint on a
 * short-lived Volley queue. A response containing "errorcode" is reported with flag "B" and the
 * server's reason. Any other response is reported with flag "A", the activation type and the
 * "plan_list" text as "nxt_result". Both payloads carry the set-top box id, the operator and agent
 * preferences, and the customer id from the renewal fragment reached through owner. Each branch
 * builds its own queue over the app cache directory and stops it once its request finishes.
 */
package app.nxt.update;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Objects;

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

public class BaseActivationResponseListener implements Response.Listener {

    /**
     * The activation handler, set-top box id and activation type of this request
     **/
    public final ModeStatusResponseListener owner;
    public final String stbId;
    public final String activationType;

    /**
     * Handles the response of the plan activation request.
     *
     * @param Q     the activation handler that started the request
     * @param stbid the set-top box id
     * @param AT    the activation type
     **/
    public BaseActivationResponseListener(ModeStatusResponseListener Q, final String stbid, final String AT) {
        owner = Q;
        stbId = stbid;
        activationType = AT;
    }

    @Override
    public void onResponse(Object response) {
        // The cast sits outside the try, so a response that is not a JSONObject propagates to the
        // caller instead of being caught below.
        final JSONObject response_details = (JSONObject) response;

        synchronized (this) {
            try {
                Log.e("BasePACKRES", response_details.toString());
                // Only the presence of "errorcode" selects the failure branch; its value is not
                // inspected here.
                if (response_details.has("errorcode")) {
                    Context context = owner.page.owner.confirm.renew.f.getActivity();
                    Objects.requireNonNull(context);
                    File cacheDir = context.getCacheDir();

                    // With the cache capped at 0 bytes, this per-call queue has no room to keep
                    // responses.
                    com.android.volley.Cache cache = new DiskBasedCache(cacheDir, 0);
                    HurlStack hurlStack = new HurlStack();
                    com.android.volley.Network network = new BasicNetwork(hurlStack);
                    RequestQueue mRequestQueue = new RequestQueue(cache, network);
                    mRequestQueue.start();
                    // Only one request is added to this queue, so stopping it on the first
                    // finished request shuts the queue down once the report completes.
                    mRequestQueue.addRequestFinishedListener(finished -> mRequestQueue.stop());

                    JSONObject errorObj = new JSONObject();
                    try {
                        // getString throws JSONException if "reason" or "errorcode" is absent; the
                        // catch below then stops the queue itself, because no request was added
                        // and the finished listener would never fire.
                        errorObj.put("error", response_details.getString("reason"));
                        errorObj.put("errorcode", response_details.getString("errorcode"));
                        errorObj.put("flag", "B");
                        errorObj.put("stbId", stbId);
                        errorObj.put("operatorId", BillingDatabase.getPreference(owner.page.owner.confirm.renew.f.getActivity(), "operatorId"));
                        errorObj.put("customerId", owner.page.owner.confirm.renew.f.customerJson.getString("customerId"));
                        Context context1 = owner.page.owner.confirm.renew.f.getActivity();
                        Objects.requireNonNull(context1);
                        errorObj.put("agent_id", BillingDatabase.getPreference(context1, "agentId"));
                        Log.i(" data", String.valueOf(errorObj));
                        String url = "https://billing-api.example/prod/imcl_change_status";
                        JsonObjectRequest errorRequest =
                                new JsonObjectRequest(
                                        Request.Method.POST, url, errorObj,
                                        new NegateResponseListener(this, response_details),
                                        new NxtErrorListener5(this));
                        // Timeout is 60 * 1000 * 3 = 180000 ms with 0 retries, so the report is
                        // sent once and given three minutes to answer.
                        errorRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000 * 3, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        mRequestQueue.add(errorRequest);
                    } catch (Exception e) {
                        mRequestQueue.stop();
                        e.printStackTrace();
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("activation_type", activationType);
                    jsonObject.put("stbId", stbId);
                    jsonObject.put("flag", "A");
                    // A missing "plan_list" throws JSONException before any queue is created, and
                    // the outer catch only prints it.
                    jsonObject.put("nxt_result", response_details.getString("plan_list"));

                    jsonObject.put("stbId", stbId);
                    jsonObject.put("flag", "A");
                    jsonObject.put("operatorId", BillingDatabase.getPreference(owner.page.owner.confirm.renew.f.getActivity(), "operatorId"));
                    jsonObject.put("customerId", owner.page.owner.confirm.renew.f.customerJson.getString("customerId"));
                    Context context1 = owner.page.owner.confirm.renew.f.getActivity();
                    Objects.requireNonNull(context1);
                    jsonObject.put("agent_id", BillingDatabase.getPreference(context1, "agentId"));
                    Log.e("BaseRes_req", jsonObject.toString());

                    Context context = owner.page.owner.confirm.renew.f.getActivity();
                    Objects.requireNonNull(context);

                    File cacheDir = context.getCacheDir();

                    // Instantiate the cache
                    com.android.volley.Cache cache = new DiskBasedCache(cacheDir, 0);

                    // Set up the network to use HttpURLConnection as the HTTP client.
                    HurlStack hurlStack = new HurlStack();
                    com.android.volley.Network network = new BasicNetwork(hurlStack);

                    // Instantiate the RequestQueue with the cache and network.
                    RequestQueue mRequestQueue = new RequestQueue(cache, network);

                    // Start the queue
                    mRequestQueue.start();
                    // As in the error branch, the single request's completion stops this queue.
                    mRequestQueue.addRequestFinishedListener(finished -> mRequestQueue.stop());
                    String url = "https://billing-api.example/prod/imcl_change_status";
                    // Formulate the request and handle the response.
                    JsonObjectRequest jsonRequest =
                            new JsonObjectRequest(
                                    Request.Method.POST, url, jsonObject,
                                    new BaseUpdateResponseListener(this),
                                    new BaseUpdateErrorListener5(this));

                    // Same policy as the error report: one attempt with a three-minute timeout.
                    jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000 * 3, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    mRequestQueue.add(jsonRequest);
                }

            } catch (Exception e) {
                // Failures are only printed; the user sees no dialog or toast from this listener.
                e.printStackTrace();
            }
        }

    }
}
