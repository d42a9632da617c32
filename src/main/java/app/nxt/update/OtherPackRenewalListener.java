/*
 * Handles a JSON reply carrying a report array and starts the next request from it. An empty array
 * posts stb_id, flag "D" and the fragment's activationType to the modifystatuscheck endpoint, and
 * PlanActivationListener or NegateBaseErrorHandler handles the result. A non-empty array is turned
 * into a plan list and posted through AuthJsonRequest to the customer plan endpoint, answered by
 * OtherPackResponseListener3 or OtherPackFetchResultListener. Each branch builds its own queue,
 * which stops once its single request finishes. Context, activationType and the customer JSON are
 * all reached through owner.fragment and the longer owner chain behind it.
 */
package app.nxt.update;

import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import android.util.Log;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;

public class OtherPackRenewalListener implements Response.Listener {
    /**
     * Outer listener; owner.fragment supplies activationType, and its further owner chain supplies
     * the context and the customer JSON.
     */
    public final BaseUpdateListener owner;

    public OtherPackRenewalListener(BaseUpdateListener outer) {
        this.owner = outer;
    }



    @Override
    public void onResponse(Object baseRes) {
        JSONObject response = (JSONObject) baseRes;

        synchronized (this) {
            try {

                // A missing report key throws here and the outer catch only prints it, so no
                // follow-up request is sent.
                JSONArray reportArray = response.getJSONArray("report");
                if (reportArray.length() == 0) {

                    File cacheDir = Objects.requireNonNull(owner.fragment.owner.owner.owner.confirm.renew.f.getContext()).getCacheDir();
                    // Request queue with a disk cache in the app's cache directory
                    DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                    BasicNetwork network = new BasicNetwork(new HurlStack());
                    RequestQueue requestQueue = new RequestQueue(cache, network);

                    requestQueue.start();
                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                    JSONObject object = new JSONObject();
                    object.put("stb_id", BillingDatabase.getPreference(owner.fragment.owner.owner.owner.confirm.renew.f.getContext(), "stbId"));
                    object.put("flag", "D");
                    object.put("mode",owner.fragment.activationType);
                    Log.i(" data", String.valueOf(object));

                    Request jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                            "https://stb-gateway.example/prod/modifystatuscheck",
                            object, new PlanActivationListener(this), new NegateBaseErrorHandler(this));
                    // 180000 ms is a 3-minute timeout with 0 retries.
                    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1.0F));
                    requestQueue.add(jsonObjectRequest);

                } else {
                    Log.e("Other',basemodetype", reportArray.toString());
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    // Each entry must carry stb_id, stb_number, prod_id, pack_type, mode and
                    // contract_id. An entry lacking any of them throws, is printed and is skipped.
                    // For example, three entries with one missing pack_type give a two-item
                    // planlist.
                    for (int i = 0; i < reportArray.length(); i++) {
                        try {

                            JSONObject saved = reportArray.getJSONObject(i);
                            String stbId = saved.getString("stb_id");
                            String stbNumber = saved.getString("stb_number");
                            String packCode = saved.getString("prod_id");
                            String packType = saved.getString("pack_type");
                            String mode = saved.getString("mode");
                            String contractId = saved.getString("contract_id");

                            JSONObject po = new JSONObject();
                            // Every plan gets the same fixed tariff_period and tariff_type; only
                            // plan_code and contractid vary per entry.
                            po.put("plan_code", packCode);
                            po.put("tariff_period", "1");
                            po.put("tariff_type", "M");
                            po.put("contractid", contractId);
                            jsonArray.put(po);
                            Log.e("OTHERBasePackRequest", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    jsonObject.put("activation_type", owner.fragment.activationType);
                    // customer_id is the customer JSON's agreement_no. If that key is absent,
                    // getString throws before any queue is built and nothing is sent.
                    jsonObject.put("customer_id", owner.fragment.owner.owner.owner.confirm.renew.f.customerJson.getString("agreement_no"));
                    // If every entry was skipped, planlist is empty and the request is still sent.
                    jsonObject.put("planlist", jsonArray);
                    Log.e("Other Base Pack Renewal Request", jsonObject.toString());

                    File cacheDir = Objects.requireNonNull(owner.fragment.owner.owner.owner.confirm.renew.f.getContext()).getCacheDir();
                    // Request queue with a disk cache in the app's cache directory
                    DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                    BasicNetwork network = new BasicNetwork(new HurlStack());
                    RequestQueue requestQueue = new RequestQueue(cache, network);

                    requestQueue.start();
                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

                        // AuthJsonRequest receives this listener alongside the body and both
                        // result handlers.
                        Request otherBaseRequest = new AuthJsonRequest(
                                this,
                                1,
                                "https://plan-api.example/prod/external/lco/v1/customer/plan",
                                jsonObject,
                                new OtherPackResponseListener3(this),
                                new OtherPackFetchResultListener(this)
                        );
                        // Same 3-minute timeout and no retries as the status-check request.
                        otherBaseRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1.0F));
                        requestQueue.add(otherBaseRequest);

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
