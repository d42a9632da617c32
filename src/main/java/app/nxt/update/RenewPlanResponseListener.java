/*
 * Handles the JSON reply listing a customer's current packs and starts a renewal. An empty data
 * array dismisses the progress dialog, toasts No records found, and replaces the view with the
 * payment collection page for the modify-packs page's customerJson. Otherwise the packs are
 * written to the local hit table and read back through getBaseHitPacks. They are turned into
 * plan_code and contractid pairs and posted as a multipart form with OkHttp under the stored
 * access header. StatusUpdateRequest receives the OkHttp callback together with a JSON copy of the
 * form and the agreement number.
 */
package app.nxt.update;

import android.util.Log;
import android.widget.Toast;

import app.billing.db.BillingDatabase;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RenewPlanResponseListener implements Response.Listener {

    public final ModifyPacksResponseListener owner;

    public RenewPlanResponseListener(ModifyPacksResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        // The cast is outside the try, so a non-JSONObject reply throws out of this method.
        JSONObject res = (JSONObject) response;
        final JSONObject baseresponse = res;
        synchronized (this) {
            try {
                // A missing data key throws into the outer catch, which only dismisses the dialog.
                JSONArray renewArray = baseresponse.getJSONArray("data");
                if (renewArray.length() == 0) {
                    try {
                        // no records returned: reopen the payment collection page
                        owner.
                                owner.
                                parent.
                                progressDialog.
                                dismiss();
                        Toast.makeText(owner.
                                owner.
                                parent.
                                owner.
                                getContext(), "No records found", Toast.LENGTH_LONG).show();
                        FragmentManager fm = owner.
                                owner.
                                parent.owner.
                                getParentFragmentManager();
                        // The modify-packs page is looked up by its own tag; if it is gone,
                        // requireNonNull throws and only the dialog is dismissed.
                        NxtModifyPacksFragment page = (NxtModifyPacksFragment)
                                fm.findFragmentByTag(
                                        "NXTModifyPacksPage"
                                );
                        Objects.requireNonNull(page);
                        JSONObject paysubmit = page.customerJson;
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.replace(
                                R.id.main_activity_customer_fragment,
                                new NxtPaymentCollectionFragment(paysubmit),
                                "NXTPaymentCollectionPage");
                        transaction.commit();
                    } catch (Exception nodata) {
                        owner.
                                owner.
                                parent.
                                progressDialog.
                                dismiss();
                    }
                } else {
                    // agreement_no, not customerId, is what the form sends as customer_id.
                    String agreement_no = owner.
                            owner.
                            parent.
                            owner.
                            customerJson.
                            getString("agreement_no");



                    JSONObject planObject = new JSONObject();
                    JSONArray renew_arr = new JSONArray();
                    JSONArray renewList = new JSONArray();
                    BillingDatabase db = new BillingDatabase(owner.
                            owner.
                            parent.
                            owner.
                            getContext());
                    db.openDatabase();
                    db.clearNxtHitTable();
                    // Clear, insert, then read back: the renewal list is built from what
                    // getBaseHitPacks returns, not from renewArray directly, so only the rows that
                    // query yields are renewed.
                    db.insertNxtHitPacks(renewArray);
                    Log.e("callbasic", "renew");
                    JSONArray dailyReportArray = db.getBaseHitPacks();
                    Log.e("dailyReportArray", dailyReportArray.toString());
                    JSONArray renewItems = new JSONArray();
                    for (int i = 0; i < dailyReportArray.length(); i++) {
                        JSONObject reportObj = dailyReportArray.getJSONObject(i);
                        JSONObject renewObj = new JSONObject();
                        // Each read-back row must have prod_id and contract_id; if either is
                        // missing, getString throws and only the dialog is dismissed.
                        renewObj.put("plan_code", reportObj.getString("prod_id"));
                        renewObj.put("contractid", reportObj.getString("contract_id"));
                        renew_arr.put(renewObj);

                    }
                    Log.e("jsonArray", renew_arr.toString());


                    OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
                    // A new client is built per call with five-minute connect, write and read
                    // timeouts.
                    clientBuilder.connectTimeout(5L, TimeUnit.MINUTES);
                    clientBuilder.writeTimeout(5L, TimeUnit.MINUTES);
                    clientBuilder.readTimeout(5L, TimeUnit.MINUTES);
                    OkHttpClient client = clientBuilder.build();
                    MediaType.parse("text/plain");
                    MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
                    bodyBuilder.setType(MultipartBody.FORM);
                    bodyBuilder.addFormDataPart("customer_id", agreement_no);
                    // planlist is the JSON text of the pairs, e.g.
                    // [{"plan_code":"P1","contractid":"C1"}] for one pack.
                    bodyBuilder.addFormDataPart("planlist", renew_arr.toString());
                    bodyBuilder.addFormDataPart("activation_type", "RENEW");
                    bodyBuilder.addFormDataPart("initiator", "MA");
                    MultipartBody body = bodyBuilder.build();
                    // planObject mirrors the four form fields as JSON. It is not sent here; it is
                    // handed to StatusUpdateRequest with the agreement number.
                    planObject.put("customer_id", agreement_no);
                    planObject.put("planlist", renew_arr);
                    planObject.put("activation_type", "RENEW");
                    planObject.put("initiator", "MA");
                    Log.e("Request", String.valueOf(planObject));

                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url("https://mereapneapi.nxtdigital.in/external/lco/v1/lco/plan");
                    String access = BillingDatabase.getPreference(owner.
                            owner.
                            parent.
                            owner.
                            getContext(), "access");
                    // The access preference is used as the header value exactly as stored; no
                    // scheme prefix is added here.
                    requestBuilder.addHeader("Authorization", access);
                    requestBuilder.method("POST", body);
                    Request request = requestBuilder.build();
                    // enqueue runs the call on OkHttp's own threads, so StatusUpdateRequest's
                    // callbacks arrive off the main thread. This method returns without dismissing
                    // the progress dialog.
                    client.newCall(request).enqueue(new StatusUpdateRequest(this,planObject,agreement_no));


                }
            } catch (Exception ee) {
                // Any failure here, including JSON or database errors, only dismisses the dialog
                // and prints the trace.
                owner.
                        owner.
                        parent.
                        progressDialog.
                        dismiss();
                ee.printStackTrace();
            }

        }
    }
}
