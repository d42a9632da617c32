/*
 * Handles the JSON reply of an earlier lookup and forwards its outcome to a status-update service.
 * If the reply has a "reason" key, it posts a flag "B" record holding that reason and the error
 * code. Otherwise it posts a flag "A" record holding the reply's "plan_list" array. Both records
 * add the customer id from the page's customer JSON and the operator, STB and agent ids from
 * stored preferences. Each post runs on its own request queue, which stops once that request
 * finishes.
 */
package app.nxt.update;

import android.util.Log;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.billing.db.BillingDatabase;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

public class BillUpdateResponseListener implements Response.Listener {
    /**
     * The chain owner.owner.confirmListener.applyListener.page reaches the page that supplies the
     * context and customer JSON for every record built here.
     */
    public final PlanLookupListener owner;

    public BillUpdateResponseListener(PlanLookupListener anInner2) {
        owner = anInner2;
    }

    @Override
    public synchronized void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        try {
            Log.e("res", response.toString());
            String dt1 = response.toString();
            // Parses the text again only as a syntax check and discards the result. A malformed
            // payload throws into the outer catch, so nothing is posted.
            new JSONTokener(dt1).nextValue();
            JSONObject json1 = new JSONObject(response.toString());
            // "reason" selects the failure branch. For example, {"reason":"x","errorcode":"7"}
            // posts flag "B". A reply without "reason" must hold a "plan_list" array; otherwise
            // getJSONArray throws and the outer catch drops the reply.
            if (json1.has("reason")) {
                json1 = new JSONObject(dt1);
                final JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("customerId", owner.owner.confirmListener.applyListener.page.
customer.getString("customerId"));
                jsonObject1.put("operatorId", BillingDatabase.getPreference(owner.owner.confirmListener.applyListener.page.
getContext(), "operatorId"));
                jsonObject1.put("stbId", BillingDatabase.getPreference(owner.owner.confirmListener.applyListener.page.
getContext(), "stbId"));
                jsonObject1.put("agent_id", BillingDatabase.getPreference(owner.owner.confirmListener.applyListener.page.
getContext(), "agentId"));
                jsonObject1.put("flag", "B");
                jsonObject1.put("error", json1.getString("reason"));
                // Both "reason" and "errorcode" are required. If "errorcode" is missing, getString
                // throws, the outer catch ends the call and no post is made.
                jsonObject1.put("errorcode", json1.getString("errorcode"));
                Log.e("jsonObject1", jsonObject1.toString());
                Log.e("res", jsonObject1.toString());
                // The maximum cache size of 0 bytes means this per-call queue keeps no cached
                // responses.
                DiskBasedCache cache1 = new DiskBasedCache(Objects.requireNonNull(owner.owner.confirmListener.applyListener.page.
getContext()).getCacheDir(), 0);
                BasicNetwork network1 = new BasicNetwork(new HurlStack());
                final RequestQueue requestQueue1 = new RequestQueue(cache1, network1);
                requestQueue1.start();
                // Stops this queue after its single request completes, on success or error, so its
                // dispatcher threads do not keep running.
                requestQueue1.addRequestFinishedListener(finished -> requestQueue1.stop());
                try {
                    Log.i(" data", String.valueOf(jsonObject1));

                    JsonObjectRequest jsonRequest1 = new JsonObjectRequest(Request.Method.POST,
                            "https://api.service.example/prod/nxt_update_status", jsonObject1, new UpdateResponseDialogListener(this), new NxtChangeErrorListener(this)
                    );
                    // Sets a 4 * 60 * 1000 = 240000 ms timeout with zero retries, so the post is
                    // attempted once.
                    jsonRequest1.setRetryPolicy(new DefaultRetryPolicy(4 * 60 * 1000, 0, 0));
                    requestQueue1.add(jsonRequest1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                json1.getJSONArray("plan_list");
                final JSONArray data = json1.getJSONArray("plan_list");
                final JSONObject jsonObject1 = new JSONObject();

                jsonObject1.put("customerId", owner.owner.confirmListener.applyListener.page.
customer.getString("customerId"));
                jsonObject1.put("operatorId", BillingDatabase.getPreference(owner.owner.confirmListener.applyListener.page.
getContext(), "operatorId"));
                jsonObject1.put("stbId", BillingDatabase.getPreference(owner.owner.confirmListener.applyListener.page.
getContext(), "stbId"));
                jsonObject1.put("agent_id", BillingDatabase.getPreference(owner.owner.confirmListener.applyListener.page.
getContext(), "agentId"));
                // "nxt_result" carries the whole plan_list array as a nested JSON array.
                jsonObject1.put("nxt_result", data);
                jsonObject1.put("flag", "A");
                Log.e("res", jsonObject1.toString());
                DiskBasedCache cache1 = new DiskBasedCache(Objects. requireNonNull(owner.owner.confirmListener.applyListener.page.
getContext()).getCacheDir(), 0);
                BasicNetwork network1 = new BasicNetwork(new HurlStack());
                final RequestQueue requestQueue1 = new RequestQueue(cache1, network1);
                requestQueue1.start();
                requestQueue1.addRequestFinishedListener(finished -> requestQueue1.stop());
                try {
                    Log.i(" data", String.valueOf(jsonObject1));
                    // This request differs from the failure branch only in its handlers:
                    // SubmitResultHandler and CollectionReportErrorListener3, each given this
                    // listener.
                    JsonObjectRequest jsonRequest1 = new JsonObjectRequest(Request.Method.POST,
                            "https://api.service.example/prod/nxt_update_status", jsonObject1, new SubmitResultHandler(this), new CollectionReportErrorListener3(this)
                    );
                    jsonRequest1.setRetryPolicy(new DefaultRetryPolicy(4 * 60 * 1000, 0, 0));
                    requestQueue1.add(jsonRequest1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
