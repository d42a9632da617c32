package app.nxt.update;

import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;
import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RealCall;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the daily report by going back to payment collection when it is empty, or otherwise
 * submitting its products as a plan list.
 */
public class DailyReportResponseListener implements Response.Listener<JSONObject> {
    public final ErrorDialogHolder holder;

    public DailyReportResponseListener(ErrorDialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(JSONObject response) {
        synchronized (this) {
            try {
                Log.e("get",response.toString());
                JSONArray dailyReportArray=response.getJSONArray("data");
                // An empty "data" array means nothing to submit, so the agent is sent to the
                // payment collection page for the customer from the "Add_channel_brds" fragment.
                if(dailyReportArray.length()==0) {
                    try {
                        holder.pageHolder.pageOwner.loadingDialog.dismiss();
                        Toast.makeText(holder.pageHolder.pageOwner.page.m(), "No records found", Toast.LENGTH_LONG).show();
                        FragmentManager fm = holder.pageHolder.pageOwner.page.A;
                        NxtAddChannelPage frag = (NxtAddChannelPage) fm.I("Add_channel_brds");
                        Objects.requireNonNull(frag);
                        JSONObject customer = frag.customer;
                        BackStackRecord ft = new BackStackRecord(fm);
                        ft.f(R.id.main_activity_customer_fragment, new NxtPaymentCollectionFragment(customer), "NXTPaymentCollectionPage");
                        ft.c();
                    } catch (Exception e) {
                        holder.pageHolder.pageOwner.loadingDialog.dismiss();

                    }

                }
                else{
                    Log.e("dailyReportArray",dailyReportArray.toString());
                    JSONArray jsonArray = new JSONArray();

                    for (int j = 0; j < dailyReportArray.length(); j++) {
                                // Overwrites the page's currentItem on each pass, so after the
                                // loop it holds the last entry.
                                holder.pageHolder.pageOwner.page.currentItem = dailyReportArray.getJSONObject(j);
                                JSONObject dailyReport = new JSONObject();
                                // Each prod_id becomes a plan_code entry. For example, two rows
                                // give [{"plan_code":…},{"plan_code":…}].
                                dailyReport.put("plan_code",  holder.pageHolder.pageOwner.page.currentItem.getString("prod_id"));
                                jsonArray.put(dailyReport);
                            }
                    Log.e("jsonArray", jsonArray.toString());
                    OkHttpClient.Builder builder = new OkHttpClient.Builder(new OkHttpClient());
                    TimeUnit unit = TimeUnit.MINUTES;
                    // Sets three five-minute timeouts on the client.
                    builder.a(5L, unit);
                    builder.c(5L, unit);
                    builder.b(5L, unit);
                    OkHttpClient client = new OkHttpClient(builder);
                    MediaType mediaType = MediaType.a("text/plain");

                    JSONArray jsonArray1=new JSONArray();
                    // jsonArray1 is built here but never sent.
                    JSONObject j = new JSONObject().put("plan_code", "012345566");
                    jsonArray1.put(j);

                        String customer_id_c =holder.pageHolder.pageOwner.page.customer.getString("agreement_no");
                        String plan_list_c = jsonArray.toString();
                        String activation_type = "NEW";

                        MultipartBody body = new MultipartBody.Builder()
                                .setType(MultipartBody.f)
                                .addFormDataPart("customer_id", customer_id_c)
                                .addFormDataPart("planlist", plan_list_c)
                                .addFormDataPart("activation_type", activation_type)
                                .addFormDataPart("initiator", "MA")
                                .build();

                        // Mirrors the multipart fields as JSON; it is logged and also handed to
                        // SubmitResponseListener.
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("customer_id", customer_id_c);
                        jsonObject1.put("planlist", jsonArray);
                        jsonObject1.put("activation_type", activation_type);
                        jsonObject1.put("initiator", "MA");
                        Log.e("Request", String.valueOf(jsonObject1));

                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.d("https://mereapneapi.nxtdigital.in/external/lco/v1/lco/plan");
                    requestBuilder.c.a("Authorization", BillingDatabase.getPreference(holder.pageHolder.pageOwner.page.m(), "access"));
                    requestBuilder.method("POST", body);
                    Request request = requestBuilder.a();
                    Log.e("res", request.toString());

                        // Sends the plan list asynchronously
                        new RealCall(client, request).enqueue(new SubmitResponseListener(this,jsonObject1));

                    }

            } catch (Exception e) {
                // Any JSON or request-building failure is only printed, and the loading dialog is
                // not dismissed on this path.
                e.printStackTrace();
            }
        }

        }

}
