package app.nxt.update;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import c.k.b.FragmentActivity;

import e.a.b.Request;
import e.a.b.RequestQueue;
import e.a.b.DefaultRetryPolicy;
import e.a.b.Response;
import e.a.b.x.BasicNetwork;
import e.a.b.x.DiskBasedCache;
import e.a.b.x.HurlStack;

/**
 * Turns the report rows into a plan list and posts it to the customer plan endpoint; an empty
 * report is treated as success without a request.
 */
public class PlanResponseListener implements Response.Listener<JSONObject> {

    public final OtherPackResponseListener owner;

    public PlanResponseListener(OtherPackResponseListener owner1) {
        super();
        owner = owner1;
    }

    @Override
    public void onResponse(JSONObject jsonobject) {
        synchronized (this) {
            try {
                JSONArray jsonarray = jsonobject.getJSONArray("report");
                // No rows means nothing to submit: the progress dialog is hidden and success is
                // shown together with a no-records toast.
                if (jsonarray.length() == 0) {
                    owner.parent.parent.parent.parent.callback.listener.parent.dialog.holder.progressDialog.hide();
                    FragmentActivity activity = owner.parent.parent.parent.parent.callback.listener.parent.dialog.holder.fragment.j();
                    new AlertDialog.Builder(activity).setTitle("SUCCESS")
                            .setMessage("Your Request Submitted Successfully")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new IncPacksConfirmClickListener(this)).show();
                    Toast.makeText(owner.parent.parent.parent.parent.callback.listener.parent.dialog.holder.fragment.m(), "No records found", 1).show();
                } else {
                    try {
                        JSONObject requestBody = new JSONObject();
                        JSONArray planList = new JSONArray();
                        int i1 = 0;

                        // A row missing any required field is skipped, not fatal, so the plan list
                        // can be shorter than the report.
                        for (; i1 < jsonarray.length(); i1++) {
                            try {
                                JSONObject reportItem = jsonarray.getJSONObject(i1);
                                // these fields are only read to make sure they are present
                                reportItem.getString("stb_id");
                                reportItem.getString("stb_number");
                                String prod_id = reportItem.getString("prod_id");
                                reportItem.getString("pack_type");
                                reportItem.getString("mode");
                                String contract_id = reportItem.getString("contract_id");
                                JSONObject plan = new JSONObject();
                                plan.put("plan_code", prod_id);
                                // Every plan is sent as a monthly tariff of one period.
                                plan.put("tariff_period", "1");
                                plan.put("tariff_type", "M");
                                plan.put("contractid", contract_id);
                                planList.put(plan);
                                // Logs the outer body, which is still empty at this point.
                                Log.e("OTHERRequest", requestBody.toString());
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        String activationType;
                        // Same inversion as elsewhere: RENEW becomes NEW and anything else becomes
                        // RENEW.
                        if (owner.parent.parent.parent.parent.activationType.equals("RENEW"))
                            activationType = "NEW";
                        else
                            activationType = "RENEW";
                        requestBody.put("activation_type", activationType);
                        // The customer id sent is the agreement_no field, not customerId.
                        requestBody.put("customer_id", owner.parent.parent.parent.parent.callback.listener.parent.dialog.holder.fragment.customerJson.getString("agreement_no"));
                        requestBody.put("planlist", planList);
                        Log.e("other Pack", requestBody.toString());
                        Context context = owner.parent.parent.parent.parent.callback.listener.parent.dialog.holder.fragment.m();
                        Objects.requireNonNull(context);
                        File file = context.getCacheDir();
                        DiskBasedCache diskcache = new DiskBasedCache(file, 0);
                        HurlStack httpstack = new HurlStack();
                        BasicNetwork network = new BasicNetwork(httpstack);
                        RequestQueue requestqueue = new RequestQueue(diskcache, network);
                        requestqueue.c();

                        Request jsonobjectrequest = new PlanJsonRequest(this, 1,
                                "https://lco-api.example/prod/external/lco/v1/customer/plan",
                                requestBody,
                                new ChangeStatusResponseListener2(this),
                                new SubmitErrorListener(this));
                        // 180 second timeout with no retry.
                        jsonobjectrequest.u = new DefaultRetryPolicy(180000, 0, 1.0F);
                        requestqueue.a(jsonobjectrequest);
                    } catch (Exception exception1) {
                        exception1.printStackTrace();
                    }
                }

            } catch (Exception exception2) {
                exception2.printStackTrace();
            }
        }
    }
}
