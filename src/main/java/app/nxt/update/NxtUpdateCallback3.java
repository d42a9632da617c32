/*
 * Handles the OkHttp reply of an NXT plan call. It reads the body on the callback thread, then on
 * the page's UI thread builds a status report from the customer, the stored operator, set-top box
 * and agent preferences, the reply and the original request. The report is posted to the status
 * service over a one-off Volley queue, and the service's answer picks one of four non-cancelable
 * dialogs.
 */
package app.nxt.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;
import okhttp3.Call;
import okhttp3.Callback;


/**
 * Reply of the second NXT plan call (the expired other packs). Like the first round, the reply is
 * reported to the status service (flag "B" with the error for an object, flag "A" with the result
 * list for an array), and the outcome is shown in a dialog whose button opens the success page.
 */
public class NxtUpdateCallback3 implements Callback {
    /**
     * Walked through its owner chain to reach the RenewClickListener that holds the page and the
     * shared progress dialog.
     */
    public final NxtPlanSubmitResponseListener requestContext;
    /**
     * The plan request that produced this reply; it is sent along under "request" in the status
     * report.
     */
    public final JSONObject requestBody;

    public NxtUpdateCallback3(NxtPlanSubmitResponseListener requestContext, JSONObject requestBody) {
        this.requestContext = requestContext;
        this.requestBody = requestBody;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        // A transport failure ends the flow here: no status report is sent and no dialog is shown,
        // only the progress dialog closes.
        requestContext.parent.owner.requestContext.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
    }

    @Override
    public void onResponse(Call call, okhttp3.Response response) throws IOException {
        // The body is read on OkHttp's callback thread because string() consumes and closes it;
        // only the text is handed to the UI thread.
        final String body = response.body().string();
        Log.e("nxt", body);
        final RenewClickListener renew = requestContext.parent.owner.requestContext.task.callback.fragment.owner.owner.parent;
        final Activity activity = renew.owner.getActivity();
        // Without an activity there is no UI thread to post to, so the reply is dropped
        // unreported.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first JSON value picks the branch: a body such as {"error":"Bad
                    // plan","errorcode":"E12"} is an error reply, anything else is parsed as the
                    // result array; a body that is neither throws into the outer catch.
                    final boolean errorReply = new JSONTokener(body).nextValue() instanceof JSONObject;
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("customerId", renew.owner.customerJson.getString("customerId"));
                    jsonObject1.put("operatorId", BillingDatabase.getPreference(renew.owner.getContext(), "operatorId"));
                    jsonObject1.put("stbId", BillingDatabase.getPreference(renew.owner.getContext(), "stbId"));
                    jsonObject1.put("agent_id", BillingDatabase.getPreference(renew.owner.getContext(), "agentId"));
                    // Error replies go with flag "B" and require both error and errorcode; results
                    // go as "nxt_result" with flag "A".
                    if (errorReply) {
                        JSONObject jsonObject = new JSONObject(body);
                        jsonObject1.put("flag", "B");
                        jsonObject1.put("error", jsonObject.getString("error"));
                        jsonObject1.put("errorcode", jsonObject.getString("errorcode"));
                    } else {
                        jsonObject1.put("nxt_result", new JSONArray(body));
                        jsonObject1.put("flag", "A");
                    }
                    jsonObject1.put("request", requestBody);
                    Log.e("res", jsonObject1.toString());
                    File cacheDir = Objects.requireNonNull(renew.owner.getContext()).getCacheDir();
                    // A fresh queue with a zero-byte disk cache serves this single report, and the
                    // finished listener stops it once the request completes so its threads do not
                    // linger.
                    RequestQueue requestQueue = AppUtils.newRequestQueue(new DiskBasedCache(cacheDir, 0), new BasicNetwork(new HurlStack()));
                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                    Request jsonRequest = new JsonObjectRequest(Request.Method.POST,
                            "https://status-api.example/prod/nxt_update_status",
                            jsonObject1, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            renew.progressDialog.dismiss();
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(renew.owner.getActivity()).setCancelable(false);
                                // The dialog depends on both the reply kind and p_out_mssg_flg: a
                                // recorded ("S") error reply shows the service's own p_out_mssg,
                                // another error reply a generic update error, a recorded result a
                                // success message, otherwise a submit error; a missing flag throws
                                // and no dialog appears.
                                if (errorReply && jsonObject.getString("p_out_mssg_flg").equals("S")) {
                                    builder.setTitle("ERROR").setMessage(jsonObject.getString("p_out_mssg"))
                                            .setPositiveButton("Okay", new NxtModifyPacksConfirmListener(NxtUpdateCallback3.this));
                                } else if (errorReply) {
                                    builder.setTitle("Error").setMessage("Error while updating the Request.....")
                                            .setPositiveButton("Okay", new NestedModifyPacksOkListener(NxtUpdateCallback3.this));
                                } else if (jsonObject.getString("p_out_mssg_flg").equals("S")) {
                                    builder.setTitle("Success").setMessage("Your Request has Submitted Successfully")
                                            .setPositiveButton("Okay", new ModifyPacksSuccessNestedListener(NxtUpdateCallback3.this));
                                } else {
                                    builder.setTitle("Error").setMessage("Error while submitting the Request.....")
                                            .setPositiveButton("Okay", new NestedModifyPacksFailClickListener(NxtUpdateCallback3.this));
                                }
                                builder.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            renew.progressDialog.dismiss();
                            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                            error.printStackTrace();
                            Toast.makeText(renew.owner.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                        }
                    });
                    // 60-second timeout with one retry; the multiplier of 1.0 keeps the retry at
                    // 60 seconds too.
                    jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
                    requestQueue.add(jsonRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                    renew.progressDialog.dismiss();
                }
            }
        });
    }
}
