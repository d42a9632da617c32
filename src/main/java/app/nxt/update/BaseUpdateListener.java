/*
 * Handles the reply to a base pack update, branching on "p_out_mssg_flg". On "S" it starts a
 * private Volley queue and posts a status check with flag "C", the box id stored in preferences
 * and the mode from the owner's pack JSON; OtherPackRenewalListener and BaseUpdateErrorListener2
 * handle that reply. Any other flag shows a dialog, which can't be cancelled, carrying the
 * server's "p_out_mssg" text, and its button goes to IncModifyPacksListener. Context and activity
 * come from the renew page's fragment f, reached through the owner chain.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import androidx.fragment.app.FragmentActivity;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

public class BaseUpdateListener implements Response.Listener {

    public final StatusChangeResponseListener fragment;

    /**
     * Instantiates a new Base update listener.
     *
     * @param fragment the fragment
     */
    public BaseUpdateListener(StatusChangeResponseListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response2) {
        JSONObject response = (JSONObject) response2;
        synchronized (this) {
            try {
                Log.e("Base_update_res", response.toString());
                // A missing flag key throws into the outer catch, which only prints the trace and
                // shows nothing.
                if (response.getString("p_out_mssg_flg").equals("S")) {
                    File cacheDir = Objects.requireNonNull(fragment.owner.owner.owner.confirm.renew.f.getContext()).getCacheDir();
                    // A zero-byte cache limit; the queue exists only for the single request below.
                    DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                    HurlStack stack = new HurlStack();
                    BasicNetwork network = new BasicNetwork(stack);
                    RequestQueue queue = new RequestQueue(cache, network);
                    queue.start();
                    // Stops the queue after its first finished request, success or error, so it
                    // doesn't keep running once the status check is done.
                    queue.addRequestFinishedListener(finished -> queue.stop());
                    String url = "https://status-api.example/prod/modifystatuscheck";
                    JSONObject jsonBody = new JSONObject();
                    try {
                        jsonBody.put("stb_id", BillingDatabase.getPreference(fragment.owner.owner.owner.confirm.renew.f.getContext(), "stbId"));
                        jsonBody.put("flag", "C");
                        jsonBody.put("mode", fragment.owner.packJson.getString("mode"));
                        Log.i(" data",String.valueOf(jsonBody));
                        Request jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                                new OtherPackRenewalListener(this), new BaseUpdateErrorListener2(this)
);
                        // 180000 ms timeout with 0 retries: a slow server gets one attempt of up
                        // to three minutes.
                        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1.0f));
                        queue.add(jsonObjectRequest);

                    } catch (Exception ex) {
                        // The request was never added here, so the finished listener would never
                        // fire; the queue has to be stopped by hand.
                        queue.stop();
                        ex.printStackTrace();
                    }
                } else {
                    final FragmentActivity activity = fragment.owner.owner.owner.confirm.renew.f.getActivity();
                    new AlertDialog.Builder(activity)
                            .setTitle("Error(1820)")
                            .setMessage(response.getString("p_out_mssg"))
                            .setCancelable(false)
                            .setPositiveButton("Okay", new IncModifyPacksListener(this)).show();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
