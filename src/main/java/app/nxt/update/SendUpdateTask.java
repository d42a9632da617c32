/*
 * Sends a status report built from a reply body, and runs on the UI thread. A JSON object reply is
 * reported with flag "B" and its "error" and "errorcode" fields. A JSON array reply is reported
 * with flag "A" and the whole array as "nxt_result". Each report also carries customer, operator,
 * STB and agent ids and the original request, and is posted on its own Volley queue. Object-branch
 * replies go to the Update listeners and array-branch replies to the Submit listeners. Any parse
 * or lookup failure closes the progress dialog and sends nothing.
 */
package app.nxt.update;

import android.util.Log;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.billing.db.BillingDatabase;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

public class SendUpdateTask implements Runnable {

    /**
     * The callback that created this task. Its requestContext chain leads to the fragment, the
     * context and the progress dialog used below.
     */
    public final NxtUpdateCallback outer;
    /**
     * Raw reply text. It is parsed once to see its type and again into the matching JSON class.
     */
    public final String responseBody;

    public SendUpdateTask(NxtUpdateCallback outerClass, String responseBody) {
        this.outer = outerClass;
        this.responseBody = responseBody;
    }

    @Override
    public void run() {
        try {
            // an object reply carries error/errorcode, an array reply is the result list
            if (new JSONTokener(responseBody).nextValue() instanceof JSONObject) {
                JSONObject response = new JSONObject(responseBody);
                JSONObject jsonObject1 = new JSONObject();

                // getString throws if customerJson has no "customerId", and the outer catch then
                // closes the dialog before any post is made.
                jsonObject1.put("customerId", outer.requestContext.task.callback.host.owner.owner.parent.owner.customerJson.getString("customerId"));
                jsonObject1.put("operatorId", BillingDatabase.getPreference(outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "operatorId"));
                jsonObject1.put("stbId", BillingDatabase.getPreference(outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(),"stbId"));
                jsonObject1.put("agent_id", BillingDatabase.getPreference(outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(),"agentId"));
                jsonObject1.put("flag", "B");
                // The report pairs the original request body with the server's answer to it.
                jsonObject1.put("request", outer.requestBody);
                // getString throws if "error" or "errorcode" is absent. In that case no status
                // post is made and the dialog is closed.
                jsonObject1.put("error",response.getString("error"));
                jsonObject1.put("errorcode",response.getString("errorcode"));
                Log.e("jsonObject1",jsonObject1.toString());
                Log.e("res",jsonObject1.toString());
                File cacheDir = Objects.requireNonNull(outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext()).getCacheDir();
                Cache cache = new DiskBasedCache(cacheDir, 0);
                Network network = new BasicNetwork(new HurlStack());
                RequestQueue requestQueue = new RequestQueue(cache, network);
                // A new queue is started for each run and stopped once its request finishes.
                requestQueue.start();
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

                try {
                    Log.i(" data", String.valueOf(jsonObject1));
                    String url = "https://status-api.example/prod/nxt_update_status";
                    JSONObject postparams = jsonObject1;
                    // Replies to this object-branch report go to UpdateSuccessListener and
                    // UpdateErrorListener, and use Volley's default retry policy.
                    Request request = new JsonObjectRequest(Request.Method.POST, url, postparams, new UpdateSuccessListener(this), new UpdateErrorListener(this));
                    requestQueue.add(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A reply of the form [ {…}, {…} ] lands here and is forwarded unchanged under
                // "nxt_result".
                JSONArray response = new JSONArray(responseBody);
                JSONObject jsonObject1 = new JSONObject();

                jsonObject1.put("customerId", outer.requestContext.task.callback.host.owner.owner.parent.owner.customerJson.getString("customerId"));
                jsonObject1.put("operatorId", BillingDatabase.getPreference(outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "operatorId"));
                jsonObject1.put("stbId", BillingDatabase.getPreference(outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(),"stbId"));
                jsonObject1.put("agent_id", BillingDatabase.getPreference(outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(),"agentId"));
                jsonObject1.put("nxt_result",response);
                jsonObject1.put("flag", "A");
                jsonObject1.put("request", outer.requestBody);

                Log.e("res",jsonObject1.toString());
                File cacheDir = Objects.requireNonNull(outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext()).getCacheDir();
                Cache cache = new DiskBasedCache(cacheDir, 0);
                Network network = new BasicNetwork(new HurlStack());
                RequestQueue requestQueue = new RequestQueue(cache, network);
                requestQueue.start();
                // As in the object branch, the queue is stopped when its only request finishes,
                // whether it succeeds or fails.
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                try {
                    Log.i(" data", String.valueOf(jsonObject1));

                            String url = "https://status-api.example/prod/nxt_update_status";
                            JSONObject postparams = jsonObject1;
                            Request request = new JsonObjectRequest(Request.Method.POST, url, postparams, new SubmitSuccessListener(this), new SubmitErrorListener(this));
                            // Each attempt has a 60-second timeout and one retry is allowed. With
                            // a backoff multiplier of 1.0, the retry also waits 60 seconds, so
                            // SubmitErrorListener may fire only after about two minutes.
                            request.setRetryPolicy(new DefaultRetryPolicy(
                                    60000,
                                    1,
                                    1.0f));
                            requestQueue.add(request);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            // Catches JSON and lookup errors from either branch. Closing the dialog here ends the
            // flow without a status post.
            e.printStackTrace();
            outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
        }
    }
}
