/*
 * Records a payment gateway result on the server. The response's "txStatus" picks one of two
 * bodies; both carry the status, the constructor's transaction id, the order amount and the whole
 * response under "LOG". Each branch posts to the same store endpoint on a one-shot queue that
 * stops after its first finished request. PaymentStatusListener handles the reply for a success
 * and PaymentStatusResponseListener for anything else; DismissOnErrorListener handles failures in
 * both cases.
 */
package app.nxt.update;

import android.util.Log;

import com.mb.sp.cableguyV2.mainPageUI.sub_lco_activity;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

public class CashfreeResponseListener implements Response.Listener {

    /**
     * Supplies the cache directory for each one-shot queue; it is passed to the reply listeners
     * through this listener.
     */
    public final sub_lco_activity activity;

    /**
     * Sent to the server as "tran_id" in both bodies.
     */
    public final String txnId;

    /**
     * Instantiates a new Cashfree response listener.
     *
     * @param activity the activity
     * @param txnId    the txn id
     */
    public CashfreeResponseListener(sub_lco_activity activity, String txnId) {
        this.activity = activity;
        this.txnId = txnId;
    }

    @Override
    public void onResponse(Object response2) {
        JSONObject response = (JSONObject) response2;
        synchronized (this) {
            try {
                Log.e("response", response.toString());
                String paymentStatus = response.getString("txStatus");
                // The comparison is case-sensitive, so "success", "FAILED" or any other value
                // takes the else branch with flag "1A".
                if (paymentStatus.equals("SUCCESS")) {
                    JSONObject customerJson = new JSONObject();
                    customerJson.put("payment_status", paymentStatus);
                    customerJson.put("flag", "1B");
                    customerJson.put("tran_id", txnId);
                    // The success body stores the amount under "AMOUNT" and adds "payment_mode";
                    // the other body uses "amount" and has no mode.
                    customerJson.put("AMOUNT", response.getString("orderAmount"));
                    customerJson.put("payment_mode", response.getString("paymentMode"));
                    // The response goes in as a nested JSON object, not as a string.
                    customerJson.put("LOG", response);

                    File cacheDir = Objects.requireNonNull(activity).getCacheDir();
                    DiskBasedCache diskCache = new DiskBasedCache(cacheDir, 0);
                    HurlStack httpStack = new HurlStack();
                    BasicNetwork basicNetwork = new BasicNetwork(httpStack);
                    RequestQueue requestQueue = new RequestQueue(diskCache, basicNetwork);
                    requestQueue.start();
                    // Stops the queue after its one request finishes, whatever the outcome.
                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                    String url = "https://payments-api.example/prod/cashfree_store_response";
                    Log.e("req", customerJson.toString());

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, customerJson, new PaymentStatusListener(this, paymentStatus), new DismissOnErrorListener(this)
);
                    requestQueue.add(jsonObjectRequest);

                } else {
                    JSONObject customerJson = new JSONObject();
                    customerJson.put("payment_status", paymentStatus);
                    customerJson.put("flag", "1A");
                    customerJson.put("tran_id", txnId);
                    customerJson.put("amount", response.getString("orderAmount"));
                    customerJson.put("LOG", response);
                    Log.e("result", customerJson.toString());
                    File cacheDir = Objects.requireNonNull(activity).getCacheDir();
                    DiskBasedCache diskCache = new DiskBasedCache(cacheDir, 0);
                    HurlStack httpStack = new HurlStack();
                    BasicNetwork basicNetwork = new BasicNetwork(httpStack);
                    RequestQueue requestQueue = new RequestQueue(diskCache, basicNetwork);
                    requestQueue.start();
                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                    String url = "https://payments-api.example/prod/cashfree_store_response";
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                            1, url, customerJson, new PaymentStatusResponseListener(this, paymentStatus), new DismissOnErrorListener(this));
                    requestQueue.add(jsonObjectRequest);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
