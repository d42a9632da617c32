/*
 * Runs on the UI thread with the raw plan reply and reports its outcome to update_status. A JSON
 * object reply is reported with flag "B", carrying its "error" and "errorcode";
 * UpdateResultListener and UpdateResultErrorListener handle that reply. Any other reply must parse
 * as an array, which is sent whole as "nxt_result" with flag "A" to SubmitResponseListener and
 * SubmitResponseErrorListener. Both reports add the customer, operator, box and agent ids and the
 * original request. A parse failure closes the progress dialog.
 */
package app.nxt.update;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.billing.db.BillingDatabase;

public class UpdateStatusTask implements Runnable {
    public final RenewResponseListener renewListener;
    public final String responseBody;

    @Override
    public void run() {
        try {
            // nextValue reads only the first JSON value to pick the branch; an empty body throws
            // here and reaches the outer catch.
            if (new JSONTokener(responseBody).nextValue() instanceof JSONObject) {
                JSONObject responseJson = new JSONObject(responseBody);
                JSONObject jsonObject = new JSONObject();
                // customerId comes from the owner's customer JSON, while the three ids after it
                // come from stored preferences; the "agentId" preference is sent under "agent_id".
                jsonObject.put("customerId", renewListener.parent.task.callback.fragment.owner.owner.parent.owner.customerJson.getString("customerId"));
                jsonObject.put("operatorId", BillingDatabase.getPreference(renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "operatorId"));
                jsonObject.put("stbId", BillingDatabase.getPreference(renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "stbId"));
                jsonObject.put("agent_id", BillingDatabase.getPreference(renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "agentId"));
                jsonObject.put("flag","B");
                // getString throws if the reply lacks "error" or "errorcode", so nothing is sent
                // and the dialog is closed.
                jsonObject.put("error", responseJson.getString("error"));
                jsonObject.put("errorcode", responseJson.getString("errorcode"));
                jsonObject.put("request", this.renewListener.request);
                Log.e("jsonObject1", jsonObject.toString());
                Log.e("res", jsonObject.toString());
                File cacheDir = Objects.requireNonNull(renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext()).getCacheDir();
                DiskBasedCache diskBasedCache = new DiskBasedCache(cacheDir, 0);
                HurlStack stack = new HurlStack();
                BasicNetwork network = new BasicNetwork(stack);
                RequestQueue requestQueue = new RequestQueue(diskBasedCache, network);
                requestQueue.start();
                // Each run builds its own queue, which stops after its single request finishes.
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

                try {
                    Log.i(" data", String.valueOf(jsonObject));
                    Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://status-api.example/prod/update_status", jsonObject, new UpdateResultListener(this), new UpdateResultErrorListener(this));
                    // One retry with backoff 1 gives a 60000 ms first attempt and a 120000 ms
                    // second attempt, because the timeout grows by itself times the multiplier.
                    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));
                    requestQueue.add(jsonObjectRequest);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            } else {
                // A body that is neither an object nor an array, such as plain text, throws here
                // and the outer catch closes the dialog.
                JSONArray jsonArray = new JSONArray(responseBody);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("customerId", renewListener.parent.task.callback.fragment.owner.owner.parent.owner.customerJson.getString("customerId"));
                jsonObject.put("operatorId", BillingDatabase.getPreference(renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "operatorId"));
                jsonObject.put("stbId", BillingDatabase.getPreference(renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "stbId"));
                jsonObject.put("agent_id", BillingDatabase.getPreference(renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "agentId"));
                // The whole array is forwarded unchanged, so SubmitResponseListener sees only the
                // status service's reply, not these results.
                jsonObject.put("nxt_result", jsonArray);
                jsonObject.put("request", this.renewListener.request);
                jsonObject.put("flag","A");
                Log.e("res", jsonObject.toString());
                File cacheDir = Objects.requireNonNull(renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext()).getCacheDir();
                DiskBasedCache diskBasedCache = new DiskBasedCache(cacheDir, 0);
                HurlStack stack = new HurlStack();
                BasicNetwork network = new BasicNetwork(stack);
                RequestQueue requestQueue = new RequestQueue(diskBasedCache, network);
                requestQueue.start();
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                try {
                    Log.i(" data", String.valueOf(jsonObject));
                    Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://status-api.example/prod/update_status", jsonObject, new SubmitResponseListener(this), new SubmitResponseErrorListener(this));
                    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                            1, 1.0f));
                    requestQueue.add(jsonObjectRequest);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Because this runs on the UI thread, the dialog can be dismissed directly here.
            renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    public UpdateStatusTask(RenewResponseListener renewListener, String responseBody) {
        this.renewListener = renewListener;
        this.responseBody = responseBody;
    }
}
