/*
 * Handles the reply to a base-pack submit. When the reply's "p_out_mssg_flg" is "S", it builds a
 * one-off Volley queue and posts the stored "stbId" preference, flag "D" and the fragment's
 * activation type to a status-check endpoint. Any other flag shows a non-cancelable retry dialog
 * handled by BasePackDialogListener. Exceptions, including a missing flag key, are printed and
 * otherwise ignored, and this handler never touches the progress dialog.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.Context;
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

public class BasePackResponseHandler implements Response.Listener {
    public final OtherPackResponseListener3 owner;

    public BasePackResponseHandler(OtherPackResponseListener3 owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        // The cast sits outside the try, so a response that is not a JSONObject throws
        // ClassCastException out of onResponse.
        JSONObject responseJsonObject =  (JSONObject)response;
        JSONObject object = responseJsonObject;
        // Locks this handler instance, so overlapping calls on the same handler run one at a time.
        synchronized (this) {
            try {


                Log.e("OtherBasaePackAPIRESPONSE", object.toString());
                if (object.getString("p_out_mssg_flg").equals("S")) {
                    Context context = owner.owner.owner.fragment.owner.owner.owner.confirm.renew.f.getContext();
                    // A detached fragment yields a null context, which throws here and lands in
                    // the catch, so no status check is sent.
                    Objects.requireNonNull(context);
                    File cacheDir = context.getCacheDir();
                    DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                    HurlStack stack = new HurlStack();
                    RequestQueue requestQueue = new RequestQueue(cache, new BasicNetwork(stack));
                    requestQueue.start();
                    // The queue stops itself after any request finishes, so it serves only the
                    // single request added below.
                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());



                    JSONObject data = new JSONObject();
                       data.put("stb_id", BillingDatabase.getPreference(owner.owner.owner.fragment.owner.owner.owner.confirm.renew.f.getContext(), "stbId"));
                       data.put("flag", "D");
                       data.put("mode", owner.owner.owner.fragment.activationType);


                    Log.i(" data", String.valueOf(data));

                    // Success replies go to ErrorResponseListener and failures to
                    // BasePackErrorHandler; both receive this handler so they can walk the same
                    // owner chain back to the UI.
                    Request request = new JsonObjectRequest(Request.Method.POST,"https://api.example/prod/incablemodifystatuscheck",data,new ErrorResponseListener(this),new BasePackErrorHandler(this));

                    // 180000 ms timeout, 0 retries and a backoff multiplier of 1: the request is
                    // tried once and may wait up to three minutes.
                    request.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1f));
                    requestQueue.add(request);

                }else {

                    FragmentActivity activity = owner.owner.owner.fragment.owner.owner.owner.confirm.renew.f.getActivity();
                    new AlertDialog.Builder(activity)
                            .setTitle("Error(1763)").setMessage("Please Try Again...")
                            .setCancelable(false).setPositiveButton("Okay", new BasePackDialogListener(this)).show();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }


        }
    }
}
