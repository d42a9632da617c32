/*
 * Does the report step for UpdateStatusCallback2: it takes the plan reply text, builds a status
 * report and posts it on its own Volley queue. The report holds customer, operator, box and agent
 * IDs and the callback's original request. An object reply sends flag "B" with the error, answered
 * by UpdateStatusSuccessListener and UpdateStatusErrorListener. An array reply sends flag "A" with
 * the results, answered by SubmitStatusSuccessListener and SubmitStatusErrorListener. Each
 * listener receives this task, so it can reach the callback and its fragment chain.
 */
package app.nxt.update;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import app.billing.db.BillingDatabase;

public class UpdateStatusTask2 implements Runnable {
    /**
     * Supplies the original request, and through its fragment chain the modify-packs page's
     * customer JSON, context and progress dialog.
     */
    public final UpdateStatusCallback2 callback;
    /**
     * The raw body of the plan call; it is parsed here only.
     */
    public final String responseText;

    public UpdateStatusTask2(UpdateStatusCallback2 callback, String responseText)
    {
        this.callback = callback;
        this.responseText = responseText;
    }

    @Override
    public void run() {
        try {
            // An object response carries an error, an array carries the results
            if (new JSONTokener(responseText).nextValue() instanceof JSONObject) {
                // Parsed again as an object. For example, {"error":"E","errorcode":"42"} sends
                // flag "B" with both strings; if either key is missing, the outer catch is
                // reached.
                JSONObject response = new JSONObject(responseText);
                JSONObject data = new JSONObject();
                // Throws if the page's customer JSON has no "customerId"; the outer catch then
                // dismisses the dialog.
                data.put("customerId",callback.fragment.owner.owner.parent.owner.customerJson.getString("customerId"));
                data.put("operatorId", BillingDatabase.getPreference(callback.fragment.owner.owner.parent.owner.getContext(),"operatorId"));
                // The box ID is taken from stored preferences rather than from the request.
                data.put("stbId", BillingDatabase.getPreference(callback.fragment.owner.owner.parent.owner.getContext(),"stbId"));
                data.put("agent_id", BillingDatabase.getPreference(callback.fragment.owner.owner.parent.owner.getContext(),"agentId"));
                data.put("flag", "B");
                data.put("error", response.getString("error"));
                data.put("errorcode", response.getString("errorcode"));
                // The original request is attached as is, so the status endpoint sees what was
                // sent.
                data.put("request", callback.request);
                Log.e("jsonObject1", data.toString());
                Log.e("res", data.toString());
                Request getRequest1;
                Context context = callback.fragment.owner.owner.parent.owner.getContext();
                // A null context throws here, and the outer catch dismisses the progress dialog.
                Objects.requireNonNull(context);
                File httpCacheDir = context.getCacheDir();
                // Zero-byte cache limit, so the report's reply is not kept on disk.
                DiskBasedCache cache = new DiskBasedCache(httpCacheDir, 0);
                HurlStack stack = new HurlStack();
                BasicNetwork network = new BasicNetwork(stack);
                // A new queue is built and started on every run and stopped once its request
                // finishes.
                RequestQueue mRequestQueue = new RequestQueue(cache, network);
                mRequestQueue.start();
                mRequestQueue.addRequestFinishedListener(finished -> mRequestQueue.stop());
                try {
                    Log.i(" data", "" + data);
                    String url = "https://backend.example/prod/nxt_update_status";
                    // Flag "B" replies go to the UpdateStatus listener pair, each given this task.
                    getRequest1 = new JsonObjectRequest(Request.Method.POST, url, data,
                            new UpdateStatusSuccessListener(this),
                            new UpdateStatusErrorListener(this)
                    );
                    int socketTimeout = 60000;
                    // 60 s timeout and one retry. With DEFAULT_BACKOFF_MULT of 1.0, Volley doubles
                    // the timeout for the retry to 120 s.
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    getRequest1.setRetryPolicy(policy);
                    // add it to the RequestQueue
                    mRequestQueue.add(getRequest1);

                } catch (Exception e) {
                    // Building or queuing the request failed, so the dialog is closed here.
                    callback.fragment.owner.owner.parent.progressDialog.dismiss();
                    e.printStackTrace();
                }
            } else {
                // Any value that is not an object is parsed as an array. A bare string or number
                // makes this throw to the outer catch, which dismisses the dialog.
                JSONArray requestArray = new JSONArray(responseText);
                JSONObject data = new JSONObject();
                data.put("customerId",callback.fragment.owner.owner.parent.owner.customerJson.getString("customerId"));
                data.put("operatorId", BillingDatabase.getPreference(callback.fragment.owner.owner.parent.owner.getContext(),"operatorId"));
                data.put("stbId", BillingDatabase.getPreference(callback.fragment.owner.owner.parent.owner.getContext(),"stbId"));
                data.put("agent_id", BillingDatabase.getPreference(callback.fragment.owner.owner.parent.owner.getContext(),"agentId"));
                // nxt_result holds the parsed array itself, not its text.
                data.put("nxt_result", requestArray);
                data.put("flag", "A");
                data.put("request", callback.request);
                Log.e("res", data.toString());
                Request getRequest1;
                Context context = callback.fragment.owner.owner.parent.owner.getContext();
                Objects.requireNonNull(context);
                File httpCacheDir = context.getCacheDir();
                DiskBasedCache cache = new DiskBasedCache(httpCacheDir, 0);
                HurlStack stack = new HurlStack();
                BasicNetwork network = new BasicNetwork(stack);
                RequestQueue mRequestQueue = new RequestQueue(cache, network);
                mRequestQueue.start();
                mRequestQueue.addRequestFinishedListener(finished -> mRequestQueue.stop());
                try {
                    Log.i(" data", "" + data);
                    String url = "https://backend.example/prod/nxt_update_status";
                    // Flag "A" replies go to the SubmitStatus listener pair instead.
                    getRequest1 = new JsonObjectRequest(Request.Method.POST, url, data,
                            new SubmitStatusSuccessListener(this),
                            new SubmitStatusErrorListener(this)
                    );
                    int socketTimeout = 60000;
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    getRequest1.setRetryPolicy(policy);
                    // add it to the RequestQueue
                    mRequestQueue.add(getRequest1);

                } catch (Exception e) {
                    // This catch only prints; unlike the error branch's catch, it leaves the
                    // progress dialog open.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Covers parse errors, missing keys and a null context in either branch; the dialog is
            // dismissed.
            callback.fragment.owner.owner.parent.progressDialog.dismiss();
            e.printStackTrace();
        }
    }
}
