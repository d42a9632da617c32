package app.nxt.update;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;

/**
 * Handles the modify-pack response for an active box. "S" either chains a status-check request or
 * opens payment collection, and "E" goes back to the dashboard.
 */
public class ActiveSuccessListener implements e.a.b.q.b_2 {
    public final ActiveConfirmListener confirm;

    @Override
    public void a(Object result) {
        JSONObject response = (JSONObject) result;
        Log.i("packdetails API1", String.valueOf(response));
        try {
            if (response.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {
                Activity activity = (Activity) this.confirm.renew.f.j();
                Objects.requireNonNull(activity);
                Toast.makeText(activity.getApplicationContext(), "Packs updated.", Toast.LENGTH_LONG).show();
                if (BillingDatabase.getPreference(this.confirm.renew.f.m(), "sms_integration").equals("Y")) {
                    Context context = this.confirm.renew.f.m();
                    Objects.requireNonNull(context);
                    e.a.b.x.d_2 diskCache = new e.a.b.x.d_2(context.getCacheDir(), 0);
                    e.a.b.x.f_2 httpStack = new e.a.b.x.f_2();
                    e.a.b.p requestQueue = new e.a.b.p(diskCache, new e.a.b.x.b_2(httpStack));
                    requestQueue.c();
                    JSONObject data = new JSONObject();
                    try {
                        data.put("stb_id", BillingDatabase.getPreference(this.confirm.renew.f.m(), "stbId"));
                        data.put("flag", "A");
                        Log.i(" data", String.valueOf(data));
                        e.a.b.x.g_2 jsonObjectRequest1 = new e.a.b.x.g_2(1, "https://api.backend.example/prod/modifystatuscheck", data, new BaseModeResponseListener(this), new CollectionReportErrorListener10(this));
                        jsonObjectRequest1.u = new e.a.b.f_2(180000, 0, 1.0f);
                        requestQueue.a(jsonObjectRequest1);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    this.confirm.renew.progressDialog.dismiss();
                    c.k.b.r fragmentManager2 = this.confirm.renew.f.A;
                    // The fragment must be registered under the tag "INCModifyPacksPage", or
                    // requireNonNull throws and no navigation happens.
                    PackModifyFragment3 packModifyFragment3 = (PackModifyFragment3) fragmentManager2.I("INCModifyPacksPage");
                    Objects.requireNonNull(packModifyFragment3);
                    JSONObject customerJson = packModifyFragment3.customerJson;
                    c.k.b.a_2 fragmentTransaction2 = new c.k.b.a_2(fragmentManager2);
                    fragmentTransaction2.f(R.id.main_activity_customer_fragment, new PaymentCollectionFragment(customerJson), "SuccessPage");
                    fragmentTransaction2.c();
                    return;
                }
            } else if (response.getString("p_out_mssg_flg").equalsIgnoreCase("E")) {
                this.confirm.renew.progressDialog.dismiss();
                Activity activity2 = (Activity) this.confirm.renew.f.j();
                Objects.requireNonNull(activity2);
                Toast.makeText(activity2.getApplicationContext(), "Customer has more than 1 stb", Toast.LENGTH_LONG).show();
                DashboardFragment.setCustomerDetails(this.confirm.renew.f.customerJson);
                MainActivity.showDefaultFragment();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public ActiveSuccessListener(ActiveConfirmListener confirmListener) {
        this.confirm = confirmListener;
    }
}
