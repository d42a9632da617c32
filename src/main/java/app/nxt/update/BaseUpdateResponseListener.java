/*
 * Handles the JSON reply of an earlier Volley request and branches on its p_out_mssg_flg value. On
 * "S" it builds a one-off request queue and posts stb_id, flag and mode to the modifystatuscheck
 * endpoint. The result goes to ReportResponseHandler or OtherPackErrorListener, each given this
 * listener. Any other flag shows a non-cancelable dialog titled with the reply's p_out_mssg text.
 * The context, the activity and the earlier request's mode are all reached through the owner
 * chain.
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

public class BaseUpdateResponseListener implements Response.Listener {
    /**
     * Outer listener whose chain of owner fields leads to the context, the activity and the
     * earlier request JSON used below.
     */
    public final BaseActivationResponseListener owner;

    public BaseUpdateResponseListener(BaseActivationResponseListener outer) {
        owner = outer;
    }



    @Override
    public void onResponse(Object baseRes) {
        JSONObject response = (JSONObject) baseRes;

        // Locks on this listener instance. A missing key anywhere in the block throws a
        // JSONException that the outer catch only prints.
        synchronized (this) {
            try {

                Log.e("Base_update_res", response.toString());
                // Exact, case-sensitive match: "s" or any other value takes the dialog branch.
                if (response.getString("p_out_mssg_flg").equals("S")) {

                    File cacheDir = Objects.requireNonNull(owner.owner.page.owner.confirm.renew.f.getContext()).getCacheDir();
                    // Request queue with a disk cache in the app's cache directory
                    DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                    BasicNetwork network = new BasicNetwork(new HurlStack());
                    RequestQueue requestQueue = new RequestQueue(cache, network);

                    requestQueue.start();
                    // Only one request is added to this queue, so it stops as soon as that request
                    // finishes, whether it succeeded or failed.
                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                    JSONObject object = new JSONObject();
                    try {
                        object.put("stb_id", BillingDatabase.getPreference(owner.owner.page.owner.confirm.renew.f.getContext(), "stbId"));
                        object.put("flag", "C");
                        // mode is copied from the earlier request's JSON. If that key is absent,
                        // getString throws and the catch below stops the queue.
                        object.put("mode",owner.owner.request.getString("mode")
);
                        Log.i(" data", String.valueOf(object));

                        Request jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                                "https://stb-gateway.example/prod/modifystatuscheck",
                                object, new ReportResponseHandler(this), new OtherPackErrorListener(this));
                        // 180000 ms is a 3-minute timeout. With 0 retries, the backoff multiplier
                        // of 1.0 never comes into play.
                        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1.0F));
                        requestQueue.add(jsonObjectRequest);


                    } catch (Exception e) {
                        // Stops the already started queue because no request was added, so its
                        // finished listener would never fire.
                        requestQueue.stop();
                        e.printStackTrace();
                    }
                } else {
                    FragmentActivity activity=owner.owner.page.owner.confirm.renew.f.getActivity();
                    new AlertDialog.Builder(activity)
                            .setTitle(response.getString("p_out_mssg"))
                            .setMessage("Please Try Again....")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new ModifyPacksConfirmListener(this))
                            .show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
