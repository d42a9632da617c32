/*
 * Takes one box's plan activation reply, builds a status report from it and posts it to the
 * change-status endpoint on a fresh Volley queue. A reply with "errorcode" sends the reason and
 * code under flag "B", and ReasonDialogResponseListener and NxtErrorListener take the post's
 * outcome. Any other reply sends the activation type and plan list under flag "A", handled by
 * BaseUpdateListener and BaseUpdateErrorHandler. Both branches then add box, operator, customer
 * and agent IDs. Operator and agent IDs come from stored preferences; the customer ID comes from
 * the renew fragment's customer JSON.
 */
package app.nxt.update;

import android.content.Context;
import android.util.Log;

import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * Forwards the expired box's plan activation result to the status endpoint, with flag "B" and the
 * error for a reply that carries an errorcode, or flag "A" and the plan list otherwise. The
 * expired-box twin of BaseActivationResponseListener.
 */
public class StatusChangeResponseListener implements Response.Listener<JSONObject> {
    /**
     * Only used to walk to the renew fragment, which supplies the context and the customer JSON.
     */
    public final BasePackResponseListener owner;
    /**
     * Copied into every report as "stbId", whichever branch runs.
     */
    public final String stbId;
    /**
     * Sent only on the flag "A" branch, as "activation_type".
     */
    public final String activationType;

    public StatusChangeResponseListener(BasePackResponseListener owner, String stbId, String activationType) {
        this.owner = owner;
        this.stbId = stbId;
        this.activationType = activationType;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Holds this instance's lock, so two replies delivered to the same listener build and
        // queue their reports one after the other.
        synchronized (this) {
            try {
                Log.e("BasePACKRES", response.toString());
                // Throws when the fragment has no context; the catch at the end then only prints,
                // so no report is sent.
                Context context = Objects.requireNonNull(owner.owner.owner.confirm.renew.f.getContext());
                JSONObject status = new JSONObject();
                Response.Listener<JSONObject> listener;
                Response.ErrorListener errorListener;
                // Only the presence of "errorcode" picks the branch. For example,
                // {"errorcode":"E1","reason":"x"} becomes flag "B" with error "x". A reply without
                // "errorcode" must hold "plan_list", or getString throws and nothing is posted.
                if (response.has("errorcode")) {
                    // getString throws if "reason" is missing, even when "errorcode" is present.
                    status.put("error", response.getString("reason"));
                    status.put("errorcode", response.getString("errorcode"));
                    status.put("flag", "B");
                    listener = new ReasonDialogResponseListener(this, response);
                    errorListener = new NxtErrorListener(this);
                } else {
                    status.put("activation_type", activationType);
                    status.put("flag", "A");
                    // getString turns a non-string "plan_list", such as an array, into its JSON
                    // text, so the report always carries a string here.
                    status.put("nxt_result", response.getString("plan_list"));
                    listener = new BaseUpdateListener(this);
                    errorListener = new BaseUpdateErrorHandler(this);
                }
                status.put("stbId", stbId);
                status.put("operatorId", BillingDatabase.getPreference(context, "operatorId"));
                status.put("customerId", owner.owner.owner.confirm.renew.f.customerJson.getString("customerId"));
                status.put("agent_id", BillingDatabase.getPreference(context, "agentId"));
                Log.e("BaseRes_req", status.toString());

                // Zero-byte disk cache, so nothing from this post is kept on disk.
                RequestQueue requestQueue = AppUtils.newRequestQueue(new DiskBasedCache(context.getCacheDir(), 0), new BasicNetwork(new HurlStack()));
                // Stops the queue once its single request finishes, so each reply builds and
                // discards its own queue.
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                        "https://api.service.example/prod/imcl_change_status", status, listener, errorListener);
                // Three-minute timeout with no retries, as on the active-box path.
                request.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1.0f));
                requestQueue.add(request);
            } catch (Exception e) {
                // Exceptions are only printed: no listener runs and the user sees no message.
                e.printStackTrace();
            }
        }
    }
}
