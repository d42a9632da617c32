package app.nxt.update;

import java.util.Objects;

import org.json.JSONObject;

import e.a.b.Request;
import e.a.b.Response;
import e.a.b.x.JsonObjectRequest;
import e.a.b.DefaultRetryPolicy;
import app.billing.db.BillingDatabase;

public class PackageSmsResponseListener implements Response.Listener {
    public final BrdsStatusResponseListener parent;

    public PackageSmsResponseListener(BrdsStatusResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(Object resp) {


        // This listener is reached only after the status request succeeds, and it starts the
        // package master request with flag "A" for the stored STB and agent.
        synchronized (this) {
            org.json.JSONObject response = (org.json.JSONObject) resp;
            try {


                JSONObject rn = new JSONObject();
                rn.put("stb_id", BillingDatabase.getPreference(parent.parent.outer.outer.m(), "stbId"));

                rn.put("agent_id", BillingDatabase.getPreference(Objects.requireNonNull(
                        parent.parent.outer.outer.m()), "agentId"));

                rn.put("flag", "A");

                JsonObjectRequest packTypeRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/prod/get-package-master-sms", rn, new ActivatePackageResponseListener(this), new RenewChannelErrorListener(this));
                // The retry policy allows a 50 second timeout with 5 retries and no backoff
                // growth.
                packTypeRequest.u = new DefaultRetryPolicy(50000, 5, 1.0F);
                parent.parent.outer.queue.a(packTypeRequest);
                // The policy is set again after queueing; it is the same value as the one set
                // before queueing.
                packTypeRequest.u = new DefaultRetryPolicy(50000, 5, 1.0F);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
}
