/*
 * When its response arrives, posts a package-master request whose body holds the stored "stbId"
 * and "agentId" preferences and the flag "A". The owner chain's request queue sends it.
 * ActivatePackageResponseListener handles its response and RenewChannelErrorListener handles its
 * errors, each given this listener as its owner.
 */
package app.nxt.update;

import java.util.Objects;

import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import app.billing.db.BillingDatabase;

public class PackageSmsResponseListener implements Response.Listener {
    public final BrdStatusListener parent;

    public PackageSmsResponseListener(BrdStatusListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(Object resp) {


        synchronized (this) {
            org.json.JSONObject response = (org.json.JSONObject) resp;
            try {


                JSONObject rn = new JSONObject();
                rn.put("stb_id", BillingDatabase.getPreference(parent.owner.holder.getContext(), "stbId"));

                rn.put("agent_id", BillingDatabase.getPreference(Objects.requireNonNull(
                        parent.owner.holder.getContext()), "agentId"));

                rn.put("flag", "A");

                JsonObjectRequest packTypeRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/prod/get-package-master-sms", rn, new ActivatePackageResponseListener(this), new RenewChannelErrorListener(this));
                // Each attempt waits 50000 ms, with up to 5 retries. With a backoff multiplier of
                // 1.0, Volley adds the current timeout to itself on each retry, so waits run 50 s,
                // 100 s, 200 s and so on.
                packTypeRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, 1.0F));
                parent.owner.queue.add(packTypeRequest);
                packTypeRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, 1.0F));

            } catch (Exception e) {
                // A failure while building the body is only printed, so no request is queued and
                // neither follow-up listener runs.
                e.printStackTrace();

            }
        }
    }
}
