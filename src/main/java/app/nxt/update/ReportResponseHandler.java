/*
 * Handles the reply that lists pending items under "report" and picks one follow-up POST. An empty
 * list sends a status check for the stored STB id. A non-empty list turns each entry into a plan
 * and sends the plans for the customer's agreement number. Each branch builds its own request
 * queue, which stops itself after its first finished request. The request and its retry policy are
 * set in each branch and queued once at the end.
 */
package app.nxt.update;

import android.util.Log;

import java.io.File;

import org.json.JSONArray;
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

public class ReportResponseHandler implements Response.Listener<JSONObject> {
    public final BaseUpdateResponseListener owner;

    public ReportResponseHandler(BaseUpdateResponseListener owner) {
        this.owner = owner;

    }

    @Override
    public void onResponse(JSONObject response) {
        synchronized (this) {
            try {
                BasicNetwork network;
                DiskBasedCache cache;
                DefaultRetryPolicy policy;
                Request request;
                RequestQueue requestQueue;
                // A missing "report" key throws, the outer catch handles it, and no follow-up
                // request is sent.
                JSONArray array = response.getJSONArray("report");
                if (array.length() == 0) {
                    File dir = owner.owner.owner.page.owner.confirm.renew.f.getContext().getCacheDir();
                    // A maximum size of 0 bytes means the disk cache keeps nothing between
                    // requests.
                    cache = new DiskBasedCache(dir, 0);
                    HurlStack stack = new HurlStack();
                    network = new BasicNetwork(stack);


                    final RequestQueue statusQueue = new RequestQueue(cache, network);
                    requestQueue = statusQueue;
                    // The queue stops once any request on it finishes, success or error, so its
                    // worker threads do not stay alive after the one call.
                    statusQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                        @Override
                        public void onRequestFinished(Request<Object> finished) {
                            statusQueue.stop();
                        }
                    });
                    requestQueue.start();



                    JSONObject activate3rd = new JSONObject();
                    // Reads the "stbId" preference, which WalletDialogClickListener stores when
                    // the customer has a single STB.
                    activate3rd.put("stb_id", BillingDatabase.getPreference(owner.owner.owner.page.owner.confirm.renew.f.getContext(), "stbId"));
                    activate3rd.put("flag", "D");
                    activate3rd.put("mode", owner.owner.activationType);
                    Log.i(" data", String.valueOf(activate3rd));

                        request = new JsonObjectRequest(Request.Method.POST, "https://status-api.example/prod/modifystatuscheck", activate3rd,new OtherPackReportListener(this),new NegateBaseErrorListener2(this));

                    // There are zero retries, so the default backoff multiplier never comes into
                    // effect and only the 180000 ms (3 minute) timeout applies.
                    policy = new DefaultRetryPolicy(180000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

                } else {
                    Log.e("Other',basemodetype", array.toString());
                    JSONObject data = new JSONObject();
                    JSONArray planList = new JSONArray();
                    int i = 0;
                    // Loop through each object in the array
                    for (i = 0; i < array.length(); i++) {
                        // A bad entry is printed and skipped, so planList can be shorter than the
                        // report. For example, with 3 entries where the second lacks contract_id,
                        // the plan list holds 2 plans.
                        try {
                            // Extract the JSON object at index i
                            JSONObject pendingObj = array.getJSONObject(i);

// Parse fields
                            String stbId = pendingObj.getString("stb_id");
                            // These fields are not copied into the plan, but getString throws when
                            // any of them is missing, and that drops the whole entry.
                            String stbNumber = pendingObj.getString("stb_number");
                            String productId = pendingObj.getString("prod_id");
                            String packType = pendingObj.getString("pack_type");
                            String modeValue = pendingObj.getString("mode");
                            String contractId = pendingObj.getString("contract_id");


                            JSONObject oPlanList = new JSONObject();
                            oPlanList.put("plan_code", productId);
                            // Every plan is sent with a fixed tariff period "1" and tariff type
                            // "M", whatever the report entry holds.
                            oPlanList.put("tariff_period", "1");
                            oPlanList.put("tariff_type", "M");
                            oPlanList.put("contractid", contractId);
                            planList.put( oPlanList );
                            Log.e("OTHERBasePackRequest",data.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    data.put("activation_type", owner.owner.activationType);
                    // The customer id comes from the modify-packs fragment's customer JSON. If
                    // "agreement_no" is missing, the outer catch ends the handler before any queue
                    // is created.
                    data.put("customer_id", owner.owner.owner.page.owner.confirm.renew.f.customerJson.getString("agreement_no"));

                    data.put("planlist", planList);
                    Log.e("Other",data.toString());
                    File dir = owner.owner.owner.page.owner.confirm.renew.f.getContext().getCacheDir();
                    cache = new DiskBasedCache(dir, 0);
                    HurlStack stack = new HurlStack();
                    network = new BasicNetwork(stack);


                    requestQueue = new RequestQueue(cache, network);
                    requestQueue.start();
                    final RequestQueue planQueue = requestQueue;
                    // The queue is already started when this listener is added. That is safe
                    // because no request is on the queue until the add below.
                    planQueue.addRequestFinishedListener(finished -> planQueue.stop());

                    // request to modify the customer's packs
                    request = new AuthorizedJsonRequest2(ReportResponseHandler.this, Request.Method.POST, "https://plan-api.example/prod/external/lco/v1/customer/plan", data,new OtherPackResponseListener2(this),new CollectionReportErrorHandler(this));
                    // A multiplier of 0.0 together with zero retries leaves a single attempt with
                    // a 3 minute timeout.
                    policy = new DefaultRetryPolicy(180000, 0, 0.0F);

                }

                // retry policy of the request
                // 1st param => timeout is in milliseconds (here it is 3 minutes)
                // 2nd param => no. of retries wanted (none here)
                // 3rd param => multiplier; for values > 1 it is like
                //                     initial_timeout + (initial_timeout * multiplier )
                // e.g. if the initial timeout is 2500 ms and the multiplier 1.5
                // then 2500 + (2500 * 1.5) = 3750ms timeout in 1st retry
                //and 3750 + (3750 * 1.5) = 5625ms timeout in 2nd retry
                // setting multiplier value 0 means no timeout increase among retries

                request.setRetryPolicy(policy);
                // This is the only point where either branch's request gets sent. An exception
                // thrown earlier skips it, and it is printed in the catch.
                requestQueue.add(request);


            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
