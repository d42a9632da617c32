package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;

public class ActivatePackagesListener implements e.a.b.q.b_2 {

    public final ModifyPacksFragment$SubmitHandler$ReportListener$Callback holder;

    /**
     * Instantiates a new Activate packages listener.
     *
     * @param holder the holder
     */
    public ActivatePackagesListener(ModifyPacksFragment$SubmitHandler$ReportListener$Callback holder) {
        this.holder = holder;
    }

    @Override
    public void a(Object response2) {
        JSONObject response = (JSONObject) response2;
        synchronized (this) {
            try {
                JSONArray ja = response.getJSONArray("data");
                if (ja.length() != 0) {
                    try {
                        for (int i = 0; i < ja.length(); i++) {
                            holder.this$2.this$1.this$0.currentPack = ja.getJSONObject(i);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("mode", "ADD");
                            jsonObject.put("client", "EXAMPLECLIENT");
                            jsonObject.put("apikey", "YOUR_API_KEY");
                            jsonObject.put("sms_lcocode", holder.this$2.this$1.this$0.currentPack.getString("lco_code"));
                            jsonObject.put("pkgtype", holder.this$2.this$1.this$0.currentPack.getString("pack_type"));
                            jsonObject.put("pkgcode", holder.this$2.this$1.this$0.currentPack.getString("prod_id"));
                            jsonObject.put("smart_card_no", holder.this$2.this$1.this$0.currentPack.getString("stb_number"));
                            // log the request without its api key
                            JSONObject loggedRequest = new JSONObject(jsonObject.toString());
                            loggedRequest.remove("apikey");
                            Log.e("BRDS", loggedRequest.toString());
                            String agent_id = BillingDatabase.getPreference(Objects.requireNonNull(holder.this$2.this$1.this$0.m()), "agentId");
                            e.a.b.x.g_2 jsonObjectRequest2 = new e.a.b.x.g_2(1,
                                    "http://203.0.113.11/sms_client_service/Service1.svc/activatepackage"
                                    , jsonObject, new BrdStatusListener(this, agent_id, jsonObject), new CollectionReportErrorListener7(this));
                            holder.this$2.this$1.val$k.a(jsonObjectRequest2);
                        }
                        new AlertDialog.Builder(holder.this$2.this$1.this$0.j()).setTitle("Please Wait....").setMessage("Your Request has been submitted for Proccessing.....").setCancelable(false).setPositiveButton("Okay",new PaymentPageClickListener(this)).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
            try {
                Toast.makeText(holder.this$2.this$1.this$0.m(), "No records found", Toast.LENGTH_LONG).show();
                c.k.b.r x = holder.this$2.this$1.this$0.A;
                ModifyPacksFragment fragment = (ModifyPacksFragment) x.I("Add_channel_brds");
                JSONObject customerObject = Objects.requireNonNull(fragment).customerObject;
                c.k.b.a_2 fragmentTransaction = new c.k.b.a_2(x);
                fragmentTransaction.f(R.id.main_activity_customer_fragment, new CustomerDetailFragment(customerObject), "PaymentCollectionPage");
                fragmentTransaction.c();
            } catch (Exception ex) {
            }
        }
    }
}
