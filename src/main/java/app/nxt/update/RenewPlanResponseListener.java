package app.nxt.update;

import android.util.Log;
import android.widget.Toast;

import app.billing.db.BillingDatabase;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import e.a.b.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import c.k.b.BackStackRecord;
import c.k.b.FragmentManager;
import i.MediaType;
import i.MultipartBody;
import i.OkHttpClient;
import i.RealCall;
import i.Request;

/**
 * Handles the renew-pack lookup: an empty "data" array reopens payment collection; otherwise the
 * packs are stored and sent as a RENEW plan request.
 */
public class RenewPlanResponseListener implements Response.Listener {

    public final NxtModifyPacksFragment.ModifyPacksResponseListener owner;

    public RenewPlanResponseListener(NxtModifyPacksFragment.ModifyPacksResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject res = (JSONObject) response;
        final JSONObject baseresponse = res;
        synchronized (this) {
            try {
                JSONArray renewArray = baseresponse.getJSONArray("data");
                if (renewArray.length() == 0) {
                    try {
                        // no records returned: reopen the payment collection page
                        owner.
                                holder.
                                host.
                                dialog.
                                dismiss();
                        Toast.makeText(owner.
                                holder.
                                host.
                                fragment.
                                m(), "No records found", Toast.LENGTH_LONG).show();
                        FragmentManager fm = owner.
                                holder.
                                host.fragment.
                                A;
                        // Looked up by the "NXTPaymentCollectionPage" tag but cast to
                        // NxtModifyPacksFragment; a mismatch throws and only dismisses the dialog.
                        NxtModifyPacksFragment page = (NxtModifyPacksFragment)
                                fm.I(
                                        "NXTPaymentCollectionPage"
                                );
                        Objects.requireNonNull(page);
                        JSONObject paysubmit = page.customerJson;
                        BackStackRecord transaction = new BackStackRecord(fm);
                        transaction.f(
                                R.id.main_activity_customer_fragment,
                                new NxtPaymentCollectionFragment(paysubmit),
                                "NXTPaymentCollectionPage");
                        transaction.c();
                    } catch (Exception nodata) {
                        owner.
                                holder.
                                host.
                                dialog.
                                dismiss();
                    }
                } else {
                    String agreement_no = owner.
                            holder.
                            host.
                            fragment.
                            customerJson.
                            getString("agreement_no");



                    JSONObject planObject = new JSONObject();
                    JSONArray renew_arr = new JSONArray();
                    JSONArray renewList = new JSONArray();
                    BillingDatabase db = new BillingDatabase(owner.
                            holder.
                            host.
                            fragment.
                            m());
                    db.openDatabase();
                    // The hit table is cleared before insert so the base packs read back hold only
                    // this response's rows.
                    db.clearNxtHitTable();
                    db.insertNxtHitPacks(renewArray);
                    Log.e("callbasic", "renew");
                    JSONArray dailyReportArray = db.getBaseHitPacks();
                    Log.e("dailyReportArray", dailyReportArray.toString());
                    JSONArray renewItems = new JSONArray();
                    for (int i = 0; i < dailyReportArray.length(); i++) {
                        JSONObject reportObj = dailyReportArray.getJSONObject(i);
                        JSONObject renewObj = new JSONObject();
                        // Each stored row maps "prod_id" to "plan_code" and "contract_id" to
                        // "contractid" as the plan request expects.
                        renewObj.put("plan_code", reportObj.getString("prod_id"));
                        renewObj.put("contractid", reportObj.getString("contract_id"));
                        renew_arr.put(renewObj);

                    }
                    Log.e("jsonArray", renew_arr.toString());


                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder(new OkHttpClient());
                    // All three client timeouts are five minutes.
                    clientBuilder.a(5L, TimeUnit.MINUTES);
                    clientBuilder.c(5L, TimeUnit.MINUTES);
                    clientBuilder.b(5L, TimeUnit.MINUTES);
                    OkHttpClient client = new OkHttpClient(clientBuilder);
                    MediaType.a("text/plain");
                    MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
                    bodyBuilder.c(MultipartBody.f);
                    bodyBuilder.a("customer_id", agreement_no);
                    bodyBuilder.a("planlist", renew_arr.toString());
                    bodyBuilder.a("activation_type", "RENEW");
                    bodyBuilder.a("initiator", "MA");
                    MultipartBody body = bodyBuilder.b();
                    // This JSON copy mirrors the multipart fields and goes to the callback
                    // alongside the customer id.
                    planObject.put("customer_id", agreement_no);
                    planObject.put("planlist", renew_arr);
                    planObject.put("activation_type", "RENEW");
                    planObject.put("initiator", "MA");
                    Log.e("Request", String.valueOf(planObject));

                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.d("https://mereapneapi.nxtdigital.in/external/lco/v1/lco/plan");
                    String access = BillingDatabase.getPreference(owner.
                            holder.
                            host.
                            fragment.
                            m(), "access");
                    // The stored "access" preference is sent as is in the Authorization header.
                    requestBuilder.c.a("Authorization", access);
                    requestBuilder.c("POST", body);
                    Request request = requestBuilder.a();
                    // Enqueued asynchronously; StatusUpdateRequest receives the result off this
                    // thread.
                    new RealCall(client, request).b(new StatusUpdateRequest(this,planObject,agreement_no));


                }
            } catch (Exception ee) {
                owner.
                        holder.
                        host.
                        dialog.
                        dismiss();
                ee.printStackTrace();
            }

        }
    }
}
