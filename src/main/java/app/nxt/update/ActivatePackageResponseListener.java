/*
 * Handles the reply to a package lookup. For each pack in the reply's "data" array, it builds an
 * activation request body and posts it through one shared Volley queue. BrdStatusListener receives
 * each result and CollectionErrorDialogListener each error. An empty array instead shows a notice
 * and replaces the current screen with the payment collection page, built from the renew-channel
 * fragment's customer JSON. The owning screen is reached through the fragment field, and its
 * currentPack is overwritten per pack.
 */
package app.nxt.update;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.billing.db.BillingDatabase;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivatePackageResponseListener implements Response.Listener<JSONObject> {

    @Override
    public void onResponse(JSONObject response) {
        // Locks on this listener instance, so two replies delivered to the same listener cannot
        // run the loop and the currentPack writes at once.
        synchronized (this) {
            try {

                // getJSONArray throws if "data" is missing or is not an array; the outer catch
                // then prints the trace and no request is sent.
                JSONArray jsonArray = response.getJSONArray("data");
                Log.e("re_before", response.toString());

                if(jsonArray.length()!=0){
                    // A failure inside the loop, such as a pack lacking one of the keys read
                    // below, skips the remaining packs; requests already added stay queued.
                    try {
                        // send one activation request per returned pack
                        for (int i=0; i<jsonArray.length(); i++) {
                            // Stored on the owner rather than only in a local, so code reading
                            // currentPack sees the pack in progress; after the loop it holds the
                            // last entry.
                            fragment.parent.owner.currentPack = jsonArray.getJSONObject(i);
                            JSONObject paramJsonObj = new JSONObject();
                            paramJsonObj.put("mode",  fragment.parent.owner.currentPack.getString("mode"));
                            paramJsonObj.put("client", "EXAMPLECLIENT");
                            paramJsonObj.put("apikey", "YOUR_API_KEY");
                            paramJsonObj.put("sms_lcocode",   fragment.parent.owner.currentPack.getString("lco_code"));
                            paramJsonObj.put("pkgtype",  fragment.parent.owner.currentPack.getString("pack_type"));
                            paramJsonObj.put("pkgcode",  fragment.parent.owner.currentPack.getString("prod_id"));
                            paramJsonObj.put("smart_card_no",  fragment.parent.owner.currentPack.getString("stb_number"));
                            Log.e("BRDS", paramJsonObj.toString());

                            // requireNonNull makes a detached holder throw here, which ends the
                            // loop through the catch below.
                            Context context = Objects.requireNonNull(fragment.parent.owner.holder.getContext());
                            String agentId = BillingDatabase.getPreference(context, "agentId");

                            // One shared queue with a zero-size disk cache is made and started
                            // once, then reused for every pack.
                            RequestQueue requestQueue1 = sharedQueue(context);
                            // The agent id and this pack's request body are handed to the status
                            // listener together with the reply for that pack.
                            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "http://" + System.getProperty("cableguy.smsServiceHost", "203.0.113.10") + "/sms_client_service/Service1.svc/activatepackage", paramJsonObj, new BrdStatusListener(fragment.parent.owner, agentId,
 paramJsonObj), new CollectionErrorDialogListener(this));
                            // Volley adds the current timeout times the multiplier on each retry,
                            // so with 1.0 the wait doubles: 50000 ms, then 100000 ms, 200000 ms,
                            // for up to 5 retries.
                            request.setRetryPolicy(new DefaultRetryPolicy(50000, 5, 1.0f));
                            requestQueue1.add(request);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    try{
                    Toast.makeText(fragment.parent.owner.holder.getContext(), "No records found" , Toast.LENGTH_LONG).show();
                    FragmentManager fm = fragment.parent.owner.holder.getParentFragmentManager();
                    // Throws if no fragment tagged "renew_channel_BRDS" is in this manager; the
                    // empty catch then leaves only the toast shown and the screen unchanged.
                    RenewChannelFragment mp = (RenewChannelFragment) Objects.requireNonNull(fm.findFragmentByTag("renew_channel_BRDS"));
                    JSONObject paramObject = mp.customerJson;
                    FragmentTransaction fr = fm.beginTransaction();
                    // Replace rather than add, so the current fragment in the main customer
                    // container is removed when the payment page goes in.
                    fr.replace(R.id.main_activity_customer_fragment, new PaymentCollectionFragment2(paramObject), "PaymentCollectionPage");
                    fr.commit();
                    } catch (Exception exception) {

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Link back to the screen that owns currentPack and the holder fragment; set once in the
     * constructor.
     */
    public final PackageSmsResponseListener fragment;

    /**
     * Static, so every listener instance shares one queue; created lazily by sharedQueue.
     */
    private static RequestQueue sharedRequestQueue;

    /**
     * Synchronized on the class, so two first calls cannot both create and start a queue. The
     * application context's cache directory avoids tying the queue to one screen, and a maximum
     * size of 0 lets the disk cache keep no responses.
     */
    private static synchronized RequestQueue sharedQueue(Context context) {
        if (sharedRequestQueue == null) {
            sharedRequestQueue = new RequestQueue(new DiskBasedCache(context.getApplicationContext().getCacheDir(), 0), new BasicNetwork(new HurlStack()));
            // A RequestQueue dispatches nothing until started; it is started once here and not
            // stopped in this code.
            sharedRequestQueue.start();
        }
        return sharedRequestQueue;
    }

    public ActivatePackageResponseListener(final PackageSmsResponseListener listener) {
        this.fragment=listener;
    }
}
