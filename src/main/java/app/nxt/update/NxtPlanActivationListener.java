/*
 * Handles the Volley response that lists a customer's packs and, if there are any, submits them
 * for activation over OkHttp. An empty "data" array dismisses the progress dialog, shows a toast
 * and opens NxtPaymentCollectionFragment, built from the NXTModifyPacksPage fragment's
 * customerJson. Otherwise the packs are written to a local hit table, whose hit mode selects
 * EXPIRED or NEW, and the matching base packs become a plan list. That list is posted as multipart
 * form data. The asynchronous reply goes to ActivationUpdateCallback or UpdateStatusCallback2,
 * along with a JSON copy of the request and the agreement number.
 */
package app.nxt.update;

import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;
import com.mb.sp.cableguyV2.R;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Call;
import okhttp3.Request;

public class NxtPlanActivationListener implements Response.Listener<JSONObject> {
    public final RenewPacksResponseListener owner;

    public NxtPlanActivationListener(RenewPacksResponseListener owner) {
        this.owner = owner;
    }
    @Override
    public synchronized void onResponse(JSONObject response)
    {
        try
        {

            // A response without a "data" array throws here, and the outer catch dismisses the
            // progress dialog.
            JSONArray jdata = response.getJSONArray("data");
            if ((jdata.length() == 0))
            {
                try {
                    this.owner.owner.parent.progressDialog.dismiss();
                    Toast.makeText(this.owner.owner.parent.owner.getContext(), "No records found", Toast.LENGTH_LONG).show();
                    FragmentManager fragmentManager2 =
                            this.owner.owner.parent.owner.getParentFragmentManager();
                    // If no fragment carries the NXTModifyPacksPage tag, requireNonNull throws and
                    // the catch only dismisses the dialog, leaving the current screen in place.
                    NxtModifyPacksFragment p1 = (NxtModifyPacksFragment) fragmentManager2.findFragmentByTag("NXTModifyPacksPage");
                    JSONObject j = Objects.requireNonNull(p1).customerJson;
                    FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
                    fragmentTransaction2.replace(R.id.main_activity_customer_fragment, new NxtPaymentCollectionFragment(j), "NXTPaymentCollectionPage");
                    fragmentTransaction2.commit();
                }
               catch(Exception z)
                {
                    this.owner.owner.parent.progressDialog.dismiss();
                }
            }
            else {
                // agreement_no is read before the database is touched, so a customerJson without
                // it ends in the outer catch with the table unchanged.
                String agreement_no = this.owner.owner.parent.owner.customerJson.getString("agreement_no");
                JSONObject dailyReportObject2 = new JSONObject();
                JSONArray jsondailyReportArray2 = new JSONArray();
                JSONArray jsonArray=new JSONArray();
                BillingDatabase m=new BillingDatabase(this.owner.owner.parent.owner.getContext());
                // Clearing comes before inserting, and both come before the mode and pack reads
                // below, which depend on this response's packs being in the table.
                m.openDatabase();
                m.clearNxtHitTable();
                m.insertNxtHitPacks(jdata);
                String S12=m.getHitMode();
                JSONArray A=m.getBaseHitPacks();
                 Log.e("S12",String.valueOf(S12.length()));
                Log.e("S12",String.valueOf(A));
                Log.e("S12",String.valueOf(S12));
                // Only an exact "EXPIRED" mode takes this branch; every other value is handled as
                // NEW.
                if(S12.equals("EXPIRED")) {
                    Log.e("Pack1","EXPIREDSTATE");
                    Log.e("callbasic", "EXPIRED");
                    jdata=m.getBaseHitPacksByMode("EXPIRED");
                    Log.e("expr_basic_app",jdata.toString());
                    // Expired packs carry both ids: prod_id "P1" with contract_id "C9" becomes
                    // {"plan_code":"P1","contractid":"C9"} in the plan list.
                    for (int i = 0; i < jdata.length(); i++) {
                        JSONObject j = jdata.getJSONObject(i);
                        JSONObject dailyReportObject = new JSONObject();
                        String planCode = j.getString("prod_id");
                        String contract_id = j.getString("contract_id");
                        dailyReportObject.put("plan_code", planCode);
                        dailyReportObject.put("contractid", contract_id);
                        jsonArray.put(dailyReportObject);
                    }
                    Log.e("jsonArray", jsonArray.toString());
                    // Connect, write and read may each take up to five minutes, and a new client
                    // is built on every response.
                    OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).build();

                    MediaType mediaType1 = MediaType.parse("text/plain");
                    // The fields travel as multipart form parts, with planlist sent as the JSON
                    // array's text.
                    MultipartBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("customer_id", agreement_no)
                            .addFormDataPart("planlist", jsonArray.toString())
                            .addFormDataPart("activation_type", "EXPIRED")
                            .addFormDataPart("initiator", "MA")
                            .build();
                    // This object mirrors the form fields so the callback receives the submitted
                    // values; it is logged but not sent.
                    JSONObject dailyReportObject1 = new JSONObject();
                    dailyReportObject1.put("customer_id", agreement_no);
                    dailyReportObject1.put("planlist", jsonArray);
                    dailyReportObject1.put("activation_type", "EXPIRED");
                    dailyReportObject1.put("initiator", "MA");
                    Log.e("Request", String.valueOf(dailyReportObject1));
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url("https://mereapneapi.nxtdigital.in/external/lco/v1/lco/plan");
                    // The Authorization header carries the stored "access" preference as is, the
                    // same value the Volley requests use.
                    requestBuilder.addHeader("Authorization", BillingDatabase.getPreference(this.owner.owner.parent.owner.getContext(), "access"));
                    requestBuilder.method("POST", body);
                    Request request = requestBuilder.build();
                    Call call = client.newCall(request);
                    // enqueue runs the call off this thread and returns at once, so this method
                    // finishes before any reply; on this path the progress dialog is not dismissed
                    // here.
                    call.enqueue(new ActivationUpdateCallback(this, dailyReportObject1, agreement_no));

                }
                else
                    {
                        Log.e("callbasic","New");
                   jdata=m.getBaseHitPacksByMode("NEW");
                    Log.e("dailyReportArray",jdata.toString());
                // New packs send only plan_code, taken from prod_id, with no contract id.
                for (int i = 0; i < jdata.length(); i++) {
                    JSONObject j = jdata.getJSONObject(i);
                    JSONObject dailyReportObject = new JSONObject();
                    String planCode = j.getString("prod_id");
                    dailyReportObject.put("plan_code", planCode);
                    jsonArray.put(dailyReportObject);
                }
                Log.e("jsonArray", jsonArray.toString());
                OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).build();

                MediaType mediaType1 = MediaType.parse("text/plain");
                MultipartBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("customer_id", agreement_no)
                        .addFormDataPart("planlist", jsonArray.toString())
                        .addFormDataPart("activation_type", "NEW")
                        .addFormDataPart("initiator", "MA")
                        .build();
                JSONObject dailyReportObject1 = new JSONObject();
                dailyReportObject1.put("customer_id", agreement_no);
                dailyReportObject1.put("planlist", jsonArray);
                dailyReportObject1.put("activation_type", "NEW");
                dailyReportObject1.put("initiator", "MA");
                Log.e("Request", String.valueOf(dailyReportObject1));
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url("https://mereapneapi.nxtdigital.in/external/lco/v1/lco/plan");
                requestBuilder.addHeader("Authorization", BillingDatabase.getPreference(this.owner.owner.parent.owner.getContext(), "access"));
                requestBuilder.method("POST", body);
                Request request = requestBuilder.build();
                Call call = client.newCall(request);
                // Same submission as the expired branch except for activation_type and the
                // callback class.
                call.enqueue(new UpdateStatusCallback2(this, dailyReportObject1, agreement_no));
            }
            }
        }
        catch (Exception e)
        {
            this.owner.owner.parent.progressDialog.dismiss();
            e.printStackTrace();
        }
    }

}
