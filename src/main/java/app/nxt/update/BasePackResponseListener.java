/*
 * Turns the first row of the mode-check reply into a plan request holding a single plan, and posts
 * it on a queue made for that one request. The row gives the STB id, the activation mode, the plan
 * code and the contract id. The customer id comes from the renewal fragment's customer JSON.
 * Success goes to StatusChangeResponseListener with the STB id and mode, and failures go to
 * ReportErrorListener. Any exception while building the request goes down that same error path.
 */
package app.nxt.update;

import android.util.Log;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import app.util.AppUtils;

/**
 * Reply of the expired box's mode check: the first report row becomes a one-plan activation on
 * the platform, whose answer goes to StatusChangeResponseListener. The expired-box twin of
 * ModeStatusResponseListener.
 */
public class BasePackResponseListener implements Response.Listener<JSONObject> {
    public final BaseModeResponseListener2 owner;
    public final JSONObject packJson;

    @Override
    public void onResponse(JSONObject response) {
        // Locks on this listener, so overlapping replies delivered to the same instance are
        // handled one after another.
        synchronized (this) {
            try {
                // Only index 0 is used; an empty "report" array throws and nothing is sent.
                JSONObject report = response.getJSONArray("report").getJSONObject(0);
                String stbId = report.getString("stb_id");
                String mode = report.getString("mode");

                JSONObject plan = new JSONObject();
                plan.put("plan_code", report.getString("prod_id"));
                // The plan always asks for tariff period "1" with tariff type "M", whatever the
                // report row holds.
                plan.put("tariff_period", "1");
                plan.put("tariff_type", "M");
                plan.put("contractid", report.getString("contract_id"));
                JSONArray planList = new JSONArray();
                planList.put(plan);

                JSONObject planRequest = new JSONObject();
                planRequest.put("activation_type", mode);
                // Missing "agreement_no" throws JSONException, which goes to the catch below and
                // so to the error path.
                planRequest.put("customer_id", owner.owner.confirm.renew.f.customerJson.getString("agreement_no"));
                planRequest.put("planlist", planList);
                Log.e("BasePackRequest", planRequest.toString());

                // getContext() is null once the fragment is detached; requireNonNull then throws,
                // and the catch below reports it.
                File cacheDir = Objects.requireNonNull(owner.owner.confirm.renew.f.getContext()).getCacheDir();
                // A fresh queue with a zero-size disk cache is made for this single call.
                RequestQueue requestQueue = AppUtils.newRequestQueue(new DiskBasedCache(cacheDir, 0), new BasicNetwork(new HurlStack()));
                // Stops the queue after its one request finishes, whether it succeeded or failed,
                // so the queue made above does not stay open.
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                Request<JSONObject> request = new AuthenticatedJsonRequest2(this, Request.Method.POST,
                        "https://api.cable-operator.example/prod/external/lco/v1/customer/plan", planRequest,
                        new StatusChangeResponseListener(this, stbId, mode), new ReportErrorListener(this));
                // Timeout of 180000 ms (3 minutes), 0 retries so the POST is never resent, backoff
                // multiplier 1.0.
                request.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1.0f));
                requestQueue.add(request);
            } catch (Exception e) {
                // A build failure closes the progress dialog and hands the exception, wrapped in a
                // VolleyError, to the same error listener a network failure would reach.
                e.printStackTrace();
                owner.owner.confirm.renew.progressDialog.dismiss();
                new ReportErrorListener(this).onErrorResponse(new VolleyError(e));
            }
        }
    }

    public BasePackResponseListener(BaseModeResponseListener2 owner, JSONObject packJson) {
        this.owner = owner;
        this.packJson = packJson;
    }
}
