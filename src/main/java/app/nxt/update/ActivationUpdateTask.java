/*
 * Turns the body of an activation answer into a status report and posts it as JSON to the status
 * endpoint on one shared queue. An object body becomes an error report with flag "B" that carries
 * its "error" and "errorcode"; an array body becomes a result report with flag "A" that carries
 * the array under "nxt_result". Both reports carry the customer id from the customer JSON reached
 * through callback, the operator, set-top box and agent ids from preferences, and
 * callback.request. The request listeners are given this task.
 */
package app.nxt.update;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.billing.db.BillingDatabase;
import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

public class ActivationUpdateTask implements Runnable {
        public final ActivationUpdateCallback callback;
        public final String responseBody;

        public ActivationUpdateTask(ActivationUpdateCallback callback, String responseBody) {
            this.callback = callback;
            this.responseBody = responseBody;

        }

        /**
         * Static, so every task in the process shares one queue once it exists.
         */
        private static RequestQueue sStatusQueue;

        /**
         * Synchronized so that concurrent first runs build one queue; only the first caller's
         * cache directory is used.
         */
        private static synchronized RequestQueue sharedStatusQueue(File httpCacheDirectory) {
            if (sStatusQueue == null) {
                sStatusQueue = new RequestQueue(new DiskBasedCache(httpCacheDirectory, 0), new BasicNetwork(new HurlStack()));
                // A queue built by hand processes nothing until it is started.
                sStatusQueue.start();
            }
            return sStatusQueue;
        }

        @Override
        public void run() {
            try {
                // An object body carries an error; an array body carries the per-pack results
                if (new JSONTokener(this.responseBody).nextValue() instanceof JSONObject) {
                    JSONObject jsonrootObject = new JSONObject(this.responseBody);
                    JSONObject jsonObject1 = new JSONObject();
                    // A missing "customerId" throws JSONException, which the outer catch turns
                    // into a dismissed progress dialog.
                    jsonObject1.put("customerId", callback.host.owner.owner.parent.owner.customerJson.getString("customerId"));
                    jsonObject1.put("operatorId", BillingDatabase.getPreference(callback.host.owner.owner.parent.owner.getContext(), "operatorId"));
                    jsonObject1.put("stbId", BillingDatabase.getPreference(callback.host.owner.owner.parent.owner.getContext(), "stbId"));
                    jsonObject1.put("agent_id", BillingDatabase.getPreference(callback.host.owner.owner.parent.owner.getContext(), "agentId"));
                    jsonObject1.put("flag", "B");
                    jsonObject1.put("request", callback.request);
                    jsonObject1.put("error", jsonrootObject.getString("error"));
                    // Likewise, an object body without "error" or "errorcode" throws and ends in
                    // the outer catch.
                    jsonObject1.put("errorcode", jsonrootObject.getString("errorcode"));

                    Log.e("jsonObject1", jsonObject1.toString());

                    Log.e("res", jsonObject1.toString());
                    Context context = callback.host.owner.owner.parent.owner.getContext();
                    Objects.requireNonNull(context);
                    File httpCacheDirectory = context.getCacheDir();
                    // A single queue with a zero-byte cache is built and started on first use and
                    // shared by later runs.
                    RequestQueue mRequestQueue = sharedStatusQueue(httpCacheDirectory);

                    try {
                        Log.i(" data", String.valueOf(jsonObject1));
                        // Method 1 is Volley's POST, and the report object is the JSON body.
                        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                                (1, "https://status-api.example/prod/nxt_update_status", jsonObject1, new UpdateResponseListener(this), new UpdateResponseErrorListener(this));

                        // Sent with Volley's default retry policy, unlike the array branch below.
                        mRequestQueue.add(jsObjRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    // Anything other than an object, including a plain string, is parsed as an
                    // array here.
                    JSONArray jsonrootObject1 = new JSONArray(this.responseBody);
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("customerId", callback.host.owner.owner.parent.owner.customerJson.getString("customerId"));
                    jsonObject1.put("operatorId", BillingDatabase.getPreference(callback.host.owner.owner.parent.owner.getContext(), "operatorId"));
                    jsonObject1.put("stbId", BillingDatabase.getPreference(callback.host.owner.owner.parent.owner.getContext(), "stbId"));
                    jsonObject1.put("agent_id", BillingDatabase.getPreference(callback.host.owner.owner.parent.owner.getContext(), "agentId"));
                    // The whole array is forwarded unchanged.
                    jsonObject1.put("nxt_result", jsonrootObject1);
                    jsonObject1.put("flag", "A");
                    jsonObject1.put("request", callback.request);

                    Log.e("res", jsonObject1.toString());
                    Context context = callback.host.owner.owner.parent.owner.getContext();
                    Objects.requireNonNull(context);
                    File httpCacheDirectory = context.getCacheDir();
                    RequestQueue mRequestQueue = sharedStatusQueue(httpCacheDirectory);

                    try {
                        Log.i(" data", String.valueOf(jsonObject1));
                        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                                (1, "https://status-api.example/prod/nxt_update_status", jsonObject1, new ActivationResponseListener(this), new ActivationErrorListener(this));
                        // The first attempt waits 60 s; with one retry and multiplier 1, the
                        // retry's timeout grows to 60 + 60 = 120 s.
                        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
                        mRequestQueue.add(jsObjRequest);
                    } catch (Exception e) {
                        // The parent's progress dialog is closed here, since no listener will run.
                        callback.host.owner.owner.parent.progressDialog.dismiss();
                        e.printStackTrace();
                        return;

                    }

                }
                return;
            } catch (Exception e) {

                // Any parse or lookup failure above ends here, such as a body that is neither a
                // JSON object nor an array.
                callback.host.owner.owner.parent.progressDialog.dismiss();
                e.printStackTrace();
                return;
            }
        }
    }
