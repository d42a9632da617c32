/*
 * Receives one package activation reply, counts it as an error on the owning batch when its
 * err_message is non-empty, and forwards the outcome to a second endpoint. The forwarded body
 * joins the stored STB id, the agent id and the package type and code given at construction with
 * the reply's message and status. Its own reply and error go to listeners built around this
 * object.
 */
package app.nxt.update;

import android.util.Log;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public class BrdStatusListener implements Response.Listener<JSONObject> {

    public final ActivatePackagesListener owner;
    public final String agentId;
    public final JSONObject pkgData;
    public BrdStatusListener(ActivatePackagesListener caller, String agentType, JSONObject pkgData) {
        this.owner = caller;
        this.agentId = agentType;
        this.pkgData = pkgData;
    }

    @Override
    synchronized public void onResponse(JSONObject response) {
        try {
            // getString throws if either key is missing; the catch then drops the whole reply, so
            // nothing is counted and nothing is forwarded.
            String stbStatus = response.getString("err_message");
            String statusCode = response.getString("status");
            // Any non-empty err_message counts as one error of the activation batch, even though
            // the request is still sent.
            if (!stbStatus.isEmpty()) ++owner.errorCount;
            Log.e("res",response.toString());
            JSONObject request = new JSONObject();

            request.put("stb_id", BillingDatabase.getPreference(owner.holder.getContext(), "stbId"));
            request.put("agent_id", agentId);
            // pkgData must hold both pkgtype and pkgcode, or the reply is dropped after the error
            // count has already been raised.
            request.put("pkgtype", pkgData.getString("pkgtype"));
            request.put("pkgcode", pkgData.getString("pkgcode"));
            request.put("status", stbStatus);
            request.put("r_code", statusCode);
            Log.e("request",request.toString());

            final JsonObjectRequest pkgRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://api.backend.example/prod/cableguy2-change-brds-status",
                    request,
                    new ResponseLogListener(this),
                    new CollectionReportErrorListener(this)
            );
            // Goes on the shared queue of the activation batch.
            owner.queue.add(pkgRequest);

        }
        catch(Exception e) {e.printStackTrace();}
    }
}
