/*
 * Handles a report of packs tied to a set-top box and resubmits them to the plan provider. An
 * empty report ends the flow with a success dialog. Otherwise each report row becomes a plan entry
 * with plan_code and its contract id, and the list is posted with the customer's agreement number
 * through an AuthorizedJsonRequest on a one-off Volley queue. The provider's reply goes to
 * ChangeStatusResponseListener and errors go to PackSubmitErrorListener.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import androidx.fragment.app.FragmentActivity;

public class PlanSubmitResponseListener implements Response.Listener {
    public final OtherPackResponseListener owner;

    public PlanSubmitResponseListener(OtherPackResponseListener page) {
        this.owner = page;
    }

    @Override
    synchronized public void onResponse(Object response) {
        JSONObject jsonObject = (JSONObject) response;

        try {
            // A reply without a report array throws here, and the outer catch only prints it, so
            // the progress dialog stays up.
            JSONArray array = jsonObject.getJSONArray("report");

            if (array.length() == 0) {
                // Empty report: hide the progress dialog, show a non-cancellable success dialog,
                // then show a "No records found" toast.
                owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();
                FragmentActivity activity = owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getActivity();
                new AlertDialog.Builder(activity)
                        .setTitle("SUCCESS")
                        .setMessage("Your Request Submitted Successfully")
                        .setCancelable(false)
                        .setPositiveButton("Okay", new PlanSubmitOkListener(this)).show();

                Toast.makeText(owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(), "No records found", Toast.LENGTH_LONG).show();
            } else {
                try {
                    JSONObject jsonObject2 = new JSONObject();

                    JSONArray jsonArray = new JSONArray();

                    // Each row must have stb_id, stb_number, prod_id, pack_type, mode and
                    // contract_id; a missing key throws before the entry is added, so that row is
                    // skipped and the loop goes on.
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject obj = array.getJSONObject(i);
                            obj.getString("stb_id");
                            obj.getString("stb_number");
                            String prodId = obj.getString("prod_id");
                            obj.getString("pack_type");
                            obj.getString("mode");
                            String disCont = obj.getString("contract_id");
                            JSONObject jsonPackObject = new JSONObject();
                            jsonPackObject.put("plan_code", prodId);
                            // Every entry gets the fixed values tariff_period "1" and tariff_type
                            // "M".
                            jsonPackObject.put("tariff_period", "1");
                            jsonPackObject.put("tariff_type", "M");
                            jsonPackObject.put("contractid", disCont);

                            jsonArray.put(jsonPackObject);

                            Log.e("OTHERRequest", jsonObject2.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String activationtype = owner.owner.owner.owner.owner.activationType;


                    // The type is flipped from the stored mode: "RENEW" is sent as "NEW", and any
                    // other value, such as "NEW", as "RENEW"; a null mode throws and the catch
                    // below skips the submit.
                    jsonObject2.put("activation_type", activationtype.equals("RENEW") ? "NEW" : "RENEW");
                    // customer_id is taken from agreement_no in the customer JSON, not from
                    // customerId.
                    jsonObject2.put("customer_id", owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.customerJson.getString("agreement_no"));
                    jsonObject2.put("planlist", jsonArray);


                    Log.e("other Pack", jsonObject2.toString());
                    File cacheDir = Objects.requireNonNull(owner.owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext()).getCacheDir();
                    Cache cache = new DiskBasedCache(cacheDir, 0);
                    Network network = new BasicNetwork(new HurlStack());
                    RequestQueue queue = new RequestQueue(cache, network);
                    queue.start();
                    // The queue stops itself after its single request finishes.
                    queue.addRequestFinishedListener(finished -> queue.stop());

                    String newUrl = "https://plans.provider.example/prod/external/lco/v1/customer/plan";
                    Request planSubmitRequest2 = new AuthorizedJsonRequest(
                            this,
                            Request.Method.POST,
                            newUrl,
                            jsonObject2,
                            new ChangeStatusResponseListener(this),
                            new PackSubmitErrorListener(this));

                    // 180 s timeout, no retries.
                    planSubmitRequest2.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1.0f));
                    queue.add(planSubmitRequest2);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
