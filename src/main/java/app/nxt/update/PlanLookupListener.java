/*
 * Handles a reply whose data array lists packs, and either ends the flow or submits them as a new
 * plan activation. An empty array dismisses the progress dialog and shows "No records found". It
 * then replaces the customer container with a payment-collection page for the customer held by the
 * "Add_channel_NXT" page. Otherwise every entry's prod_id becomes one plan in a single request
 * posted through AuthorizedJsonRequest3, answered by BillUpdateResponseListener or
 * CollectionReportErrorListener4. The page, the progress dialog and the customer JSON are all
 * reached through owner.confirmListener.applyListener.
 */
package app.nxt.update;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanLookupListener implements Response.Listener {
    public final AddPackResponseListener owner;

    public PlanLookupListener(AddPackResponseListener outer) {
        this.owner = outer;
    }

    @Override
    public void onResponse(Object baseRes) {
        JSONObject response= (JSONObject) baseRes;
        synchronized (this) {
            try {
                Log.e("get", response.toString());
                JSONArray dailyReportArray=response.getJSONArray("data");
                if(dailyReportArray.length()==0)
                {
                    try
                    {
                        // Dismissed before the page switch so the dialog is closed whichever way
                        // the lookup below ends.
                        owner.confirmListener.applyListener.progressDialog.dismiss();
                        Toast.makeText(owner.confirmListener.applyListener.page.getContext(), "No records found", Toast.LENGTH_LONG).show();
                        FragmentManager mgr=owner.confirmListener.applyListener.page.getParentFragmentManager();
                        // Relies on the add-channel page tagged "Add_channel_NXT" still being in the
                        // manager; if it is gone, requireNonNull throws and the catch below only
                        // dismisses the dialog.
                        NxtAddChannelPage fragment=(NxtAddChannelPage) mgr.findFragmentByTag("Add_channel_NXT");
                        Objects.requireNonNull(fragment);
                        JSONObject data=fragment.customer;

                        FragmentTransaction ft =mgr.beginTransaction();
                        ft.replace(R.id.main_activity_customer_fragment, new NxtPaymentCollectionFragment(data), "NXTPaymentCollectionPage");
                        ft.commit();
                    }
                    catch (Exception e)
                    {
                        // If the toast or the page switch throws, this still closes the progress
                        // dialog, and the user stays on the current page.
                        owner.confirmListener.applyListener.progressDialog.dismiss();
                    }

                }
                else
                {
                    Log.e("dailyReportArray", dailyReportArray.toString());
                    JSONArray jsonArray = new JSONArray();
                    // Each pass overwrites page.packInfo, so after the loop it holds the last
                    // entry. For example, entries A and B give a planlist with A's and B's prod_id
                    // and leave packInfo set to B. A missing prod_id aborts the whole batch
                    // through the outer catch rather than skipping one entry.
                    for (int i = 0; i < dailyReportArray.length(); i++) {

                        owner.confirmListener.applyListener.page.packInfo= dailyReportArray.getJSONObject(i);
                        JSONObject planobjnew = new JSONObject();

                        // Every plan uses the same fixed tariff_type and tariff_period.
                        planobjnew.put("tariff_type", "M");
                        planobjnew.put("tariff_period", "1");
                        planobjnew.put("plan_code", owner.confirmListener.applyListener.page.packInfo.getString("prod_id"));
                        jsonArray.put(planobjnew);
                    }
                    JSONObject planobj = new JSONObject();
                    // customer_id comes from the agreement_no of the page's customer JSON. If that
                    // key is missing, the outer catch handles it before any queue is built.
                    planobj.put("customer_id", owner.confirmListener.applyListener.page.customer.getString("agreement_no"));
                    planobj.put("planlist", jsonArray);
                    planobj.put("activation_type", "NEW");
                    planobj.put("initiator", "MA");

                    Log.e("PlanjsonArray", planobj.toString());
                    File cacheDir = Objects.requireNonNull(owner.confirmListener.applyListener.page.getContext()).getCacheDir();
                    // Request queue with a disk cache in the app's cache directory
                    DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                    BasicNetwork network = new BasicNetwork(new HurlStack());
                    RequestQueue requestQueue = new RequestQueue(cache, network);

                    // A fresh queue is built and started for each response; it stops once its
                    // request finishes.
                    requestQueue.start();
                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                    JSONObject object = new JSONObject();
                    try {


                        Request request = new AuthorizedJsonRequest3(
                                this,
                                1,
                                "https://plan-api.example/prod/external/lco/v1/customer/plan",
                                planobj,
                                new BillUpdateResponseListener(this),
                                new CollectionReportErrorListener4(this)
                        );

                        // 240000 ms is a 4-minute timeout with 0 retries and a backoff multiplier
                        // of 0.
                        request.setRetryPolicy(new DefaultRetryPolicy(240000, 0, 0.0F));
                        requestQueue.add(request);
                    } catch (Exception e) {
                        // Stops the started queue, because no request was added for its finished
                        // listener to fire on.
                        requestQueue.stop();
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                // Any JSON error above, such as a missing data key, closes the progress dialog and
                // shows a failure toast. The toast is skipped when the page has no context.
                e.printStackTrace();
                owner.confirmListener.applyListener.progressDialog.dismiss();
                Context ctx = owner.confirmListener.applyListener.page.getContext();
                if (ctx != null) Toast.makeText(ctx, "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
            }



        }
    }
}
