/*
 * Turns a report reply into a posted plan list, with each reply getting its own started request
 * queue that stops itself after its one request. An empty report hides the progress dialog and
 * shows a success dialog with a no-records toast. A non-empty report becomes a planlist, posted
 * with the agreement number and a swapped activation type through an authorized request. Any
 * failure, whether reading the reply or building the request, hides the progress dialog and shows
 * a try-later toast when the fragment still has a context.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class PlanResponseListener implements Response.Listener<JSONObject> {

    /**
     * Parent listener; its owner chain reaches the renew screen with its progress dialog, fragment
     * f and customerJson.
     */
    public final OtherPackResponseListener owner;

    public PlanResponseListener(OtherPackResponseListener owner1) {
        super();
        owner = owner1;
    }

    @Override
    public void onResponse(JSONObject jsonobject) {
        synchronized (this) {
            try {
                // A missing or non-array report goes to the outer catch, which hides the progress
                // dialog and shows the try-later toast.
                JSONArray jsonarray = jsonobject.getJSONArray("report");
                if (jsonarray.length() == 0) {
                    owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();
                    FragmentActivity activity = owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getActivity();
                    new AlertDialog.Builder(activity).setTitle("SUCCESS")
                            .setMessage("Your Request Submitted Successfully")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new IncPacksConfirmClickListener(this)).show();
                    Toast.makeText(owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(), "No records found", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        JSONObject requestBody = new JSONObject();
                        JSONArray planList = new JSONArray();
                        int i1 = 0;

                        // Rows that fail any getString are skipped, so the plan list holds only
                        // complete rows; if every row fails, an empty planlist is still posted.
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
                                // Tariff period and type are fixed; only plan_code and contractid
                                // vary from row to row.
                                plan.put("tariff_period", "1");
                                plan.put("tariff_type", "M");
                                plan.put("contractid", contract_id);
                                planList.put(plan);
                                Log.e("OTHERRequest", requestBody.toString());
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        String activationType;
                        // Swap rule: RENEW sends NEW and anything else sends RENEW, so a stored
                        // NEW sends RENEW.
                        if (owner.owner.owner.owner.owner.activationType.equals("RENEW"))
                            activationType = "NEW";
                        else
                            activationType = "RENEW";
                        requestBody.put("activation_type", activationType);
                        // The customer is identified by agreement_no from customerJson; if it is
                        // absent, the inner catch hides the dialog and shows the toast.
                        requestBody.put("customer_id", owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.customerJson.getString("agreement_no"));
                        requestBody.put("planlist", planList);
                        Log.e("other Pack", requestBody.toString());
                        Context context = owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext();
                        Objects.requireNonNull(context);
                        File file = context.getCacheDir();
                        // A zero-size disk cache and a fresh queue for each reply; the finished
                        // listener stops the queue once its one request completes, whether it
                        // succeeded or failed.
                        DiskBasedCache diskcache = new DiskBasedCache(file, 0);
                        HurlStack httpstack = new HurlStack();
                        BasicNetwork network = new BasicNetwork(httpstack);
                        RequestQueue requestqueue = new RequestQueue(diskcache, network);
                        requestqueue.start();
                        requestqueue.addRequestFinishedListener(finished -> requestqueue.stop());

                        // The success and failure listeners both receive this instance, which
                        // keeps their access to the owner chain.
                        Request jsonobjectrequest = new AuthorizedJsonRequest5(this, Request.Method.POST,
                                "https://lco-api.example/prod/external/lco/v1/customer/plan",
                                requestBody,
                                new ChangeStatusResponseListener2(this),
                                new OtherPackStatusErrorListener(this));
                        // One attempt, 180000 ms timeout, no retries.
                        jsonobjectrequest.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1.0F));
                        requestqueue.add(jsonobjectrequest);
                    } catch (Exception exception1) {
                        exception1.printStackTrace();
                        owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();
                        Context errorContext = owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext();
                        // The null check skips the toast when the fragment is no longer attached
                        // and so has no context.
                        if (errorContext != null)
                            Toast.makeText(errorContext, "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                    }
                }

            } catch (Exception exception2) {
                exception2.printStackTrace();
                owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();
                Context errorContext = owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext();
                if (errorContext != null)
                    Toast.makeText(errorContext, "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
