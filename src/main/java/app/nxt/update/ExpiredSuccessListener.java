/*
 * Acts on the modify-pack reply for the expired flow according to p_out_mssg_flg. It first shows
 * the progress dialog again. On "S" it shows a success toast, then either sends a status-check
 * POST when sms_integration is "Y", or closes the dialog and opens PaymentCollectionFragment. On
 * "E" it closes the dialog, passes the customer JSON to DashboardFragment and returns to the
 * default screen.
 */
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

public class ExpiredSuccessListener implements Response.Listener {
    public final ExpiredConfirmListener confirm;

    @Override
    public void onResponse(Object result) {
        // The raw-typed listener receives the JSONObject from JsonObjectRequest, so it is cast
        // back here.
        JSONObject response = (JSONObject) result;
        Log.i("packdetails API12333", String.valueOf(response));
        try {
            // ExpiredConfirmListener closed the dialog right after queueing, so it is reopened
            // here while the reply is handled. Only the "E" branch and the non-sms path of "S"
            // close it again in this method.
            this.confirm.renew.progressDialog.show();
            // The flag test ignores case. A reply missing the field throws and is only logged by
            // the outer catch.
            if (response.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {
                Activity activity = (Activity) this.confirm.renew.f.getActivity();
                Objects.requireNonNull(activity);
                Toast.makeText(activity.getApplicationContext(), "Packs updated.", Toast.LENGTH_LONG).show();
                if (BillingDatabase.getPreference(this.confirm.renew.f.getContext(), "sms_integration").equals("Y")) {
                    Context context = this.confirm.renew.f.getContext();
                    Objects.requireNonNull(context);
                    // A separate queue with a zero-byte cache, stopped by its finished listener
                    // once the status-check request completes.
                    DiskBasedCache diskCache = new DiskBasedCache(context.getCacheDir(), 0);
                    HurlStack httpStack = new HurlStack();
                    RequestQueue requestQueue = new RequestQueue(diskCache, new BasicNetwork(httpStack));
                    requestQueue.start();
                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                    JSONObject data = new JSONObject();
                    try {
                        data.put("stb_id", BillingDatabase.getPreference(this.confirm.renew.f.getContext(), "stbId"));
                        // The body carries the stored stbId and the fixed flag "A".
                        data.put("flag", "A");
                        Log.i(" data", String.valueOf(data));
                        // Both callbacks are constructed with this listener.
                        JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.POST, "https://api.backend.example/prod/modifystatuscheck", data, new BaseModeResponseListener2(this), new CollectionReportErrorListener12(this));
                        jsonObjectRequest1.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1.0f));
                        requestQueue.add(jsonObjectRequest1);
                    } catch (Exception e1) {
                        // The queue is stopped here when the body cannot be built, since no
                        // request would finish and stop it.
                        requestQueue.stop();
                        e1.printStackTrace();
                    }
                } else {
                    this.confirm.renew.progressDialog.dismiss();
                    FragmentManager fragmentManager2 = this.confirm.renew.f.getParentFragmentManager();
                    // requireNonNull throws if no fragment is tagged INCModifyPacksPage; the outer
                    // catch only logs it, and the progress dialog has already been dismissed.
                    PackModifyFragment3 packModifyFragment3 = (PackModifyFragment3) fragmentManager2.findFragmentByTag("INCModifyPacksPage");
                    Objects.requireNonNull(packModifyFragment3);
                    JSONObject customerJson = packModifyFragment3.customerJson;
                    FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
                    // The customer container is replaced under the tag SuccessPage, and the
                    // payment screen gets the customer JSON from the tagged fragment.
                    fragmentTransaction2.replace(R.id.main_activity_customer_fragment, new PaymentCollectionFragment(customerJson), "SuccessPage");
                    fragmentTransaction2.commit();
                    return;
                }
            } else if (response.getString("p_out_mssg_flg").equalsIgnoreCase("E")) {
                this.confirm.renew.progressDialog.dismiss();
                Activity activity2 = (Activity) this.confirm.renew.f.getActivity();
                Objects.requireNonNull(activity2);
                Toast.makeText(activity2.getApplicationContext(), "Customer has more than 1 stb", Toast.LENGTH_LONG).show();
                // Here the customer JSON is taken from renew.f, not from the tagged fragment.
                DashboardFragment.setCustomerDetails(this.confirm.renew.f.customerJson);
                MainActivity.showDefaultFragment();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public ExpiredSuccessListener(ExpiredConfirmListener confirmListener) {
        this.confirm = confirmListener;
    }
}
