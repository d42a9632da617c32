/*
 * Receives the status report through a raw Volley listener and branches on its "report" array.
 * With no rows it hides the renew listener's progress dialog, shows a non-cancelable success
 * dialog whose button opens the success page for the "INCModifyPacksPage" customer, and toasts
 * that no records were found. With rows it builds a plan list and posts it over a one-off queue,
 * handing the reply to OtherPackResponseListener3 and failures to OtherPackReportErrorListener.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.mb.sp.cableguyV2.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Objects;

import app.util.AppUtils;

/**
 * Handles the report of the second status check (flag "D") of the other pack renewal: an empty
 * report ends in the success dialog, otherwise the listed packs are sent to the plan API with the
 * activation type inverted, as OtherPackReportListener does for the base update.
 */
public class PlanActivationListener implements Response.Listener {
    public final OtherPackRenewalListener owner;

    public PlanActivationListener(OtherPackRenewalListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object baseRes) {
        JSONObject response = (JSONObject) baseRes;
        // Handling runs under this listener's monitor, so replies delivered to the same instance
        // are processed one after the other.
        synchronized (this) {
            try {
                // The IncRenewClickListener at the end of this chain owns the progress dialog and
                // the fragment f whose activity, context and customer data are used below.
                final IncRenewClickListener renew = owner.owner.fragment.owner.owner.owner.confirm.renew;
                JSONArray reportArray = response.getJSONArray("report");
                if (reportArray.length() == 0) {
                    renew.progressDialog.hide();
                    new AlertDialog.Builder(renew.f.getActivity())
                            .setTitle("SUCCESS")
                            .setMessage("Your Request Submitted Successfully")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FragmentManager fragmentManager = renew.f.getParentFragmentManager();
                                    // requireNonNull throws if the pack-modify page is no longer
                                    // registered under that tag, and the success page is then not
                                    // opened.
                                    PackModifyFragment3 page = (PackModifyFragment3) Objects.requireNonNull(fragmentManager.findFragmentByTag("INCModifyPacksPage"));
                                    AppUtils.showSuccessPage(page.customerJson, fragmentManager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
                                }
                            })
                            .show();
                    Toast.makeText(renew.f.getContext(), "No records found", Toast.LENGTH_LONG).show();
                } else {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    // Each report row becomes one plan entry: prod_id becomes plan_code and
                    // contract_id becomes contractid, with tariff_period fixed at "1" and
                    // tariff_type at "M"; a row lacking either key throws and nothing is sent.
                    for (int i = 0; i < reportArray.length(); i++) {
                        JSONObject saved = reportArray.getJSONObject(i);
                        JSONObject po = new JSONObject();
                        po.put("plan_code", saved.getString("prod_id"));
                        po.put("tariff_period", "1");
                        po.put("tariff_type", "M");
                        po.put("contractid", saved.getString("contract_id"));
                        jsonArray.put(po);
                    }
                    // Inverts the page's activation type: "RENEW" sends "NEW", and any other
                    // value, such as "NEW", sends "RENEW".
                    jsonObject.put("activation_type", owner.owner.fragment.activationType.equals("RENEW") ? "NEW" : "RENEW");
                    // The plan API's customer_id is taken from the customer's agreement_no.
                    jsonObject.put("customer_id", renew.f.customerJson.getString("agreement_no"));
                    jsonObject.put("planlist", jsonArray);
                    Log.e("other Pack", jsonObject.toString());

                    File cacheDir = Objects.requireNonNull(renew.f.getContext()).getCacheDir();
                    RequestQueue requestQueue = AppUtils.newRequestQueue(new DiskBasedCache(cacheDir, 0), new BasicNetwork(new HurlStack()));
                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                    // Method 1 is Volley's POST.
                    Request othersPacksRequest = new AuthJsonRequest(
                            owner,
                            1,
                            "https://plan-api.example/prod/external/lco/v1/customer/plan",
                            jsonObject,
                            new OtherPackResponseListener3(owner),
                            new OtherPackReportErrorListener(this)
                    );
                    // 180-second timeout and no retries, so a slow plan call is never resent.
                    othersPacksRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1.0F));
                    requestQueue.add(othersPacksRequest);
                }
            } catch (Exception e) {
                // A missing "report" array or any other failure is only logged, and the progress
                // dialog is left as it was.
                e.printStackTrace();
            }
        }
    }
}
