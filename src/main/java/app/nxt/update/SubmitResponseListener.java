/*
 * Handles the update_status reply for the array-result path from UpdateStatusTask. On flag "S" it
 * reads the non-renewed other packs from the local billing database. If there are none, it shows a
 * success dialog. Otherwise it posts them as a "NEW" activation through OkHttp, and
 * NxtStatusCallback4 handles the reply. Any other flag, or any exception, closes the progress
 * dialog and shows an error dialog whose button is handled by NxtModifyCancelListener.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import com.android.volley.Response;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;

public class SubmitResponseListener implements Response.Listener<JSONObject> {
    public final UpdateStatusTask task;

    @Override
    public void onResponse(JSONObject response) {
        // Locks on this listener, so replies to the same instance are handled one at a time.
        synchronized (this) {
            try {
                // A missing "p_out_mssg_flg" key throws and ends in the error dialog of the catch
                // block.
                if (response.getString("p_out_mssg_flg").equals("S")) {
                        Log.e("call","new");
                        JSONArray array = new JSONArray();
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject1 = new JSONObject();
                        BillingDatabase billingDb = new BillingDatabase(task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext());
                        billingDb.openDatabase();
                        // The database is opened just for this read and closed right after, before
                        // any network work starts.
                        array =  billingDb.getNonRenewOtherHitPacks();
                        billingDb.close();
                        // An empty result means there is nothing else to activate, so control goes
                        // straight to the success dialog.
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                JSONObject jsonObject2 = new JSONObject();
                                // Each row maps prod_id to plan_code and contract_id to
                                // contractid; for example, two rows give a two-item planlist.
                                jsonObject2.put("plan_code",jsonObject.getString("prod_id"));
                                jsonObject2.put("contractid",jsonObject.getString("contract_id"));
                                jsonArray.put(jsonObject2);
                            }
                            Log.e("jsonArray",jsonArray.toString());
                            OkHttpClient client = new OkHttpClient();

                            OkHttpClient.Builder clientBuilder = client.newBuilder();
                            clientBuilder.connectTimeout(5, TimeUnit.MINUTES);
                            clientBuilder.writeTimeout(5, TimeUnit.MINUTES);
                            clientBuilder.readTimeout(5, TimeUnit.MINUTES);

                            // Builds a second client from the first, with connect, write and read
                            // timeouts of 5 minutes each.
                            client = clientBuilder.build();

                            MediaType.parse("text/plain");
                            MultipartBody.Builder formBodyBuilder = new MultipartBody.Builder();
                            formBodyBuilder.setType(MultipartBody.FORM);
                            // The multipart body is what is sent; jsonObjectData repeats the same
                            // fields only for logging and for NxtStatusCallback4.
                            formBodyBuilder.addFormDataPart("customer_id", task.renewListener.parent.task.callback.customerId);
                            formBodyBuilder.addFormDataPart("planlist", jsonArray.toString());
                            formBodyBuilder.addFormDataPart("activation_type", "NEW");
                            formBodyBuilder.addFormDataPart("initiator", "MA");
                            MultipartBody body = formBodyBuilder.build();
                            JSONObject jsonObjectData = new JSONObject();
                            jsonObjectData.put("customer_id", task.renewListener.parent.task.callback.customerId);
                            jsonObjectData.put("planlist", jsonArray);
                            jsonObjectData.put("activation_type", "NEW");
                            jsonObjectData.put("initiator", "MA");
                            Log.e("Request", String.valueOf(jsonObjectData));
                            Request.Builder requestBuilder = new Request.Builder();
                            requestBuilder.url("https://plan-api.example/external/lco/v1/lco/plan");
                            // The stored "access" preference is sent as the Authorization header
                            // value exactly as stored.
                            String token = BillingDatabase.getPreference(task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "access");
                            requestBuilder.addHeader("Authorization", token);
                            requestBuilder.method("POST",body);
                            Request request = requestBuilder.build();
                            // The progress dialog stays open here; closing it is left to
                            // NxtStatusCallback4.
                            client.newCall(request).enqueue(new NxtStatusCallback4(this, jsonObjectData));


                        } else {
                            task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                            new AlertDialog.Builder(task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getActivity())
                                    .setTitle("Success")
                                    .setMessage("Your Request has Submitted Successfully")
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new ModifyPacksSuccessClickListener2(this))
                                    .show();
                        }

                } else {
                        // Any flag other than "S" closes the dialog and shows the same error text
                        // as the catch block.
                        task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                    new AlertDialog.Builder(task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getActivity())
                            .setTitle("Error")
                            .setMessage("Error while submitting the Request.....")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new NxtModifyCancelListener(this))
                            .show();
                }
            } catch (Exception e) {
                Log.e("SubmitResponse", "Error handling reply", e);
                task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                // Showing the dialog can itself throw, for example with no activity attached; that
                // second failure is ignored.
                try {
                    new AlertDialog.Builder(task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getActivity())
                            .setTitle("Error")
                            .setMessage("Error while submitting the Request.....")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new NxtModifyCancelListener(this))
                            .show();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public SubmitResponseListener(UpdateStatusTask task) {
        this.task = task;
    }
}
