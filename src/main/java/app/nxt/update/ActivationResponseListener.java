package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import e.a.b.Response;

/**
 * After a successful status report, sends any pending pack activations. Expired packs go first;
 * new packs go only when none are expired; with neither pending it shows success.
 */
public class ActivationResponseListener implements Response.Listener {

    public final UpdateStatusTask task;

    public ActivationResponseListener(UpdateStatusTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(Object respData2) {
        JSONObject respData = (JSONObject) respData2;

        synchronized (ActivationResponseListener.this) {
            try {
                if (respData.getString("p_out_mssg_flg").equals("S")) {
                    JSONArray array = new JSONArray();
                    JSONArray jsonArray = new JSONArray();
                    JSONObject obj = new JSONObject();
                    BillingDatabase db = new BillingDatabase(task.callback.host.owner.pageHolder.pageHost.page.m());
                    // The database is opened and closed around a single read; an exception between
                    // the two skips close.
                    db.openDatabase();
                    JSONArray jsonArray2 = db.getOtherHitPacksByMode("EXPIRED");
                    Log.e("read_expr_other_basic_ch", String.valueOf(jsonArray2.length()));
                    db.close();
                    // Expired packs are activated first; new packs only when none are expired
                    if (jsonArray2.length() > 0) {
                        // Each stored pack becomes {plan_code: prod_id, contractid: contract_id};
                        // a row missing either key aborts the whole batch through the outer catch.
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject newobject = jsonArray2.getJSONObject(i);
                            JSONObject jsonObject = new JSONObject();

                            jsonObject.put("plan_code", newobject.getString("prod_id"));
                            jsonObject.put("contractid", newobject.getString("contract_id"));
                            jsonArray.put(jsonObject);
                        }
                        Log.e("jsonArray", jsonArray.toString());
                        i.OkHttpClient baseClient = new i.OkHttpClient();
                        i.OkHttpClient.Builder clientBuilder = new i.OkHttpClient.Builder(baseClient);
                        TimeUnit unit = TimeUnit.MINUTES;
                        // Connect, read and write timeouts all set to 5 minutes for the activation
                        // call.
                        clientBuilder.a(5L, unit);
                        clientBuilder.c(5L, unit);
                        clientBuilder.b(5L, unit);
                        i.OkHttpClient client = new i.OkHttpClient(clientBuilder);
                        i.MediaType mediaType = i.MediaType.a("text/plain");
                        i.MultipartBody.Builder bodyBuilder = new i.MultipartBody.Builder();
                        // Multipart form body; the JSON object built next only mirrors these
                        // fields for logging and for the callback.
                        bodyBuilder.c(i.MultipartBody.f);
                        bodyBuilder.a("customer_id", task.callback.customerId);
                        bodyBuilder.a("planlist", jsonArray.toString());
                        bodyBuilder.a("activation_type", "EXPIRED");
                        bodyBuilder.a("initiator", "MA");
                        i.MultipartBody body = bodyBuilder.b();
                        JSONObject re = new JSONObject();
                        re.put("customer_id", task.callback.customerId);
                        re.put("planlist", jsonArray);
                        re.put("activation_type", "EXPIRED");
                        re.put("initiator", "MA");
                        Log.e("Request", String.valueOf(re));
                        i.Request.Builder requestBuilder = new i.Request.Builder();
                        requestBuilder.d("https://mereapneapi.nxtdigital.in/external/lco/v1/lco/plan");
                        String accessToken = BillingDatabase.getPreference(task.callback.host.owner.pageHolder.pageHost.page.m(), "access");
                        // The stored "access" value is sent as-is in the Authorization header.
                        requestBuilder.c.a("Authorization", accessToken);
                        requestBuilder.c("POST", body);
                        i.Request request = requestBuilder.a();
                        i.v call = new i.v(client, request);
                        // Asynchronous; the callback receives the mirrored request for its own
                        // reporting, and the dialog stays open until it finishes.
                        call.b(new NxtUpdateCallback(this,re));
                    } else {
                        JSONArray newjsonarray = new JSONArray();
                        JSONArray newjsonarray2 = new JSONArray();
                        JSONObject newobject = new JSONObject();
                        BillingDatabase db1 = new BillingDatabase(task.callback.host.owner.pageHolder.pageHost.page.m());
                        db1.openDatabase();
                        JSONArray newJson = db1.getOtherHitPacksForMode("NEW");
                        db1.close();
                        Log.e("read_nxt_rem_hit_detail", String.valueOf(newJson.length()));
                        if (newJson.length() > 0) {
                            for (int k = 0; k < newJson.length(); k++) {
                                JSONObject obj2 = newJson.getJSONObject(k);
                                JSONObject obj3 = new JSONObject();
                                obj3.put("plan_code", obj2.getString("prod_id"));
                                obj3.put("contractid", obj2.getString("contract_id"));
                                newjsonarray.put(obj3);
                            }
                            Log.e("jsonArray", newjsonarray.toString());
                            i.OkHttpClient baseClient = new i.OkHttpClient();
                            i.OkHttpClient.Builder clientBuilder = new i.OkHttpClient.Builder(baseClient);
                            TimeUnit unit = TimeUnit.MINUTES;
                            clientBuilder.a(5L, unit);
                            clientBuilder.c(5L, unit);
                            clientBuilder.b(5L, unit);
                            i.OkHttpClient client = new i.OkHttpClient(clientBuilder);
                            i.MediaType mediaType = i.MediaType.a("text/plain");
                            i.MultipartBody.Builder bodyBuilder = new i.MultipartBody.Builder();
                            bodyBuilder.c(i.MultipartBody.f);
                            bodyBuilder.a("customer_id", task.callback.customerId);
                            bodyBuilder.a("planlist", newjsonarray.toString());
                            bodyBuilder.a("activation_type", "NEW");
                            bodyBuilder.a("initiator", "MA");
                            i.MultipartBody body = bodyBuilder.b();
                            JSONObject re = new JSONObject();
                            re.put("customer_id", task.callback.customerId);
                            re.put("planlist", newjsonarray);
                            re.put("activation_type", "NEW");
                            re.put("initiator", "MA");
                            Log.e("Request", String.valueOf(re));
                            i.Request.Builder requestBuilder = new i.Request.Builder();
                            requestBuilder.d("https://mereapneapi.nxtdigital.in/external/lco/v1/lco/plan");
                            String accessToken = BillingDatabase.getPreference(task.callback.host.owner.pageHolder.pageHost.page.m(), "access");
                            requestBuilder.c.a("Authorization", accessToken);
                            requestBuilder.c("POST", body);
                            i.Request request = requestBuilder.a();
                            i.v call = new i.v(client, request);
                            call.b(new NxtRequestCallback(this,re));

                        } else {
                            // Success is shown only when no expired or new packs are pending.
                            task.callback.host.owner.pageHolder.pageHost.dialog.dismiss();
                            new AlertDialog.Builder(task.callback.host.owner.pageHolder.pageHost.page.j()).setTitle("Success")
                                    .setMessage("Your Request has Submitted Successfully")
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new ModifyPacksSuccessListener(this))
                                    .show();

                        }
                    }


                } else {
                    // Any flag other than "S" means the status report failed; pending activations
                    // are not sent.
                    task.callback.host.owner.pageHolder.pageHost.dialog.dismiss();
                    new AlertDialog.Builder(task.callback.host.owner.pageHolder.pageHost.page.j()).setTitle("Error")
                            .setMessage("Error while submitting the Request.....")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new ModifyPacksFailureClickListener(this))
                            .show();

                }
            } catch (Exception ex) {
            }

        }
    }
}
