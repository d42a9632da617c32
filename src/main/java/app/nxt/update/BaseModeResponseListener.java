/*
 * Reacts to a reply holding a report array by taking the mode of its first entry and posting it to
 * the modify-status-check endpoint, together with the stbId preference and flag B. A fresh Volley
 * queue is built for that one request and stopped when the request finishes. The reply goes to
 * ModeStatusResponseListener, which also receives the first report entry, and failures go to
 * CollectionReportErrorListener9.
 */
package app.nxt.update;

import static app.billing.db.BillingDatabase.getPreference;

import android.util.Log;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

public class BaseModeResponseListener implements Response.Listener<JSONObject> {
    public final ActiveSuccessListener owner;

    @Override
    public void onResponse(JSONObject jsonObject) {
        synchronized (this) {
            try {
                JSONArray report = jsonObject.getJSONArray("report");
                // An empty or missing report throws here and is caught by the outer handler before
                // any queue exists, so nothing is sent.
                JSONObject modeObject = report.getJSONObject(0);
                Log.e("BaseMode Response", modeObject.getString("mode"));
                File cacheDir = Objects.requireNonNull(this.owner.confirm.renew.f.getContext()).getCacheDir();
                // The cache limit is 0 bytes. The finished-listener stops the queue after its one
                // request, whether that request succeeded or failed.
                DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                HurlStack httpStack = new HurlStack();
                BasicNetwork basicNetwork = new BasicNetwork(httpStack);
                RequestQueue requestQueue = new RequestQueue(cache, basicNetwork);
                requestQueue.start();
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                JSONObject data = new JSONObject();
                try {
                    data.put("stb_id", getPreference(this.owner.confirm.renew.f.getContext(), "stbId"));
                    data.put("flag", "B");
                    data.put("mode", modeObject.getString("mode"));
                    Log.i(" data", String.valueOf(data));
                    ModeStatusResponseListener modeStatusResponseListener = new ModeStatusResponseListener(this, modeObject);
                    CollectionReportErrorListener9 modeStatusErrorListener = new CollectionReportErrorListener9(this);
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                            Request.Method.POST, "https://api.example/prod/modify-status-check",
                            data, modeStatusResponseListener, modeStatusErrorListener);
                    // The request waits up to 180000 ms (three minutes) and is never retried,
                    // since the retry count is 0.
                    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                            180000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    requestQueue.add(jsonObjectRequest);
                } catch (Exception e1) {
                    // No request was queued, so the finished-listener would never fire; the
                    // started queue is stopped here instead.
                    requestQueue.stop();
                    e1.printStackTrace();
                }
            } catch (Exception e0) {
                e0.printStackTrace();
            }
        }
    }

    public BaseModeResponseListener(ActiveSuccessListener a2) {


        this.owner = a2;
    }
}
