/*
 * Turns a status lookup reply into a plan activation request. Fields from the first "report" entry
 * fill a one-plan "planlist", and the customer id comes from the customer JSON several owners up
 * the page chain. The request goes out through AuthorizedJsonRequest4 on a short-lived Volley
 * queue. Replies go to BaseActivationResponseListener with the box id and mode, and errors go to
 * PackReportErrorListener. Any exception closes the progress dialog and reaches the same error
 * listener.
 */
package app.nxt.update;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModeStatusResponseListener implements Response.Listener<JSONObject> {
    public final BaseModeResponseListener page;
    public final JSONObject request;

    @Override
    public void onResponse(JSONObject response) {
        synchronized (this) {
            try {
                JSONArray jsonArray = response.getJSONArray("report");
                Log.e("JSON',base", jsonArray.toString());
                // Only index 0 is used; an empty "report" array throws and is handled by the
                // catch below, so no request is sent.
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                // getString throws if any key is missing, which jumps to the catch before anything
                // is sent.
                String stbId = jsonObject.getString("stb_id");
                String stbNumber = jsonObject.getString("stb_number");
                String prodId = jsonObject.getString("prod_id");
                String packType = jsonObject.getString("pack_type");
                String mode = jsonObject.getString("mode");
                String contractId = jsonObject.getString("contract_id");

                JSONObject jsonObject1 = new JSONObject();
                JSONArray jsonArray1 = new JSONArray();

                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("plan_code", prodId);
                // Tariff period and type are fixed for every plan sent from here; only the plan
                // code and contract come from the report.
                jsonObject2.put("tariff_period", "1");
                jsonObject2.put("tariff_type","M");
                jsonObject2.put("contractid",contractId);
                jsonArray1.put(jsonObject2);

                jsonObject1.put("activation_type", mode);
                // Uses the agreement number as the customer id; if that key is absent, the catch
                // runs.
                jsonObject1.put("customer_id",page.owner.confirm.renew.f.customerJson.getString("agreement_no"));
                jsonObject1.put("planlist",jsonArray1);
                Log.e("BasePackRequest",jsonObject1.toString());

                File cacheDir = Objects.requireNonNull(page.owner.confirm.renew.f.getContext()).getCacheDir();
                DiskBasedCache diskBasedCache = new DiskBasedCache(cacheDir, 0);
                HurlStack stack = new HurlStack();
                BasicNetwork network = new BasicNetwork(stack);
                RequestQueue requestQueue = new RequestQueue(diskBasedCache, network);
                requestQueue.start();
                // The queue stops once any request on it finishes, and only one request is added,
                // so it stops after this call.
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                Request<JSONObject> jsonObjectRequest = new AuthorizedJsonRequest4(this,Request.Method.POST,"https://cable-api.example/prod/external/lco/v1/customer/plan",jsonObject1 ,new BaseActivationResponseListener(this,stbId,mode), new PackReportErrorListener(this));
                // The 180000 ms timeout is 3 minutes; with 0 retries there is a single attempt, so
                // the 1.0 backoff never applies.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(180000,
                        0, 1.0f));
                requestQueue.add(jsonObjectRequest);

            }catch (Exception e){
                // Any parse or network setup failure ends here; the dialog is closed and an error
                // is shown to the user.
                e.printStackTrace();
                page.owner.confirm.renew.progressDialog.dismiss();
                new PackReportErrorListener(this).onErrorResponse(new VolleyError(e));
            }
        }
    }

    public ModeStatusResponseListener(BaseModeResponseListener page, JSONObject request) {
        this.page = page;
        this.request = request;
    }
}
