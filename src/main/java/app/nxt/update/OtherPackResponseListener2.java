/*
 * Takes the JSON reply of a plan-list call and reports it to the change-status endpoint. A reply
 * that has errorcode is forwarded with flag B, its reason and errorcode, and the answer goes to
 * ErrorResponseListener2. Any other reply sends flag A with the activation type and the reply's
 * plan_list, and the answer goes to OtherPackResponseListener. Both branches add stbId,
 * operatorId, customerId and agent_id, read through the long owner chain. Each branch builds its
 * own single-use Volley queue that stops itself when its one request finishes, and NxtErrorHandler
 * takes failures in both.
 */
package app.nxt.update;

import android.content.Context;
import android.util.Log;

import app.billing.db.BillingDatabase;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

public class OtherPackResponseListener2 implements Response.Listener
{
    public final ReportResponseHandler owner;
    public OtherPackResponseListener2(ReportResponseHandler owner) {
        this.owner = owner;
    }
    @Override
    public void onResponse(Object response) {
        // The cast is outside the try, so a non-JSONObject reply throws out of this method.
        JSONObject res = (JSONObject) response;
        final JSONObject baseresponse = res;
        final JSONObject baseres = res;
        synchronized (this) {
            try {
                Log.e("other base mode res", baseresponse.toString());
                // Only the presence of errorcode picks this branch; its value is not checked.
                if (baseresponse.has("errorcode")) {

                    Context mContext = owner.owner.owner.owner.page.owner.confirm.renew.f
                            .getContext();
                    Objects.requireNonNull(mContext);
                    File baseDir = mContext.getCacheDir();

                    // A private queue with a disk cache capped at zero bytes and a network over
                    // HurlStack, which uses HttpURLConnection.
                    DiskBasedCache cache = new DiskBasedCache(baseDir, 0);
                    BasicNetwork network = new BasicNetwork(new HurlStack());


                    final RequestQueue requestQueue = new RequestQueue(cache, network);

                    // start() launches the queue's dispatcher threads; without it the request
                    // added below would never be sent.
                    requestQueue.start();


                    JSONObject jsonBody = new JSONObject();
                    try {

                        // getString throws if reason or errorcode is missing. The inner catch then
                        // stops the already started queue so its threads do not stay alive.
                        jsonBody.put("error", baseresponse.getString("reason"));
                        jsonBody.put("errorcode", baseresponse.getString("errorcode"));
                        jsonBody.put("flag", "B");
                        jsonBody.put("stbId", owner.owner.owner.stbId);
                        jsonBody.put("operatorId", BillingDatabase.getPreference(owner.owner.owner.owner.page.owner.confirm.renew.f
                                .getContext(), "operatorId"));
                        jsonBody.put("customerId", owner.owner.owner.owner.page.owner.confirm.renew.f
                                .customerJson
                                .getString("customerId"));
                        jsonBody.put("agent_id", BillingDatabase.getPreference(Objects.requireNonNull(owner.owner.owner.owner.page.owner.confirm.renew.f
                                .getContext()), "agentId"));

                        Log.i(" data", String.valueOf(jsonBody));

                        // ErrorResponseListener2 gets the original reply alongside this listener,
                        // so the server's reason and errorcode remain available when the status
                        // call returns.
                        Request jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.backend.example/prod/imcl_change_status", jsonBody,
                                new ErrorResponseListener2(this,baseres), new
                                NxtErrorHandler(this));
                        // Timeout 180000 ms (three minutes), zero retries, backoff multiplier 1: a
                        // slow status call fails once and is not sent again.
                        jsonObjectRequest.setRetryPolicy(new
                                DefaultRetryPolicy(180000,0,1));
                        // Registered before add, so the queue stops after this single request
                        // finishes, whether it succeeded or failed.
                        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
                        requestQueue.add(jsonObjectRequest);
                    } catch (Exception e) {
                        requestQueue.stop();
                        e.printStackTrace();
                    }
                } else {
                    Log.e("OtherPackAPIRESPONSE_NXT",baseresponse.toString());
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("activation_type", owner.owner.owner.activationType);
                    jsonBody.put("stbId", owner.owner.owner.stbId);
                    jsonBody.put("flag", "A");
                    // plan_list is forwarded as a string. If it is absent, getString throws and
                    // the outer catch only prints, so nothing is posted.
                    jsonBody.put("nxt_result",baseresponse.getString("plan_list"));
                    jsonBody.put("stbId", owner.owner.owner.stbId);
                    jsonBody.put("flag", "A");

                    jsonBody.put("operatorId", BillingDatabase.getPreference(owner.owner.owner.owner.page.owner.confirm.renew.f
                            .getContext(), "operatorId"));
                    jsonBody.put("customerId", owner.owner.owner.owner.page.owner.confirm.renew.f
                            .customerJson
                            .getString("customerId"));
                    jsonBody.put("agent_id", BillingDatabase.getPreference(Objects.requireNonNull(owner.owner.owner.owner.page.owner.confirm.renew.f
                            .getContext()), "agentId"));

                    Log.e("OTHERBaseRes_req", jsonBody.toString());

                    // Here the body is built before the queue exists, so an exception while
                    // building it leaves no queue running.
                    Context mContext = owner.owner.owner.owner.page.owner.confirm.renew.f
                            .getContext();
                    Objects.requireNonNull(mContext);
                    File baseDir = mContext.getCacheDir();

                    DiskBasedCache cache = new DiskBasedCache(baseDir, 0);
                    BasicNetwork network = new BasicNetwork(new HurlStack());


                    final RequestQueue requestQueue = new RequestQueue(cache, network);

                    requestQueue.start();



                    String url = "https://api.backend.example/prod/imcl_change_status";
                    Request jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                            new OtherPackResponseListener(this), new NxtErrorHandler(this));
                    // Same three-minute, no-retry policy as the error branch.
                    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(180000,0,1));
                    // Stops this branch's private queue once its one request completes.
                    requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
                    requestQueue.add(jsonObjectRequest);
                }


            } catch (Exception e) {
                // Failures are only printed; no dialog is dismissed and the user sees no message
                // from this method.
                e.printStackTrace();
            }

        }
    }
}
