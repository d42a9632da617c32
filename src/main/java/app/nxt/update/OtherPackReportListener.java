/*
 * Turns a report reply into a plan request. An empty report hides the progress dialog and shows a
 * success dialog plus a no-records toast. Otherwise each report row becomes a plan entry, and the
 * list is posted with the customer's agreement number and a swapped activation type through an
 * authorized request. Requests go through one queue held in a static field and created on first
 * use. A failure while building the request shows an error dialog; other errors are only printed.
 */
package app.nxt.update;

import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import androidx.fragment.app.FragmentActivity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherPackReportListener implements Response.Listener {
    public final ReportResponseHandler owner;

    /**
     * Shared by all instances; it is created lazily under the class lock and never stopped, so it
     * outlives any single reply.
     */
    private static RequestQueue sharedRequestQueue;

    public OtherPackReportListener(ReportResponseHandler outer) {
        this.owner = outer;
    }

    @Override
    public void onResponse(Object baseRes) {

        // The raw listener type delivers an Object, and this cast sits outside the try, so a reply
        // that is not a JSONObject throws out of this method.
        JSONObject response = (JSONObject) baseRes;
        synchronized (this) {
            try {

                // A missing report key throws into the outermost catch, which only prints; no
                // dialog is shown and the progress dialog stays up.
                JSONArray reportArray = response.getJSONArray("report");
                if (reportArray.length() == 0) {

                    owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();
                    FragmentActivity activity=owner.owner.owner.owner.page.owner.confirm.renew.f.getActivity();
                    new AlertDialog.Builder(activity)
                            .setTitle("SUCCESS")
                            .setMessage("Your Request Submitted Successfully")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new SuccessPageClickListener(this))
                            .show();
                    Toast.makeText(owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(), "No records found", Toast.LENGTH_LONG).show();
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        // A row missing any of the six fields read here is skipped by the inner
                        // catch, so the plan list can be shorter than the report; for example,
                        // three rows with one missing contract_id give two plans.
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
                                po.put("plan_code", packCode);
                                // Each plan gets a fixed tariff period of 1 and type M, whatever
                                // the row's pack_type or mode.
                                po.put("tariff_period", "1");
                                po.put("tariff_type", "M");
                                po.put("contractid", contractId);
                                jsonArray.put(po);
                                Log.e("OTHERRequest", jsonObject.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // RENEW maps to NEW, and any other value maps to RENEW.
                        jsonObject.put("activation_type",owner.owner.owner.activationType.equals("RENEW")?"NEW":"RENEW");
                        // customer_id takes agreement_no, not customerId; getString throws if it
                        // is absent, which leads to the error dialog.
                        jsonObject.put("customer_id", owner.owner.owner.owner.page.owner.confirm.renew.f.customerJson.getString("agreement_no"));
                        jsonObject.put("planlist", jsonArray);
                        Log.e("other Pack", jsonObject.toString());

                        File cacheDir = Objects.requireNonNull(owner.owner.owner.owner.page.owner.confirm.renew.f.getContext()).getCacheDir();
                        // Request queue with a disk cache in the app's cache directory, shared across calls
                        RequestQueue requestQueue;
                        // The class lock makes the null check and the creation atomic, so
                        // concurrent replies on different instances build only one queue; the
                        // cache directory of the first caller's context is the one kept.
                        synchronized (OtherPackReportListener.class) {
                            if (sharedRequestQueue == null) {
                                DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                                BasicNetwork network = new BasicNetwork(new HurlStack());
                                sharedRequestQueue = new RequestQueue(cache, network);

                                sharedRequestQueue.start();
                            }
                            requestQueue = sharedRequestQueue;
                        }
                        // Method 1 is POST in Volley's Request.Method numbering.
                        Request othersPacksRequest = new AuthorizedPlanRequest(
                                this,
                                1,
                                "https://plan-api.example/prod/external/lco/v1/customer/plan",
                                jsonObject,
                                new OtherPackResponseListener2(owner),
                                new NxtReportErrorListener(this)
                        );
                        // A single attempt with a 180000 ms (three minute) timeout and no retries.
                        othersPacksRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1.0F));
                        requestQueue.add(othersPacksRequest);
                    } catch (Exception ex) {
                        FragmentActivity activity=owner.owner.owner.owner.page.owner.confirm.renew.f.getActivity();
                        // Shown only when building or queuing the request throws; the progress
                        // dialog is not hidden on this path.
                        new AlertDialog.Builder(activity)
                                .setTitle("Error(1384)")
                                .setMessage("Something Went Wrong...")
                                .setCancelable(false)
                                .setPositiveButton("Okay", new NoOpDialogClickListener3(this))
                                .show();
                        ex.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
