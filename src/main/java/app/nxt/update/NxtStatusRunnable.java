/*
 * Runs on the UI thread with the plan endpoint's raw reply and reports it to a status endpoint
 * through Volley. A JSON object body is reported with flag B plus its error and errorcode. Any
 * other body is parsed as an array and reported with flag A under nxt_result. Both reports carry
 * customerId, operatorId, stbId, agent_id and the original request, and both go through one
 * process-wide queue. The object case routes the reply to NxtUpdateResultListener and
 * NxtUpdateErrorListener; the array case routes it to NxtPlanSubmitResponseListener and
 * NxtPlanSubmitErrorListener.
 */
package app.nxt.update;

import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import android.util.Log;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.billing.db.BillingDatabase;

public class NxtStatusRunnable implements Runnable {
    /**
     * Callback holding the original request body and the chain that leads to the fragment, its
     * context and its progress dialog.
     */
    public final NxtUpdateCallback2 owner;
    /**
     * Raw reply text. It must parse as a JSON object or a JSON array; anything else ends in the
     * outer catch.
     */
    public final String body;

    /**
     * Created lazily on first use and reused for the life of the process.
     */
    private static RequestQueue sharedQueue;

    /**
     * Synchronized so that concurrent first calls create and start only one queue. After that, the
     * cache and network passed in are ignored and the existing queue is returned.
     */
    private static synchronized RequestQueue sharedQueue(DiskBasedCache cache, BasicNetwork network) {
        if (sharedQueue == null) {
            sharedQueue = new RequestQueue(cache, network);
            sharedQueue.start();
        }
        return sharedQueue;
    }

    public NxtStatusRunnable(NxtUpdateCallback2 owner, String body) {
        this.owner = owner;
        this.body = body;
    }

    @Override
    public void run() {
        try {
            // An object body carries an error, an array body carries the results
            if (new JSONTokener(body).nextValue() instanceof JSONObject) {
                JSONObject jsonObject = new JSONObject(body);

                JSONObject jsonObject1 = new JSONObject();
                // getString throws if the customer JSON lacks customerId. The outer catch then
                // dismisses the progress dialog and nothing is reported.
                jsonObject1.put("customerId" , owner.requestContext.task.callback.fragment.owner.owner.parent.owner.customerJson.getString("customerId"));
                jsonObject1.put("operatorId" ,  BillingDatabase.getPreference(owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getContext() , "operatorId"));
                jsonObject1.put("stbId" ,  BillingDatabase.getPreference(owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getContext() , "stbId"));
                jsonObject1.put("agent_id" ,  BillingDatabase.getPreference(owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getContext() , "agentId"));
                jsonObject1.put("flag" ,"B");
                // Both error and errorcode are required; an object body missing either one ends in
                // the outer catch.
                jsonObject1.put("error" , jsonObject.getString("error"));
                jsonObject1.put("errorcode" , jsonObject.getString("errorcode"));
                // requestBody is the JSONObject that was sent to the plan endpoint; it is nested
                // here as an object, not as a string.
                jsonObject1.put("request" , owner.requestBody);
                Log.e("jsonObject1" , jsonObject1.toString());
                Log.e("res", jsonObject1.toString());
                File cacheDir = Objects.requireNonNull(owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getContext()).getCacheDir();
                // One cache-backed queue is built and started once and shared by all reports. A max size of
                // 0 gives the disk cache no room to hold entries.
                DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                HurlStack stack = new HurlStack();

// Instantiate the RequestQueue with the cache and network. Start the queue.
                BasicNetwork network = new BasicNetwork(stack);
                RequestQueue requestQueue = sharedQueue(cache, network);
                try {
                    Log.i(" data", String.valueOf(jsonObject1));
                    Request jsonRequest = new JsonObjectRequest(Request.Method.POST,
                            "https://status-api.example/prod/nxt_update_status",
                            jsonObject1, new NxtUpdateResultListener(this),
                            new NxtUpdateErrorListener(this));

                    // Uses a 60-second timeout, one retry and a backoff multiplier of 1.0. Volley
                    // grows the retry's timeout by 60000 × 1.0 to 120 seconds, so a silent server
                    // takes about three minutes before the error listener runs.
                    jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
                    // The request runs on the queue's own threads; this method returns without
                    // waiting.
                    requestQueue.add(jsonRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A body that is neither an object nor a valid array throws here, and the outer
                // catch only dismisses the dialog.
                JSONArray jsonArray = new JSONArray(body);

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("customerId" , owner.requestContext.task.callback.fragment.owner.owner.parent.owner.customerJson.getString("customerId"));
                jsonObject1.put("operatorId" ,  BillingDatabase.getPreference(owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getContext() , "operatorId"));
                jsonObject1.put("stbId" ,  BillingDatabase.getPreference(owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getContext() , "stbId"));
                jsonObject1.put("agent_id" ,  BillingDatabase.getPreference(owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getContext() , "agentId"));
                // The whole results array is forwarded unchanged under nxt_result.
                jsonObject1.put("nxt_result" ,jsonArray);
                jsonObject1.put("flag" ,"A");
                jsonObject1.put("request" , owner.requestBody);
                Log.e("res", jsonObject1.toString());
                File cacheDir = Objects.requireNonNull(owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getContext()).getCacheDir();
                DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                HurlStack stack = new HurlStack();

// Instantiate the RequestQueue with the cache and network. Start the queue.
                BasicNetwork network = new BasicNetwork(stack);
                RequestQueue requestQueue = sharedQueue(cache, network);
                try {
                    Log.i(" data", String.valueOf(jsonObject1));
                    // Replies to this report go to the plan-submit listeners, which may start the
                    // follow-up plan request.
                    Request jsonRequest = new JsonObjectRequest(Request.Method.POST,
                            "https://status-api.example/prod/nxt_update_status",
                            jsonObject1, new NxtPlanSubmitResponseListener(this),
                            new NxtPlanSubmitErrorListener(this));

                    jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
                    requestQueue.add(jsonRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike the object branch, a failure to build or queue this request also
                    // closes the progress dialog.
                    owner.requestContext.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                }
            }
        }catch (Exception e){
            // Covers parse errors and missing fields in both branches.
            e.printStackTrace();
            owner.requestContext.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
        }
    }
}
