package app.nxt.update;

import android.util.Log;

import com.mb.sp.cableguyV2.mainPageUI.sub_lco_activity$PaymentCallback$StatusCallback;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

public class CashfreeResponseListener implements e.a.b.q.b_2 {

    public final sub_lco_activity$PaymentCallback$StatusCallback activity;

    public final String txnId;

    /**
     * Instantiates a new Cashfree response listener.
     *
     * @param activity the activity
     * @param txnId    the txn id
     */
    public CashfreeResponseListener(sub_lco_activity$PaymentCallback$StatusCallback activity, String txnId) {
        this.activity = activity;
        this.txnId = txnId;
    }

    @Override
    public void a(Object response2) {
        JSONObject response = (JSONObject) response2;
        synchronized (this) {
            try {
                Log.e("response", response.toString());
                String paymentStatus = response.getString("txStatus");
                if (paymentStatus.equals("SUCCESS")) {
                    JSONObject customerJson = new JSONObject();
                    customerJson.put("payment_status", paymentStatus);
                    customerJson.put("flag", "1B");
                    customerJson.put("tran_id", txnId);
                    customerJson.put("AMOUNT", response.getString("orderAmount"));
                    customerJson.put("payment_mode", response.getString("paymentMode"));
                    customerJson.put("LOG", response);

                    File cacheDir = Objects.requireNonNull(activity.this$1.this$0).getCacheDir();
                    e.a.b.x.d_2 diskCache = new e.a.b.x.d_2(cacheDir, 0);
                    e.a.b.x.f_2 httpStack = new e.a.b.x.f_2();
                    e.a.b.x.b_2 basicNetwork = new e.a.b.x.b_2(httpStack);
                    e.a.b.p requestQueue = new e.a.b.p(diskCache, basicNetwork);
                    requestQueue.c();
                    String url = "https://payments-api.example/prod/cashfree_store_response";
                    Log.e("req", customerJson.toString());

                    e.a.b.x.g_2 jsonObjectRequest = new e.a.b.x.g_2(1, url, customerJson, new PaymentStatusListener(this, paymentStatus), new CollectionErrorDismissListener(this));
                    requestQueue.a(jsonObjectRequest);

                } else {
                    JSONObject customerJson = new JSONObject();
                    customerJson.put("payment_status", paymentStatus);
                    customerJson.put("flag", "1A");
                    customerJson.put("tran_id", txnId);
                    customerJson.put("amount", response.getString("orderAmount"));
                    customerJson.put("LOG", response);
                    Log.e("result", customerJson.toString());
                    File cacheDir = Objects.requireNonNull(activity.this$1.this$0).getCacheDir();
                    e.a.b.x.d_2 diskCache = new e.a.b.x.d_2(cacheDir, 0);
                    e.a.b.x.f_2 httpStack = new e.a.b.x.f_2();
                    e.a.b.x.b_2 basicNetwork = new e.a.b.x.b_2(httpStack);
                    e.a.b.p requestQueue = new e.a.b.p(diskCache, basicNetwork);
                    requestQueue.c();
                    String url = "https://payments-api.example/prod/cashfree_store_response";
                    e.a.b.x.g_2 jsonObjectRequest = new e.a.b.x.g_2(
                            1, url, customerJson, new PaymentStatusResponseListener(this, paymentStatus), new DismissOnErrorListener(this));
                    requestQueue.a(jsonObjectRequest);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
