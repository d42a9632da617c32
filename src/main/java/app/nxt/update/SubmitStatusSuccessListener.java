/*
 * Reacts to the submit response. When its p_out_mssg_flg field is "S", it reads pending packs from
 * the local billing database and posts them as a multipart form to the plan endpoint through
 * OkHttp. Otherwise it closes the progress dialog and shows an error. NEW packs are posted first,
 * and EXPIRED packs are read and posted only when there are no NEW packs. When neither exists, the
 * success dialog is shown directly. Each post hands this listener and a JSON copy of its fields to
 * an OkHttp callback, and any exception ends in the same error dialog.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import com.android.volley.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SubmitStatusSuccessListener implements Response.Listener {
    /**
     * The originating task; its callback supplies the customer id and the chain of owners that
     * leads to the progress dialog, context and activity used below.
     */
    public final UpdateStatusTask2 task;

    public SubmitStatusSuccessListener(UpdateStatusTask2 task) {
        this.task = task;
    }

    @Override
    public void onResponse(Object jsonResponseObj) {

        JSONObject response = (JSONObject) jsonResponseObj;
        // Locks on this listener instance so that two responses delivered to it cannot run the
        // database reads and request setup at the same time.
        synchronized (this) {
            try {

                // Only the exact string "S" takes the submit path; any other value goes to the
                // error dialog. A missing field throws a JSONException into the catch block.
                if (response.getString("p_out_mssg_flg").equals("S")) {
                    JSONArray planList;
                    JSONArray jsonArray = new JSONArray();
                    JSONArray expiredJsonArray;
                    JSONArray expiredArray;
                    JSONObject jsonObject;
                    planList = new JSONArray();
                    jsonObject = new JSONObject();
                    // A fresh database helper is opened and closed around the single read, so the
                    // connection is released before the slow network call starts.
                    BillingDatabase db = new BillingDatabase(task.callback.fragment.owner.owner.parent.owner.getContext());
                    db.openDatabase();
                    planList = db.getOtherHitPacksByMode("NEW");
                    db.close();
                    if (planList.length() > 0) {
                        // Each local row becomes an object holding only plan_code, taken from its
                        // prod_id. For example, rows with prod_id P1 and P2 give
                        // [{"plan_code":"P1"},{"plan_code":"P2"}]. A row without prod_id throws
                        // and ends in the error dialog.
                        for (int i = 0; i < planList.length(); i++) {
                            JSONObject obj = planList.getJSONObject(i);
                            JSONObject obj1 = new JSONObject();
                            obj1.put("plan_code", obj.getString("prod_id"));
                            jsonArray.put(obj1);
                        }
                        Log.e("jsonArray", jsonArray.toString());

                        // Connect, write and read timeouts are five minutes each, so a stalled
                        // call can leave the progress dialog up for a long time before a failure
                        // is reported.
                        OkHttpClient client = new OkHttpClient().newBuilder()
                                .connectTimeout(5, TimeUnit.MINUTES)
                                .writeTimeout(5, TimeUnit.MINUTES)
                                .readTimeout(5, TimeUnit.MINUTES)
                                .build();

                        MediaType mediaType = MediaType.parse("text/plain");

                        // The plan list travels as a single form field holding the JSON array as
                        // text, alongside the customer id, the activation type and the initiator
                        // code.
                        MultipartBody formBody = new MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("customer_id", task.callback.customerId)
                                .addFormDataPart("planlist", jsonArray.toString())
                                .addFormDataPart("activation_type", "NEW")
                                .addFormDataPart("initiator", "MA")
                                .build();
                        // This object repeats the form fields, with planlist as a real array, for
                        // logging and for the callback; it is not what gets sent.
                        JSONObject object = new JSONObject();
                        object.put("customer_id", task.callback.customerId);
                        object.put("planlist", jsonArray);
                        object.put("activation_type", "NEW");
                        object.put("initiator", "MA");
                        Log.e("Request", String.valueOf(object));
                        // The Authorization header is read from the stored "access" preference
                        // each time a request is built.
                        Request request = new Request.Builder()
                                .url("https://mereapneapi.nxtdigital.in/external/lco/v1/lco/plan")
                                .addHeader("Authorization", BillingDatabase.getPreference(task.callback.fragment.owner.owner.parent.owner.getContext(), "access"))
                                .method("POST", formBody)
                                .build();

                        // enqueue returns at once and runs the call on OkHttp's own threads.
                        // Nothing in this branch dismisses the progress dialog, so it stays open
                        // while the request is outstanding.
                        Callback callback1 = new NxtUpdateCallback2(this, object);
                        Call call = client.newCall(request);
                        call.enqueue(callback1);
                    } else {
                        // This branch is reached only when the NEW query returned an empty array.
                        Log.e("Call Remain new", "no");

                        Log.e("Call Remain Expired", "S");
                        expiredJsonArray = new JSONArray();
                        expiredArray = new JSONArray();
                        jsonObject = new JSONObject();
                        BillingDatabase expiredDb = new BillingDatabase(task.callback.fragment.owner.owner.parent.owner.getContext());
                        expiredDb.openDatabase();
                        // Expired packs come from a different query method and keep their contract
                        // id, so each entry below carries both plan_code and contractid.
                        expiredArray = expiredDb.getOtherHitPacksForMode("EXPIRED");
                        expiredDb.close();
                        if (expiredArray.length() > 0) {
                            for (int i = 0; i < expiredArray.length(); i++) {
                                JSONObject obj = expiredArray.getJSONObject(i);
                                JSONObject obj1 = new JSONObject();
                                obj1.put("plan_code", obj.getString("prod_id"));
                                obj1.put("contractid", obj.getString("contract_id"));
                                expiredJsonArray.put(obj1);
                            }
                            Log.e("jsonArray", jsonArray.toString());

                            OkHttpClient client = new OkHttpClient().newBuilder()
                                    .connectTimeout(5, TimeUnit.MINUTES)
                                    .writeTimeout(5, TimeUnit.MINUTES)
                                    .readTimeout(5, TimeUnit.MINUTES)
                                    .build();

                            MediaType mediaType = MediaType.parse("text/plain");

                            MultipartBody formBody = new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("customer_id", task.callback.customerId)
                                    .addFormDataPart("planlist", expiredJsonArray.toString())
                                    .addFormDataPart("activation_type", "EXPIRED")
                                    .addFormDataPart("initiator", "MA")
                                    .build();
                            JSONObject object = new JSONObject();
                            object.put("customer_id", task.callback.customerId);
                            object.put("planlist", expiredJsonArray);
                            object.put("activation_type", "EXPIRED");
                            object.put("initiator", "MA");
                            Log.e("Request", String.valueOf(object));
                            Request request = new Request.Builder()
                                    .url("https://mereapneapi.nxtdigital.in/external/lco/v1/lco/plan")
                                    .addHeader("Authorization", BillingDatabase.getPreference(task.callback.fragment.owner.owner.parent.owner.getContext(), "access"))
                                    .method("POST", formBody)
                                    .build();

                            // Apart from activation_type and the callback class, the expired post
                            // is built the same way as the NEW post.
                            Callback callback1 = new NxtStatusCallback3(this, object);
                            Call call = client.newCall(request);
                            call.enqueue(callback1);
                        } else {
                            // With nothing left to post, the spinner is closed and a
                            // non-cancellable dialog leaves SuccessDialogClickListener5 as the
                            // only way forward.
                            task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                            new AlertDialog.Builder(task.callback.fragment.owner.owner.parent.owner.getActivity())
                                    .setTitle("Success")
                                    .setMessage("Your Request has Submitted Successfully")
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new SuccessDialogClickListener5(this))
                                    .show();
                        }

                    }

                } else {
                    // A flag other than "S" posts nothing and shows a non-cancellable error whose
                    // button is handled by FailureDialogClickListener.
                    task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                    new AlertDialog.Builder(task.callback.fragment.owner.owner.parent.owner.getActivity())
                            .setTitle("Error")
                            .setMessage("Error while submitting the Request.....")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new FailureDialogClickListener(this))
                            .show();
                }

            } catch (Exception e) {
                // This catch covers JSON, database and request-building failures alike. The dialog
                // is built inside its own guard, so a failure while showing it cannot escape the
                // handler.
                Log.e("SubmitStatus", "Response handling failed", e);
                task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                try {
                    new AlertDialog.Builder(task.callback.fragment.owner.owner.parent.owner.getActivity())
                            .setTitle("Error")
                            .setMessage("Error while submitting the Request.....")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new FailureDialogClickListener(this))
                            .show();
                } catch (Exception ignored) {
                }
            }

        }

    }

}
