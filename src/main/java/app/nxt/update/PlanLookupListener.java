package app.nxt.update;

import android.util.Log;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Success callback for the plan lookup: an empty "data" array skips straight to payment
 * collection, otherwise every returned pack is submitted as a new monthly plan.
 */
public class PlanLookupListener implements e.a.b.q.b_2 {
    public final AddPackResponseListener owner;

    public PlanLookupListener(AddPackResponseListener outer) {
        this.owner = outer;
    }

    @Override
    public void a(Object baseRes) {
        JSONObject response= (JSONObject) baseRes;
        synchronized (this) {
            try {
                Log.e("get", response.toString());
                JSONArray dailyReportArray=response.getJSONArray("data");
                // With no records there is nothing to activate, so the dialog is closed and the
                // user moves on to payment collection.
                if(dailyReportArray.length()==0)
                {
                    try
                    {
                        owner.outer.middle.progressDialog.dismiss();
                        Toast.makeText(owner.outer.middle.fragment.m(), "No records found", Toast.LENGTH_LONG).show();
                        c.k.b.r mgr=owner.outer.middle.fragment.A;
                        // Relies on a fragment tagged "Add_channel_brds" still being in the
                        // manager; if it is gone, requireNonNull throws and the catch below only
                        // dismisses the dialog.
                        ModifyPacksFragment fragment=(ModifyPacksFragment) mgr.I("Add_channel_brds");
                        Objects.requireNonNull(fragment);
                        JSONObject data=fragment.customer;

                        c.k.b.a_2 ft =new c.k.b.a_2(mgr);
                        ft.f(R.id.main_activity_customer_fragment, new PlanPaymentCollectionFragment(data), "NXTPaymentCollectionPage");
                        ft.c();
                    }
                    catch (Exception e)
                    {
                        // Any failure while switching pages still closes the progress dialog so
                        // the screen is not left blocked.
                        owner.outer.middle.progressDialog.dismiss();
                    }

                }
                else
                {
                    Log.e("dailyReportArray", dailyReportArray.toString());
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < dailyReportArray.length(); i++) {

                        // packInfo is overwritten on every pass, so after the loop it holds the
                        // last array element.
                        owner.outer.middle.fragment.packInfo= dailyReportArray.getJSONObject(i);
                        JSONObject planobjnew = new JSONObject();

                        // Each plan is requested as a monthly tariff for one period, whatever the
                        // lookup returned.
                        planobjnew.put("tariff_type", "M");
                        planobjnew.put("tariff_period", "1");
                        planobjnew.put("plan_code", owner.outer.middle.fragment.packInfo.getString("prod_id"));
                        jsonArray.put(planobjnew);
                    }
                    JSONObject planobj = new JSONObject();
                    // A missing "agreement_no" throws here and drops the whole request into the
                    // outer catch, so nothing is sent.
                    planobj.put("customer_id", owner.outer.middle.fragment.customer.getString("agreement_no"));
                    planobj.put("planlist", jsonArray);
                    planobj.put("activation_type", "NEW");
                    planobj.put("initiator", "MA");

                    Log.e("PlanjsonArray", planobj.toString());
                    // Throws if the fragment is detached, in which case no request is queued.
                    File cacheDir = Objects.requireNonNull(owner.outer.middle.fragment.m()).getCacheDir();
                    // Request queue with a disk cache in the app's cache directory
                    e.a.b.x.d_2 cache = new e.a.b.x.d_2(cacheDir, 0);
                    e.a.b.x.b_2 network = new e.a.b.x.b_2(new e.a.b.x.f_2());
                    e.a.b.p requestQueue = new e.a.b.p(cache, network);

                    // A fresh queue is built and started for each response; nothing here stops it
                    // afterwards.
                    requestQueue.c();
                    JSONObject object = new JSONObject();
                    try {


                        e.a.b.o request = new AuthorizedJsonRequest3(
                                1,
                                "https://plan-api.example/prod/external/lco/v1/customer/plan",
                                planobj,
                                new BillUpdateResponseListener(this),
                                new CollectionReportErrorListener4(this)
                        );

                        // 240000 ms (4 minutes) timeout with zero retries, so a slow activation
                        // call is never sent twice.
                        request.u = new e.a.b.f_2(240000, 0, 0.0F);
                        requestQueue.a(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }



        }
    }
}
