/*
 * Handles a base-mode lookup reply by taking the "mode" of the first "report" entry. It posts that
 * mode, the stored set-top box id and flag "B" to the incablemodifystatuscheck endpoint. The reply
 * goes to BasePackResponseListener together with the mode object, and failures go to
 * CollectionReportErrorListener11. If reading the first reply fails, the renew page's progress
 * dialog is dismissed and the exception goes through that same error listener as a VolleyError.
 */
package app.nxt.update;

import android.util.Log;

import app.billing.db.BillingDatabase;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

public class BaseModeResponseListener2 implements Response.Listener {
    public final ExpiredSuccessListener owner;

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        JSONObject MODE_Json;
        synchronized (this) {

            try {
                // Throws if "report" is missing or empty, which lands in the outer catch that
                // reports the error.
                MODE_Json =response.getJSONArray("report").getJSONObject(0);

                Log.e("BaseMode Response",MODE_Json.getString("mode"));

                File cacheDir = Objects.requireNonNull(owner.confirm.renew.f.getContext()).getCacheDir();
                // One-off queue with a zero-byte disk cache; the finished listener stops it once
                // its single request completes, so its dispatcher threads end with the call.
                DiskBasedCache cache = new DiskBasedCache(cacheDir,0);
                HurlStack stack = new HurlStack();
                BasicNetwork network = new BasicNetwork(stack);
                final RequestQueue requestQueue = new RequestQueue(cache, network);
                requestQueue.start();
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());


                JSONObject postParams_stbID1 = new JSONObject();
                try {

                    postParams_stbID1.put("stb_id", BillingDatabase.getPreference(owner.confirm.renew.f.getContext(), "stbId"));
                    postParams_stbID1.put("flag", "B");
                    postParams_stbID1.put("mode", MODE_Json.getString("mode"));
                    Log.i(" data", String.valueOf(postParams_stbID1));
                    Request postReq_stbID1 = new JsonObjectRequest(
                            1, "https://api.billing.example/prod/" + "incablemodifystatuscheck", postParams_stbID1,
                            new BasePackResponseListener(this, MODE_Json), new CollectionReportErrorListener11(this)

                    );
                    // 180 s timeout, no retries
                    postReq_stbID1.setRetryPolicy(new DefaultRetryPolicy(180000,
                            0,
                            1f));
                    requestQueue.add(postReq_stbID1);
                } catch (Exception e) {
                    // The request never reached the queue, so the finished listener would never
                    // fire; the queue is stopped here instead.
                    requestQueue.stop();
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
                owner.confirm.renew.progressDialog.dismiss();
                new CollectionReportErrorListener11(this).onErrorResponse(new VolleyError(e));
            }
        }
    }

    public BaseModeResponseListener2(ExpiredSuccessListener owner) {

        this.owner = owner;
    }
}
