/*
 * Handles the reply of an other-pack request and reports it to a change-status service. A reply
 * containing "errorcode" posts a flag "B" record with the reason and code. Any other reply posts a
 * flag "A" record with the "plan_list" text and the fragment's activation type. Both records add
 * the fragment's STB id, operator and agent ids from preferences, and the customer id from the
 * renewal fragment's customer JSON. Each post uses its own queue, stopped after its request
 * finishes, and NxtErrorListener3 handles failures in both branches.
 */
package app.nxt.update;

import android.util.Log;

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

public class OtherPackResponseListener3 implements Response.Listener {
    public final OtherPackRenewalListener owner;

    public OtherPackResponseListener3(OtherPackRenewalListener anInner2) {
        owner = anInner2;
    }

    @Override
    public synchronized void onResponse(Object obj) {

        JSONObject response = (JSONObject) obj;
        try {

            Log.e("other base mode res", response.toString());
            // The branch is chosen by "errorcode", but "reason" is also read below. A reply with
            // "errorcode" and no "reason" throws at getString; the inner catch then stops the
            // queue and nothing is sent.
            if (response.has("errorcode")) {
                DiskBasedCache cache = new DiskBasedCache(Objects.requireNonNull(owner.owner.fragment.owner.owner.owner.confirm.renew.f.getContext()).getCacheDir(), 0);
                BasicNetwork network = new BasicNetwork(new HurlStack());
                final RequestQueue requestQueue1 = new RequestQueue(cache, network);
                requestQueue1.start();
                requestQueue1.addRequestFinishedListener(finished -> requestQueue1.stop());
                JSONObject jsonObject = new JSONObject();
                try {

                    jsonObject.put("error", response.getString("reason"));
                    jsonObject.put("errorcode", response.getString("errorcode"));
                    jsonObject.put("flag", "B");
                    // The STB id comes from the fragment field, not from preferences.
                    jsonObject.put("stbId", owner.owner.fragment.stbId);
                    jsonObject.put("operatorId", BillingDatabase.getPreference(owner.owner.fragment.owner.owner.owner.confirm.renew.f.getContext(), "operatorId"));
                    jsonObject.put("customerId", owner.owner.fragment.owner.owner.owner.confirm.renew.f.customerJson.getString("customerId"));
                    jsonObject.put("agent_id", BillingDatabase.getPreference(Objects.requireNonNull(owner.owner.fragment.owner.owner.owner.confirm.renew.f.getContext()), "agentId"));
                    Log.i(" data", String.valueOf(jsonObject));

                    // ErrorResponseListener3 receives both this listener and the original reply.
                    JsonObjectRequest jsonRequest1 = new JsonObjectRequest(Request.Method.POST,
                            "https://api.service.example/prod/imcl_change_status", jsonObject, new ErrorResponseListener3(this,response), new NxtErrorListener3(this)
                    );
                    // Sets a 60 * 1000 * 3 = 180000 ms timeout with zero retries. The backoff
                    // multiplier of 1 has no effect when there are no retries.
                    jsonRequest1.setRetryPolicy(new DefaultRetryPolicy(60 * 1000 * 3, 0, 1));
                    requestQueue1.add(jsonRequest1);
                } catch (Exception e) {
                    // The queue was already started before the body was built. Stopping it here
                    // ends its threads when no request was added, because only a finished request
                    // would otherwise stop it.
                    requestQueue1.stop();
                    e.printStackTrace();
                }
            } else {
                Log.e("OtherPackAPIRESPONSE_NXT", response.toString());

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("activation_type", owner.owner.fragment.activationType);
                jsonObject.put("stbId", owner.owner.fragment.stbId);
                jsonObject.put("flag", "A");

                // On an array value, getString returns the array's JSON text, so "nxt_result"
                // holds the plan list as a string.
                jsonObject.put("nxt_result", response.getString("plan_list"));
                // put replaces an existing key, so the repeated stbId and flag leave a single
                // value each.
                jsonObject.put("stbId", owner.owner.fragment.stbId);
                jsonObject.put("flag", "A");
                jsonObject.put("operatorId", BillingDatabase.getPreference(owner.owner.fragment.owner.owner.owner.confirm.renew.f.getContext(), "operatorId"));
                jsonObject.put("customerId", owner.owner.fragment.owner.owner.owner.confirm.renew.f.customerJson.getString("customerId"));
                jsonObject.put("agent_id", BillingDatabase.getPreference(Objects.requireNonNull(owner.owner.fragment.owner.owner.owner.confirm.renew.f.getContext()), "agentId"));
                Log.e("OTHERBaseRes_req", jsonObject.toString());

                // The body is complete before this queue exists, so a JSON error above goes to the
                // outer catch without starting a queue.
                DiskBasedCache cache = new DiskBasedCache(Objects.requireNonNull(owner.owner.fragment.owner.owner.owner.confirm.renew.f.getContext()).getCacheDir(), 0);
                BasicNetwork network = new BasicNetwork(new HurlStack());
                final RequestQueue requestQueue1 = new RequestQueue(cache, network);
                requestQueue1.start();
                requestQueue1.addRequestFinishedListener(finished -> requestQueue1.stop());
                JsonObjectRequest jsonRequest1 = new JsonObjectRequest(Request.Method.POST,
                        "https://api.service.example/prod/imcl_change_status", jsonObject, new BasePackResponseHandler(this), new NxtErrorListener3(this)
                );
                jsonRequest1.setRetryPolicy(new DefaultRetryPolicy(60 * 1000 * 3, 0, 1));
                requestQueue1.add(jsonRequest1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
