/*
 * Handles the reply to a base-pack request. On status flag "S" it asks the backend for the box's
 * modify status; otherwise it shows the server's message in a blocking error dialog. The follow-up
 * request carries the set-top box id from preferences, flag D and the activation mode held further
 * up the owner chain. Its reply goes to PlanResponseListener with this listener as owner.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import androidx.fragment.app.FragmentActivity;
import app.billing.db.BillingDatabase;

public class OtherPackResponseListener implements Response.Listener {
    public final OtherPackResponseListener2 owner;

    public OtherPackResponseListener(OtherPackResponseListener2 f1) {
        owner = f1;
    }

    @Override
    synchronized public void onResponse(Object response) {
        // The reply must be a JSONObject; a missing p_out_mssg_flg throws, and the outer catch
        // only prints it, leaving the screen unchanged.
        JSONObject jsonObject = (JSONObject) response;
        try {
            Log.e("OtherBasaePackAPIRESPONSE", jsonObject.toString());
            String statusMessage = jsonObject.getString("p_out_mssg_flg");
            if (statusMessage.equals("S")) {
                //success
                File cacheDir = Objects.requireNonNull(owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext()).getCacheDir();
                Cache cache = new DiskBasedCache(cacheDir, 0);
                Network network = new BasicNetwork(new HurlStack());
                final RequestQueue queue = new RequestQueue(cache, network);
                // The finished listener is registered before start, so the one-off queue stops
                // after its single request, on success or error.
                queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                    @Override
                    public void onRequestFinished(Request<Object> request) {
                        queue.stop();
                    }
                });
                queue.start();

                try {
                    JSONObject requestData = new JSONObject();

                    requestData.put("stb_id", BillingDatabase.getPreference(owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getContext(), "stbId"));
                    requestData.put("flag", "D");
                    requestData.put("mode", owner.owner.owner.owner.activationType);

                    Log.i(" data", String.valueOf(requestData));
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.backend.example/prod/modifystatuscheck", requestData, new PlanResponseListener(this), new NegateBaseModeErrorListener(this));
                    // 180 s timeout and no retries, so a slow check fails once to
                    // NegateBaseModeErrorListener instead of being sent twice.
                    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 0,
                            1f));
                    queue.add(jsonObjectRequest);
                } catch (Exception ex) {
                    // Stops the already-started queue if the payload or request can't be built.
                    queue.stop();
                    ex.printStackTrace();
                }

            } else {
                // The dialog can't be cancelled, so the user must press Okay, which is handled by
                // NoOpConfirmListener.
                FragmentActivity activity = owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getActivity();
                new AlertDialog.Builder(activity)
                        .setTitle("Error(1763)")
                        .setMessage(jsonObject.getString("p_out_mssg"))
                        .setCancelable(false)
                        .setPositiveButton("Okay", new NoOpConfirmListener(this)).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
