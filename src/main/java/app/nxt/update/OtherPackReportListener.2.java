package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the report that follows the base update: an empty report ends in the success dialog,
 * otherwise the listed packs are sent to the plan API.
 */
public class OtherPackReportListener implements e.a.b.q.b_2 {
    public final ReportResponseHandler owner;

    public OtherPackReportListener(ReportResponseHandler outer) {
        this.owner = outer;
    }

    @Override
    public void a(Object baseRes) {

        JSONObject response = (JSONObject) baseRes;
        synchronized (this) {
            try {

                JSONArray reportArray = response.getJSONArray("report");
                if (reportArray.length() == 0) {

                    owner.owner.owner.caller.parent.owner.outer.middle.progressDialog.hide();
                    c.k.b.e_2 activity=owner.owner.owner.caller.parent.owner.outer.middle.fragment.j();
                    new AlertDialog.Builder(activity)
                            .setTitle("SUCCESS")
                            .setMessage("Your Request Submitted Successfully")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new SuccessPageClickListener(this))
                            .show();
                    // The toast appears over the success dialog; both come from the same
                    // empty-report case.
                    Toast.makeText(owner.owner.owner.caller.parent.owner.outer.middle.fragment.m(), "No records found", Toast.LENGTH_LONG).show();
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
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
                                po.put("tariff_period", "1");
                                po.put("tariff_type", "M");
                                po.put("contractid", contractId);
                                jsonArray.put(po);
                                Log.e("OTHERRequest", jsonObject.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Inverts the mode: "RENEW" sends "NEW" and any other value sends "RENEW".
                        // A null mode throws and lands in the error dialog.
                        jsonObject.put("activation_type",owner.owner.owner.mode.equals("RENEW")?"NEW":"RENEW");
                        jsonObject.put("customer_id", owner.owner.owner.caller.parent.owner.outer.middle.fragment.customer.getString("agreement_no"));
                        jsonObject.put("planlist", jsonArray);
                        Log.e("other Pack", jsonObject.toString());

                        File cacheDir = Objects.requireNonNull(owner.owner.owner.caller.parent.owner.outer.middle.fragment.m()).getCacheDir();
                        // Request queue with a disk cache in the app's cache directory
                        e.a.b.x.d_2 cache = new e.a.b.x.d_2(cacheDir, 0);
                        e.a.b.x.b_2 network = new e.a.b.x.b_2(new e.a.b.x.f_2());
                        e.a.b.p requestQueue = new e.a.b.p(cache, network);

                        requestQueue.c();
                        e.a.b.o othersPacksRequest = new AuthorizedPlanRequest(
                                1,
                                "https://plan-api.example/prod/external/lco/v1/customer/plan",
                                jsonObject,
                                new OtherBaseResponseListener(this),
                                new PackReportErrorListener(this)
                        );
                        othersPacksRequest.u = new e.a.b.f_2(180000, 0, 1.0F);
                        requestQueue.a(othersPacksRequest);
                    } catch (Exception ex) {
                        // Any failure while building or queueing the request shows the
                        // "Error(1384)" dialog instead of passing silently.
                        c.k.b.e_2 activity=owner.owner.owner.caller.parent.owner.outer.middle.fragment.j();
                        new AlertDialog.Builder(activity)
                                .setTitle("Error(1384)")
                                .setMessage("Something Went Wrong...")
                                .setCancelable(false)
                                .setPositiveButton("Okay", new EmptyDialogClickListener(this))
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
