/*
 * Handles the first server reply of a plan activation and turns a success into at most one
 * follow-up request. On flag "S" it reads pending packs from the local billing database, turns
 * them into a plan list and posts it as a multipart form, enqueueing the call with
 * NxtUpdateCallback, which receives this listener and a JSON copy of the request. When nothing is
 * pending, or the reply is not a success, or anything fails, it closes the shared progress dialog
 * and shows a result dialog. Every path that sends no request dismisses that dialog itself.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import com.android.volley.Response;

public class ActivationResponseListener implements Response.Listener {

    /**
     * Only route to the customer id and to the fragment that owns the progress dialog, context and
     * activity.
     */
    public final ActivationUpdateTask task;

    public ActivationResponseListener(ActivationUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(Object respData2) {
        // The request is expected to deliver a JSONObject; this cast sits outside the try block,
        // so a failure here is not caught below.
        JSONObject respData = (JSONObject) respData2;

        // Locks on this listener instance, so two replies delivered to the same listener are
        // handled one at a time.
        synchronized (ActivationResponseListener.this) {
            try {
                // Only the exact flag "S" counts as success; a missing key throws JSONException,
                // which goes to the catch and shows the error dialog.
                if (respData.getString("p_out_mssg_flg").equals("S")) {
                    JSONArray array = new JSONArray();
                    JSONArray jsonArray = new JSONArray();
                    JSONObject obj = new JSONObject();
                    // The database is opened just for this read and closed right after, before any
                    // network work starts.
                    BillingDatabase db = new BillingDatabase(task.callback.host.owner.owner.parent.owner.getContext());
                    db.openDatabase();
                    JSONArray jsonArray2 = db.getOtherHitPacksByMode("EXPIRED");
                    Log.e("read_expr_other_basic_ch", String.valueOf(jsonArray2.length()));
                    db.close();
                    // Expired packs are activated first; new packs only when none are expired
                    if (jsonArray2.length() > 0) {
                        // Each stored row becomes an object with plan_code from prod_id and
                        // contractid from contract_id; two rows give a planlist array of two such
                        // objects.
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject newobject = jsonArray2.getJSONObject(i);
                            JSONObject jsonObject = new JSONObject();

                            jsonObject.put("plan_code", newobject.getString("prod_id"));
                            jsonObject.put("contractid", newobject.getString("contract_id"));
                            jsonArray.put(jsonObject);
                        }
                        Log.e("jsonArray", jsonArray.toString());
                        // A client is derived for each request, so the five-minute connect, write
                        // and read timeouts apply only to this call.
                        okhttp3.OkHttpClient baseClient = new okhttp3.OkHttpClient();
                        okhttp3.OkHttpClient.Builder clientBuilder = baseClient.newBuilder();
                        TimeUnit unit = TimeUnit.MINUTES;
                        clientBuilder.connectTimeout(5L, unit);
                        clientBuilder.writeTimeout(5L, unit);
                        clientBuilder.readTimeout(5L, unit);
                        okhttp3.OkHttpClient client = clientBuilder.build();
                        okhttp3.MediaType mediaType = okhttp3.MediaType.parse("text/plain");
                        // The form body carries the plan list as a JSON string, together with the
                        // customer id, activation type EXPIRED and initiator MA.
                        okhttp3.MultipartBody.Builder bodyBuilder = new okhttp3.MultipartBody.Builder();
                        bodyBuilder.setType(okhttp3.MultipartBody.FORM);
                        bodyBuilder.addFormDataPart("customer_id", task.callback.customerId);
                        bodyBuilder.addFormDataPart("planlist", jsonArray.toString());
                        bodyBuilder.addFormDataPart("activation_type", "EXPIRED");
                        bodyBuilder.addFormDataPart("initiator", "MA");
                        okhttp3.MultipartBody body = bodyBuilder.build();
                        // re repeats the same four fields as a JSON object, with planlist as an
                        // array rather than a string; it is logged and handed to the callback.
                        JSONObject re = new JSONObject();
                        re.put("customer_id", task.callback.customerId);
                        re.put("planlist", jsonArray);
                        re.put("activation_type", "EXPIRED");
                        re.put("initiator", "MA");
                        Log.e("Request", String.valueOf(re));
                        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
                        requestBuilder.url("https://mereapneapi.nxtdigital.in/external/lco/v1/lco/plan");
                        // The Authorization header is the stored "access" preference, sent as is
                        // with no scheme prefix.
                        String accessToken = BillingDatabase.getPreference(task.callback.host.owner.owner.parent.owner.getContext(), "access");
                        requestBuilder.addHeader("Authorization", accessToken);
                        requestBuilder.method("POST", body);
                        okhttp3.Request request = requestBuilder.build();
                        okhttp3.Call call = client.newCall(request);
                        // enqueue returns at once and the reply is handled on an OkHttp background
                        // thread by NxtUpdateCallback, so the progress dialog stays open on this
                        // path.
                        call.enqueue(new NxtUpdateCallback(this,re));
                    } else {
                        JSONArray newjsonarray = new JSONArray();
                        JSONArray newjsonarray2 = new JSONArray();
                        JSONObject newobject = new JSONObject();
                        // A second database handle is opened and closed around the query for packs
                        // in mode NEW.
                        BillingDatabase db1 = new BillingDatabase(task.callback.host.owner.owner.parent.owner.getContext());
                        db1.openDatabase();
                        JSONArray newJson = db1.getOtherHitPacksForMode("NEW");
                        db1.close();
                        Log.e("read_nxt_rem_hit_detail", String.valueOf(newJson.length()));
                        // With one or more new packs, the request is built exactly as in the
                        // expired branch except that activation_type is NEW.
                        if (newJson.length() > 0) {
                            for (int k = 0; k < newJson.length(); k++) {
                                JSONObject obj2 = newJson.getJSONObject(k);
                                JSONObject obj3 = new JSONObject();
                                obj3.put("plan_code", obj2.getString("prod_id"));
                                obj3.put("contractid", obj2.getString("contract_id"));
                                newjsonarray.put(obj3);
                            }
                            Log.e("jsonArray", newjsonarray.toString());
                            okhttp3.OkHttpClient baseClient = new okhttp3.OkHttpClient();
                            okhttp3.OkHttpClient.Builder clientBuilder = baseClient.newBuilder();
                            TimeUnit unit = TimeUnit.MINUTES;
                            clientBuilder.connectTimeout(5L, unit);
                            clientBuilder.writeTimeout(5L, unit);
                            clientBuilder.readTimeout(5L, unit);
                            okhttp3.OkHttpClient client = clientBuilder.build();
                            okhttp3.MediaType mediaType = okhttp3.MediaType.parse("text/plain");
                            okhttp3.MultipartBody.Builder bodyBuilder = new okhttp3.MultipartBody.Builder();
                            bodyBuilder.setType(okhttp3.MultipartBody.FORM);
                            bodyBuilder.addFormDataPart("customer_id", task.callback.customerId);
                            bodyBuilder.addFormDataPart("planlist", newjsonarray.toString());
                            bodyBuilder.addFormDataPart("activation_type", "NEW");
                            bodyBuilder.addFormDataPart("initiator", "MA");
                            okhttp3.MultipartBody body = bodyBuilder.build();
                            JSONObject re = new JSONObject();
                            re.put("customer_id", task.callback.customerId);
                            re.put("planlist", newjsonarray);
                            re.put("activation_type", "NEW");
                            re.put("initiator", "MA");
                            Log.e("Request", String.valueOf(re));
                            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
                            requestBuilder.url("https://mereapneapi.nxtdigital.in/external/lco/v1/lco/plan");
                            String accessToken = BillingDatabase.getPreference(task.callback.host.owner.owner.parent.owner.getContext(), "access");
                            requestBuilder.addHeader("Authorization", accessToken);
                            requestBuilder.method("POST", body);
                            okhttp3.Request request = requestBuilder.build();
                            okhttp3.Call call = client.newCall(request);
                            call.enqueue(new NxtUpdateCallback(this,re));

                        } else {
                            // Nothing is left to send, so the dialog is closed and a
                            // non-cancelable success dialog waits for Okay, handled by
                            // ModifyPacksSuccessListener.
                            task.callback.host.owner.owner.parent.progressDialog.dismiss();
                            new AlertDialog.Builder(task.callback.host.owner.owner.parent.owner.getActivity()).setTitle("Success")
                                    .setMessage("Your Request has Submitted Successfully")
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new ModifyPacksSuccessListener(this))
                                    .show();

                        }
                    }


                } else {
                    // A reply flag other than S ends the flow with a non-cancelable error dialog
                    // whose Okay button is handled by ModifyPacksFailureClickListener.
                    task.callback.host.owner.owner.parent.progressDialog.dismiss();
                    new AlertDialog.Builder(task.callback.host.owner.owner.parent.owner.getActivity()).setTitle("Error")
                            .setMessage("Error while submitting the Request.....")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new ModifyPacksFailureClickListener(this))
                            .show();

                }
            } catch (Exception ex) {
                // Any JSON, database or request-building failure above is logged and then shown
                // with the same error dialog as a rejected reply.
                Log.e("ActivationResponse", "Activation request failed", ex);
                // Showing that dialog can fail as well, so the attempt is guarded and such a
                // failure is only logged.
                try {
                    task.callback.host.owner.owner.parent.progressDialog.dismiss();
                    new AlertDialog.Builder(task.callback.host.owner.owner.parent.owner.getActivity()).setTitle("Error")
                            .setMessage("Error while submitting the Request.....")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new ModifyPacksFailureClickListener(this))
                            .show();
                } catch (Exception e) {
                    Log.e("ActivationResponse", "Could not show error dialog", e);
                }
            }

        }
    }
}
