/*
 * Handles the reply of an OkHttp call and reports its outcome to a status endpoint, then may start
 * a plan activation. onResponse reads the body on the OkHttp thread and posts a StatusUpdateTask
 * to the UI thread. The task sends a JSON object reply as an error report (flag "B") and a JSON
 * array reply as results (flag "A"), each through a throwaway Volley queue. On the results path,
 * an "S" reply from the status endpoint loads packs from BillingDatabase and posts them as RENEW
 * or NEW through OkHttp. If there are no packs, a success dialog is shown. The failure paths
 * dismiss the progress dialog reached through host.owner.owner.parent.
 */
package app.nxt.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.billing.db.BillingDatabase;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * OkHttp callback for one call. The three final fields are set once in the constructor and read by
 * the nested listeners. All context, activity, customerJson and dialog access goes through the
 * host chain.
 */
public class StatusUpdateRequest implements Callback {
    public final RenewPlanResponseListener host;
    /**
     * The original request JSON. Both status payloads echo it back under the key "request".
     */
    public final JSONObject request;
    /**
     * Sent as customer_id in the plan activation form. The status payload instead takes its
     * customerId from customerJson.
     */
    public final String customerId;

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        host.owner.owner.parent.progressDialog.dismiss();
    }

    /**
     * Posted to the UI thread by onResponse with this same StatusUpdateRequest as owner. Being an
     * inner class, it also reaches the outer instance as StatusUpdateRequest.this, which the
     * dialog click listeners receive.
     */
    public class StatusUpdateTask implements Runnable {
        public final StatusUpdateRequest owner;
        public final String response;

        public StatusUpdateTask(StatusUpdateRequest owner, String response) {
            this.owner = owner;
            this.response = response;
        }

        @Override
        public void run() {
            try {
                RequestQueue requestQueue;
                // nextValue reads only the first JSON value to pick the branch. A body that is
                // neither an object nor an array either throws here or goes to the else branch,
                // where new JSONArray throws. Both end in the outer catch, which dismisses the
                // dialog.
                Object json = new JSONTokener(response).nextValue();
                // A JSON object carries an error, a JSON array carries the results
                if (json instanceof JSONObject) {
                    // The body is parsed again in full. getString on "error" and "errorcode"
                    // throws if either key is absent, which also lands in the outer catch.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject1 = new JSONObject();
                    // customerJson.getString throws when customerId is missing. The preference key
                    // "agentId" is sent under the name "agent_id".
                    jsonObject1.put("customerId", owner.host.owner.owner.parent.owner.customerJson.getString("customerId"));
                    jsonObject1.put("operatorId", BillingDatabase.getPreference(owner.host.owner.owner.parent.owner.getContext(), "operatorId"));
                    jsonObject1.put("stbId", BillingDatabase.getPreference(owner.host.owner.owner.parent.owner.getContext(), "stbId"));
                    jsonObject1.put("agent_id", BillingDatabase.getPreference(owner.host.owner.owner.parent.owner.getContext(), "agentId"));
                    // "B" marks an error report; the array branch sends "A" with the results
                    // instead.
                    jsonObject1.put("flag", "B");
                    jsonObject1.put("error", jsonObject.getString("error"));
                    jsonObject1.put("errorcode", jsonObject.getString("errorcode"));
                    jsonObject1.put("request", owner.request);
                    Log.e("jsonObject1", jsonObject1.toString());
                    Log.e("res", jsonObject1.toString());
                    // A new queue is built per update, with a zero-byte disk cache in the app
                    // cache directory. It is started before the request is added, so the request
                    // is dispatched as soon as it is queued.
                    requestQueue = new RequestQueue(new DiskBasedCache(Objects.requireNonNull(owner.host.owner.owner.parent.owner.getContext()).getCacheDir(), 0), new BasicNetwork(new HurlStack()));
                    requestQueue.start();
                    try {
                        Log.i(" data", String.valueOf(jsonObject1));
                        JsonObjectRequest updateRequest;
                        // On the error-report path, the reply goes to SuccessResponseListener and
                        // a failure goes to UpdateErrorListener.
                        updateRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, "https://status-api.example/prod/update_status", jsonObject1, new SuccessResponseListener(this), new UpdateErrorListener(this));
                        // The timeout is 60000 ms with one retry and a backoff multiplier of 1.0.
                        // Volley adds timeout × multiplier per retry, so the retry waits 120000
                        // ms, about 180 s in the worst case.
                        updateRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
                        // The finished listener is registered before add, so this request's
                        // completion is always observed and the single-use queue shuts down after
                        // it.
                        stopWhenFinished(requestQueue);
                        requestQueue.add(updateRequest);
                    } catch (Exception e) {

                        owner.host.owner.owner.parent.progressDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("customerId", owner.host.owner.owner.parent.owner.customerJson.getString("customerId"));
                    jsonObject1.put("operatorId", BillingDatabase.getPreference(owner.host.owner.owner.parent.owner.getContext(), "operatorId"));
                    jsonObject1.put("stbId", BillingDatabase.getPreference(owner.host.owner.owner.parent.owner.getContext(), "stbId"));
                    jsonObject1.put("agent_id", BillingDatabase.getPreference(owner.host.owner.owner.parent.owner.getContext(), "agentId"));
                    // The array from the reply is stored unchanged under nxt_result.
                    jsonObject1.put("nxt_result", jsonArray);
                    jsonObject1.put("flag", "A");
                    jsonObject1.put("request", owner.request);
                    Log.e("res", jsonObject1.toString());
                    requestQueue = new RequestQueue(new DiskBasedCache(Objects.requireNonNull(owner.host.owner.owner.parent.owner.getContext()).getCacheDir(), 0), new BasicNetwork(new HurlStack()));
                    requestQueue.start();
                    try {
                        Log.i(" data", String.valueOf(jsonObject1));
                        JsonObjectRequest updateRequest;
                        // On the results path, SubmitSuccessListener may go on to a plan
                        // activation; SubmitErrorListener handles a failure.
                        updateRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, "https://status-api.example/prod/update_status", jsonObject1, new SubmitSuccessListener(this), new SubmitErrorListener(this));
                        updateRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
                        stopWhenFinished(requestQueue);
                        requestQueue.add(updateRequest);
                    } catch (Exception e) {

                        owner.host.owner.owner.parent.progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Catches parse failures in either branch and a missing customerId in
                // customerJson, so the dialog never stays open after a bad body.
                owner.host.owner.owner.parent.progressDialog.dismiss();
                e.printStackTrace();
            }
        }

        /**
         * Volley calls the finished listener after success, error or cancellation. Stopping ends
         * the queue's dispatcher threads, since each queue here carries exactly one request.
         */
        private void stopWhenFinished(final RequestQueue queue) {
            queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                @Override
                public void onRequestFinished(com.android.volley.Request<Object> request) {
                    queue.stop();
                }
            });
        }

        /**
         * Handles the status endpoint's reply on the results path and decides whether plans must
         * be activated.
         */
        public class SubmitSuccessListener implements Response.Listener {
            public final StatusUpdateTask owner;

            public SubmitSuccessListener(StatusUpdateTask owner) {
                this.owner = owner;
            }

            @Override
            public void onResponse(Object response) {
                JSONObject res = (JSONObject) response;
                // Locks only this listener instance, so it orders nothing beyond calls on this
                // same object.
                synchronized (this) {
                    try {
                        // getString throws if p_out_mssg_flg is missing. The catch below then
                        // dismisses the progress dialog.
                        if (res.getString("p_out_mssg_flg").equals("S")) {
                            Log.e("call", "renew");
                            JSONArray jsonArray = new JSONArray();
                            JSONObject object = new JSONObject();
                            BillingDatabase billingDatabase = new BillingDatabase(owner.owner.host.owner.owner.parent.owner.getContext());
                            billingDatabase.openDatabase();
                            // The database is closed before any network work. Each row must have
                            // prod_id and contract_id, or getString throws into the catch below.
                            JSONArray products = billingDatabase.getNonNewOtherHitPacks();
                            billingDatabase.close();
                            // The order of checks sets the outcome. Non-new packs are sent as
                            // RENEW. Only if there are none are non-renew packs sent as NEW. If
                            // both are empty, a success dialog is shown, so at most one activation
                            // call starts per reply.
                            if (products.length() > 0) {
                                // For example, a row {prod_id:"P1", contract_id:"C9"} becomes
                                // {"plan_code":"P1","contractid":"C9"} in the plan list.
                                for (int i = 0; i < products.length(); i++) {
                                    JSONObject hit = products.getJSONObject(i);
                                    JSONObject sub = new JSONObject();
                                    sub.put("plan_code", hit.getString("prod_id"));
                                    sub.put("contractid", hit.getString("contract_id"));
                                    jsonArray.put(sub);
                                }
                                Log.e("jsonArray", jsonArray.toString());
                                OkHttpClient client = new OkHttpClient();
                                // newBuilder derives a client from the default one, with 5-minute
                                // connect, write and read timeouts for slow activations.
                                OkHttpClient okHttpClient = client.newBuilder()
                                        .connectTimeout(5, TimeUnit.MINUTES)
                                        .writeTimeout(5, TimeUnit.MINUTES)
                                        .readTimeout(5, TimeUnit.MINUTES)
                                        .build();

                                MediaType mediaType = MediaType.parse("text/plain");
                                // This multipart form is what goes over the wire. The plan list
                                // travels as its JSON text inside a single form field.
                                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                        .addFormDataPart("customer_id", owner.owner.customerId)
                                        .addFormDataPart("planlist", jsonArray.toString())
                                        .addFormDataPart("activation_type", "RENEW")
                                        .addFormDataPart("initiator", "MA")
                                        .build();

                                // Mirrors the form fields as JSON. It is not part of the request
                                // body; it is logged and handed to UpdateStatusCallback.
                                JSONObject jsonObjectData = new JSONObject();
                                jsonObjectData.put("customer_id", owner.owner.customerId);
                                jsonObjectData.put("planlist", jsonArray);
                                jsonObjectData.put("activation_type", "RENEW");
                                jsonObjectData.put("initiator", "MA");
                                Log.e("Request", String.valueOf(jsonObjectData));
                                // The stored "access" preference is used as the Authorization
                                // header exactly as saved, with no scheme prefix added here.
                                Request request = new Request.Builder()
                                        .url("https://plans-api.example/external/lco/v1/lco/plan")
                                        .addHeader("Authorization", BillingDatabase.getPreference(owner.owner.host.owner.owner.parent.owner.getContext(), "access"))
                                        .method("POST", body)
                                        .build();

                                Call call = okHttpClient.newCall(request);
                                // Sent asynchronously. The progress dialog is not dismissed on
                                // this path; handling continues in UpdateStatusCallback.
                                call.enqueue(new UpdateStatusCallback(this, jsonObjectData));
                            } else {
                                JSONArray jsonArray1 = new JSONArray();
                                JSONObject jsonObject = new JSONObject();
                                BillingDatabase database = new BillingDatabase(owner.owner.host.owner.owner.parent.owner.getContext());
                                database.openDatabase();
                                // Fallback set of packs, activated as "NEW" instead of "RENEW".
                                JSONArray nonRenewNewHitProducts = database.getNonRenewOtherHitPacks();
                                database.close();
                                if (nonRenewNewHitProducts.length() > 0) {
                                    for (int i = 0; i < nonRenewNewHitProducts.length(); i++) {
                                        JSONObject hit = nonRenewNewHitProducts.getJSONObject(i);
                                        JSONObject sub = new JSONObject();
                                        sub.put("plan_code", hit.getString("prod_id"));
                                        sub.put("contractid", hit.getString("contract_id"));
                                        jsonArray1.put(sub);
                                    }
                                    Log.e("jsonArray", jsonArray1.toString());
                                    OkHttpClient client = new OkHttpClient();
                                    OkHttpClient okHttpClient = client.newBuilder()
                                            .connectTimeout(5, TimeUnit.MINUTES)
                                            .writeTimeout(5, TimeUnit.MINUTES)
                                            .readTimeout(5, TimeUnit.MINUTES)
                                            .build();

                                    JSONObject jsonObjectData = new JSONObject();
                                    jsonObjectData.put("customer_id", owner.owner.customerId);
                                    jsonObjectData.put("planlist", jsonArray1);
                                    jsonObjectData.put("activation_type", "NEW");
                                    jsonObjectData.put("initiator", "MA");
                                    Log.e("Request", String.valueOf(jsonObjectData));

                                    MediaType mediaType = MediaType.parse("text/plain");
                                    RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                            .addFormDataPart("customer_id", owner.owner.customerId)
                                            .addFormDataPart("planlist", jsonArray1.toString())
                                            .addFormDataPart("activation_type", "NEW")
                                            .addFormDataPart("initiator", "MA")
                                            .build();

                                    Request request = new Request.Builder()
                                            .url("https://plans-api.example/external/lco/v1/lco/plan")
                                            .addHeader("Authorization", BillingDatabase.getPreference(owner.owner.host.owner.owner.parent.owner.getContext(), "access"))
                                            .method("POST", body)
                                            .build();

                                    Call call = okHttpClient.newCall(request);
                                    call.enqueue(new UpdateStatusCallback(this, jsonObjectData));
                                } else {
                                    // Nothing needs activation, so the request counts as done. The
                                    // dialog cannot be cancelled, so the user must press Okay,
                                    // which is handled by RequestSuccessClickListener.
                                    owner.owner.host.owner.owner.parent.progressDialog.dismiss();
                                    new AlertDialog.Builder(owner.owner.host.owner.owner.parent.owner.getActivity())
                                            .setTitle("Success")
                                            .setMessage("Your Request has Submitted Successfully")
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new RequestSuccessClickListener(StatusUpdateRequest.this)).show();
                                }
                            }
                        } else {
                            // Any flag other than "S" means the status update was refused. The
                            // dialog's button goes to NxtModifyPacksListener.
                            owner.owner.host.owner.owner.parent.progressDialog.dismiss();
                            new AlertDialog.Builder(owner.owner.host.owner.owner.parent.owner.getActivity())
                                    .setTitle("Error")
                                    .setMessage("Error while submitting the Request.....")
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new NxtModifyPacksListener(StatusUpdateRequest.this)).show();
                        }
                    } catch (Exception e) {
                        owner.owner.host.owner.owner.parent.progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Handles a failed status update on the error-report path. If showing the toast throws,
         * for example with a null context, the catch dismisses the dialog again and only logs.
         */
        public class UpdateErrorListener implements Response.ErrorListener {
            public final StatusUpdateTask owner;

            public UpdateErrorListener(StatusUpdateTask owner) {
                this.owner = owner;
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                    owner.owner.host.owner.owner.parent.progressDialog.dismiss();
                    VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                    error.printStackTrace();
                    Toast.makeText(owner.owner.host.owner.owner.parent.owner.getContext(), "Acme Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    owner.owner.host.owner.owner.parent.progressDialog.dismiss();
                    e.printStackTrace();
                }

            }
        }

        /**
         * Handles the status endpoint's reply on the error-report path. Even an accepted update
         * ("S") shows a dialog titled ERROR with the server's p_out_mssg, because the first reply
         * was itself an error.
         */
        public class SuccessResponseListener implements Response.Listener {
            public final StatusUpdateTask owner;

            public SuccessResponseListener(StatusUpdateTask owner) {
                this.owner = owner;
            }

            @Override
            public void onResponse(Object response) {
                JSONObject res = (JSONObject) response;
                synchronized (this) {

                    try {
                        if (res.getString("p_out_mssg_flg").equals("S")) {
                            owner.owner.host.owner.owner.parent.progressDialog.dismiss();
                            new AlertDialog.Builder(owner.owner.host.owner.owner.parent.owner.getActivity())
                                    .setTitle("ERROR")
                                    .setMessage(res.getString("p_out_mssg"))
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new SuccessDialogClickListener4(StatusUpdateRequest.this)).show();
                        } else {
                            owner.owner.host.owner.owner.parent.progressDialog.dismiss();
                            new AlertDialog.Builder(owner.owner.host.owner.owner.parent.owner.getActivity())
                                    .setTitle("Error")
                                    .setMessage("Error while updating the Request.....")
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new ModifyPacksDismissListener(StatusUpdateRequest.this)).show();
                        }
                    } catch (Exception e) {
                        // This dismisses the dialog when p_out_mssg or p_out_mssg_flg is missing,
                        // like the results-path listener.
                        owner.owner.host.owner.owner.parent.progressDialog.dismiss();
                    }
                }
            }
        }

        /**
         * Same as UpdateErrorListener, but used on the results path. Its catch only logs, without
         * a second dismiss.
         */
        public class SubmitErrorListener implements Response.ErrorListener {
            public final StatusUpdateTask owner;

            public SubmitErrorListener(StatusUpdateTask owner) {
                this.owner = owner;
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                    owner.owner.host.owner.owner.parent.progressDialog.dismiss();
                    VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                    error.printStackTrace();
                    Toast.makeText(owner.owner.host.owner.owner.parent.owner.getContext(), "Acme Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Only stores the references. Nothing is read from the host chain until a response arrives.
     */
    public StatusUpdateRequest(RenewPlanResponseListener host, JSONObject request, String customerId) {
        this.host = host;
        this.request = request;
        this.customerId = customerId;
    }

    @Override
    public void onResponse(Call call, okhttp3.Response response) throws IOException {
        // Reads the entire body and closes it, so it can be read only once. The HTTP status code
        // is not checked, so error bodies are parsed by the task as well.
        String responseString = response.body().string();
        Log.e("acme", responseString);
        Activity activity = host.owner.owner.parent.owner.getActivity();
        // With no activity, for example when the screen is gone, the reply is dropped and nothing
        // further happens.
        if (activity == null) {
            return;
        }
        // Dialogs and toasts in the task need the main thread, so the parsing and Volley setup all
        // run there.
        activity.runOnUiThread(new StatusUpdateTask(this, responseString));

    }
}
