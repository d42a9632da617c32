/*
 * Handles the status endpoint's reply to a results report. On flag S it reads the packs stored
 * locally for mode EXPIRED. If there are any, it posts them as a multipart form to the plan
 * endpoint through OkHttp and passes this listener and a JSON copy of the form to
 * NxtUpdateCallback3. If there are none, it shows a success dialog. Any other flag shows an error
 * dialog, and any exception only closes the progress dialog.
 */
package app.nxt.update;

import com.android.volley.Response;
import android.app.AlertDialog;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NxtPlanSubmitResponseListener implements Response.Listener {
    public final NxtStatusRunnable parent;

    public NxtPlanSubmitResponseListener(NxtStatusRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(Object response) {
        // The shown caller registers this listener on a JsonObjectRequest, so the response is cast
        // to JSONObject.
        JSONObject jsonObject = (JSONObject) response;
        // Each report creates its own listener, so this lock only orders repeated calls on the
        // same instance.
        synchronized (this) {
            try {
                // getString throws when p_out_mssg_flg is missing; that lands in the catch, which
                // only dismisses the progress dialog.
                if (jsonObject.getString("p_out_mssg_flg").equals("S")) {
                    JSONArray allStringList = new JSONArray();
                    JSONArray planList = new JSONArray();
                    JSONObject data = new JSONObject();
                    BillingDatabase billingDatabase = new BillingDatabase(parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getContext());
                    billingDatabase.openDatabase();
                    allStringList = billingDatabase.getOtherHitPacksForMode("EXPIRED");
                    billingDatabase.close();
                    // An empty list means there is nothing to send, so the flow ends with the
                    // success dialog instead of a second request.
                    if (allStringList.length() > 0) {
                        // Each local row becomes one plan entry: prod_id goes to plan_code and
                        // contract_id goes to contractid. For example, two rows give a two-element
                        // planlist.
                        for (int index = 0; index < allStringList.length(); index++) {
                            data = allStringList.getJSONObject(index);
                            JSONObject param = new JSONObject();
                            param.put("plan_code", data.getString("prod_id"));
                            param.put("contractid", data.getString("contract_id"));
                            planList.put(param);
                        }

                        Log.e("jsonArray", planList.toString());

                        // The connect, write and read timeouts are each raised to five minutes on
                        // a client derived from a fresh one.
                        OkHttpClient client = new OkHttpClient();
                        OkHttpClient.Builder clientBuilder = client.newBuilder();
                        clientBuilder.connectTimeout(5L, TimeUnit.MINUTES);
                        clientBuilder.writeTimeout(5L, TimeUnit.MINUTES);
                        clientBuilder.readTimeout(5L, TimeUnit.MINUTES);
                        client = clientBuilder.build();
                        MediaType.parse("text/plain");
                        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
                        bodyBuilder.setType(MultipartBody.FORM);
                        // The same four fields go into the multipart form sent on the wire, with
                        // planlist as a JSON string. They also go into jsonObject1, which is only
                        // logged and passed to the callback.
                        bodyBuilder.addFormDataPart("customer_id", parent.owner.requestContext.task.callback.customerId);
                        bodyBuilder.addFormDataPart("planlist", planList.toString());
                        bodyBuilder.addFormDataPart("activation_type", "EXPIRED");
                        bodyBuilder.addFormDataPart("initiator", "MA");
                        MultipartBody body = bodyBuilder.build();

                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("customer_id", parent.owner.requestContext.task.callback.customerId);
                        jsonObject1.put("planlist", planList);
                        jsonObject1.put("activation_type", "EXPIRED");
                        jsonObject1.put("initiator", "MA");
                        Log.e("Request", String.valueOf(jsonObject1));
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url("https://mereapneapi.nxtdigital.in/external/lco/v1/lco/plan");
                        // The stored access preference is sent unchanged as the Authorization
                        // header value.
                        String accessToken = BillingDatabase.getPreference(parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getContext(), "access");
                        requestBuilder.addHeader("Authorization", accessToken);
                        requestBuilder.method("POST", body);
                        Request request = requestBuilder.build();
                        // enqueue runs the call asynchronously. The progress dialog is not
                        // dismissed on this path.
                        client.newCall(request).enqueue(new NxtUpdateCallback3(this , jsonObject1));
                    } else {
                        parent.owner.requestContext.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                        new AlertDialog.Builder(parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getActivity()).setTitle("Success").setMessage("Your Request has Submitted Successfully").setCancelable(false).setPositiveButton("Okay", new SuccessDialogClickListener(this)).show();
                    }


                } else {
                    parent.owner.requestContext.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                    new AlertDialog.Builder(parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getActivity()).setTitle("Error").setMessage("Error while submitting the Request.....").setCancelable(false).setPositiveButton("Okay", new NxtModifyFailedClickListener(this)).show();
                }
            } catch (Exception e) {
                // Any exception, including a failed database read, only closes the progress dialog
                // and shows no message.
                parent.owner.requestContext.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
            }
        }

    }

}
