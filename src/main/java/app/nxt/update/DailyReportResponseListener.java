/*
 * Handles a reply listing a customer's products and either moves on to payment collection or
 * submits those products as a plan request. An empty "data" array closes the progress dialog,
 * shows "No records found" and replaces the customer container with a payment collection page.
 * Otherwise each entry's "prod_id" becomes a plan_code. The list is posted over OkHttp as a
 * multipart form to the external plan endpoint, with the customer's agreement number, activation
 * type "NEW" and initiator "MA". NxtStatusCallback5 receives the asynchronous outcome together
 * with a JSON copy of the form fields.
 */
package app.nxt.update;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;
import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;


import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyReportResponseListener implements Response.Listener<JSONObject> {
    public final MsoAddPackResponseListener holder;
    public JSONObject currentItem;

    public DailyReportResponseListener(MsoAddPackResponseListener holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(JSONObject response) {
        synchronized (this) {
            try {
                Log.e("get",response.toString());
                // A reply without a "data" array throws JSONException here, landing in the outer
                // catch that dismisses the dialog and shows the retry message.
                JSONArray dailyReportArray=response.getJSONArray("data");
                // An empty "data" array means nothing to submit, so the agent is sent to the
                // payment collection page for the customer from the "Add_channel_NXT" fragment.
                if(dailyReportArray.length()==0) {
                    try {
                        holder.confirmListener.applyListener.progressDialog.dismiss();
                        Toast.makeText(holder.confirmListener.applyListener.page.getContext(), "No records found", Toast.LENGTH_LONG).show();
                        FragmentManager fm = holder.confirmListener.applyListener.page.getParentFragmentManager();
                        NxtAddChannelPage frag = (NxtAddChannelPage) fm.findFragmentByTag("Add_channel_NXT");
                        // If no fragment is tagged "Add_channel_NXT", this throws
                        // NullPointerException; the inner catch then only dismisses the dialog
                        // again, and the page is not replaced.
                        Objects.requireNonNull(frag);
                        JSONObject customer = frag.customer;
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.main_activity_customer_fragment, new NxtPaymentCollectionFragment(customer), "NXTPaymentCollectionPage");
                        ft.commit();
                    } catch (Exception e) {
                        holder.confirmListener.applyListener.progressDialog.dismiss();

                    }

                }
                else{
                    Log.e("dailyReportArray",dailyReportArray.toString());
                    JSONArray jsonArray = new JSONArray();

                    for (int j = 0; j < dailyReportArray.length(); j++) {
                                // Overwrites currentItem on each pass, so after the
                                // loop it holds the last entry.
                                currentItem = dailyReportArray.getJSONObject(j);
                                JSONObject dailyReport = new JSONObject();
                                // Every entry needs a "prod_id" string, or JSONException aborts
                                // the whole submission. For example, data
                                // [{"prod_id":"P1"},{"prod_id":"P2"}] becomes
                                // [{"plan_code":"P1"},{"plan_code":"P2"}].
                                dailyReport.put("plan_code",  currentItem.getString("prod_id"));
                                jsonArray.put(dailyReport);
                            }
                    Log.e("jsonArray", jsonArray.toString());
                    OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
                    TimeUnit unit = TimeUnit.MINUTES;
                    // Connect, write and read each get a five-minute timeout.
                    builder.connectTimeout(5L, unit);
                    builder.writeTimeout(5L, unit);
                    builder.readTimeout(5L, unit);
                    OkHttpClient client = builder.build();
                    MediaType mediaType = MediaType.parse("text/plain");

                    JSONArray jsonArray1=new JSONArray();
                    JSONObject j = new JSONObject().put("plan_code", "012345566");
                    jsonArray1.put(j);

                        // The page customer's "agreement_no" is sent as the customer_id field; a
                        // customer JSON without it throws before anything is sent.
                        String customer_id_c =holder.confirmListener.applyListener.page.customer.getString("agreement_no");
                        String plan_list_c = jsonArray.toString();
                        String activation_type = "NEW";

                        MultipartBody body = new MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("customer_id", customer_id_c)
                                .addFormDataPart("planlist", plan_list_c)
                                .addFormDataPart("activation_type", activation_type)
                                .addFormDataPart("initiator", "MA")
                                .build();

                        // Mirrors the multipart fields as JSON; it is logged and also handed to
                        // NxtStatusCallback5.

                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("customer_id", customer_id_c);
                        // Here the plan list is the JSONArray itself, while the form carries its
                        // JSON text in the "planlist" part.
                        jsonObject1.put("planlist", jsonArray);
                        jsonObject1.put("activation_type", activation_type);
                        jsonObject1.put("initiator", "MA");
                        Log.e("Request", String.valueOf(jsonObject1));

                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url("https://mereapneapi.nxtdigital.in/external/lco/v1/lco/plan");
                    // The stored "access" preference is sent unchanged as the Authorization
                    // header.
                    requestBuilder.addHeader("Authorization", BillingDatabase.getPreference(holder.confirmListener.applyListener.page.getContext(), "access"));
                    requestBuilder.method("POST", body);
                    Request request = requestBuilder.build();
                    Log.e("res", request.toString());

                        // Sends the plan list asynchronously
                        client.newCall(request).enqueue(new NxtStatusCallback5(this,jsonObject1));

                    }

            } catch (Exception e) {
                // Any JSON or request-building failure is printed, the loading dialog is
                // dismissed and the user is told.
                e.printStackTrace();
                holder.confirmListener.applyListener.progressDialog.dismiss();
                Context context = holder.confirmListener.applyListener.page.getContext();
                if (context != null) {
                    Toast.makeText(context, "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                }
            }
        }

        }

}
