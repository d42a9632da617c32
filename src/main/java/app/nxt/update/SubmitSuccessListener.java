/*
 * Handles the server's reply to the array-branch status post. When "p_out_mssg_flg" is "S", it
 * reads the pending packs for mode "NEW" from the local database. If there are packs, it posts
 * them as a plan list to a remote plan endpoint through OkHttp and hands the reply to
 * NxtStatusCallback2. With no packs, it closes the progress dialog and shows a success alert. Any
 * other flag, or any exception, closes the dialog and shows an error alert.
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
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SubmitSuccessListener implements Response.Listener {

    public final SendUpdateTask parent;

    public SubmitSuccessListener(SendUpdateTask parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject response1 = (JSONObject) response;
        // The lock is this listener instance, and SendUpdateTask creates a new one for each post.
        synchronized (this) {

            try {
                // getString throws if the key is absent, which leads to the error path in the
                // catch below.
                String status = response1.getString("p_out_mssg_flg");
                if (status.equals("S")){

                    JSONArray packArray = new JSONArray();
                    JSONArray jsonArray1 = new JSONArray();
                    JSONObject jsonObject1 = new JSONObject();

                    BillingDatabase JB = new BillingDatabase(parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext());
                    JB.openDatabase();
                    // The database is opened for this one read and closed right after it. The
                    // empty array assigned above is replaced by the result.
                    packArray = JB.getOtherHitPacksForMode("NEW");
                    JB.close();
                    Log.e("read_nxt_rem_hit_detail", String.valueOf(packArray.length()));
                    if (packArray.length() > 0)
                    {
                        // forward the pending NEW packs to the plan API
                        for (int i = 0; i < packArray.length(); i++) {
                            // Each pack must have "prod_id" and "contract_id", which become
                            // "plan_code" and "contractid". For example, two packs give a planlist
                            // of two such objects. A missing key throws partway through, and
                            // nothing is sent.
                            JSONObject object2 = packArray.getJSONObject(i);
                            JSONObject obj3 = new JSONObject();
                            obj3.put("plan_code", object2.getString("prod_id"));
                            obj3.put("contractid",object2.getString("contract_id"));
                            jsonArray1.put(obj3);
                        }
                        Log.e("jsonArray",jsonArray1.toString());
                        OkHttpClient client = new OkHttpClient();
                        OkHttpClient.Builder clientBuilder = client.newBuilder();
                        // The client derived with newBuilder gets five-minute connect, write and
                        // read timeouts. The base client keeps its own settings.
                        clientBuilder.connectTimeout(5, TimeUnit.MINUTES);
                        clientBuilder.writeTimeout(5, TimeUnit.MINUTES);
                        clientBuilder.readTimeout(5, TimeUnit.MINUTES);
                        OkHttpClient customOkClient = clientBuilder.build();
                        MediaType.parse("text/plain");
                        // The plan list is sent as a form field holding the JSON array's text,
                        // together with the customer id, activation type "NEW" and initiator "MA".
                        final MultipartBody body = new MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("customer_id", parent.outer.requestContext.task.callback.customerId)
                                .addFormDataPart("planlist", jsonArray1.toString())
                                .addFormDataPart("activation_type", "NEW")
                                .addFormDataPart("initiator","MA")
                                .build();

                        // Holds the same four values as the multipart body, but with planlist as a
                        // real array. It is logged and passed to NxtStatusCallback2.
                        jsonObject1.put("customer_id", parent.outer.requestContext.task.callback.customerId);
                        jsonObject1.put("planlist", jsonArray1);
                        jsonObject1.put("activation_type", "NEW");
                        jsonObject1.put("initiator","MA");
                        Log.e("Request", String.valueOf(jsonObject1));

                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url("https://mereapneapi.nxtdigital.in/external/lco/v1/lco/plan");
                        // The Authorization header value is read unchanged from the "access"
                        // preference.
                        requestBuilder.addHeader("Authorization", BillingDatabase.getPreference(parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "access"));
                        requestBuilder.method("POST", body);
                        final Request request = requestBuilder.build();
                        Call call = customOkClient.newCall(request);
                        // The call runs asynchronously, and the progress dialog is not dismissed
                        // on this path.
                        call.enqueue(new NxtStatusCallback2(this, jsonObject1));

                    }
                    else
                    {
                        // Zero pending packs leaves nothing to forward, so the flow ends here with
                        // the success alert.
                        parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                        new AlertDialog.Builder(parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getActivity())
                                .setTitle("Success")
                                .setMessage("Your Request has Submitted Successfully")
                                .setCancelable(false).setPositiveButton("Okay", new NxtSuccessClickListener2(this)).show();
                    }

                } else {
                    parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                    new AlertDialog.Builder(parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getActivity())
                            .setTitle("Error")
                            .setMessage("Error while submitting the Request.....")
                            .setCancelable(false).setPositiveButton("Okay", new SubmitErrorDialogListener(this)).show();
                }
            } catch (Exception e) {
                // Covers missing keys, database errors and alert failures. The nested try keeps a
                // failure to show the error alert from escaping the handler.
                Log.e("SubmitSuccessListener", "Failed to handle status response", e);
                parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                try {
                    new AlertDialog.Builder(parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getActivity())
                            .setTitle("Error")
                            .setMessage("Error while submitting the Request.....")
                            .setCancelable(false).setPositiveButton("Okay", new SubmitErrorDialogListener(this)).show();
                } catch (Exception ignored) {
                }
            }
        }
    }




}
