/*
 * Turns a response listing packs into pack activation requests. Each entry in the "data" array
 * becomes its own ADD request, built from the entry's operator code, pack type, product id and box
 * number and posted on the shared queue; BrdStatusListener and CollectionReportErrorListener7
 * handle each reply. Once every request is queued, a wait dialog that can't be cancelled appears,
 * and its button goes to PaymentPageClickListener. An empty array instead leads back to a payment
 * collection page for the customer of the fragment tagged "Add_channel_brds". The holder fragment
 * supplies the context, activity and fragment manager throughout.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import com.android.volley.toolbox.JsonObjectRequest;

public class ActivatePackagesListener implements Response.Listener {

    public final ModifyPacksFragment holder;
    public final RequestQueue queue;
    /**
     * Reassigned on each pass of the loop, so after the loop it holds the array's last entry.
     */
    public JSONObject currentPack;
    public int errorCount;


    /**
     * Instantiates a new Activate packages listener.
     *
     * @param holder the holder
     */
    public ActivatePackagesListener(ModifyPacksFragment holder, RequestQueue queue) {
        this.holder = holder;
        this.queue = queue;
    }

    @Override
    public void onResponse(Object response2) {
        JSONObject response = (JSONObject) response2;
        // Locks this listener so that two responses handled by the same instance never interleave
        // their writes to currentPack.
        synchronized (this) {
            try {
                JSONArray ja = response.getJSONArray("data");
                // The non-empty branch returns at the end whether or not its loop threw, so the
                // no-records code below runs only for an empty array; a missing "data" key lands
                // in the outer catch and returns as well.
                if (ja.length() != 0) {
                    try {
                        for (int i = 0; i < ja.length(); i++) {
                            currentPack = ja.getJSONObject(i);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("mode", "ADD");
                            jsonObject.put("client", "EXAMPLECLIENT");
                            jsonObject.put("apikey", "YOUR_API_KEY");
                            // getString throws when an entry lacks a key, which stops the loop at
                            // that entry: requests queued for earlier entries stay queued and the
                            // wait dialog is not shown.
                            jsonObject.put("sms_lcocode", currentPack.getString("lco_code"));
                            jsonObject.put("pkgtype", currentPack.getString("pack_type"));
                            jsonObject.put("pkgcode", currentPack.getString("prod_id"));
                            jsonObject.put("smart_card_no", currentPack.getString("stb_number"));
                            // log the request without its api key
                            JSONObject loggedRequest = new JSONObject(jsonObject.toString());
                            loggedRequest.remove("apikey");
                            Log.e("BRDS", loggedRequest.toString());
                            String agent_id = BillingDatabase.getPreference(Objects.requireNonNull(holder.getContext()), "agentId");
                            // The host comes from the system property with a fallback; each
                            // request gets its own status listener carrying its own request body.
                            JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest(Request.Method.POST,
                                    "http://" + System.getProperty("cableguy.smsServiceHost", "203.0.113.11") + "/sms_client_service/Service1.svc/activatepackage"
                                    , jsonObject, new BrdStatusListener(this, agent_id, jsonObject), new CollectionReportErrorListener7(this));
                            queue.add(jsonObjectRequest2);
                        }
                        new AlertDialog.Builder(holder.getActivity()).setTitle("Please Wait....").setMessage("Your Request has been submitted for Proccessing.....").setCancelable(false).setPositiveButton("Okay",new PaymentPageClickListener(this)).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
            // Empty result: the toast appears first, then the page swap; the catch swallows any
            // failure, such as a missing tagged fragment, leaving the user on the current screen.
            try {
                Toast.makeText(holder.getContext(), "No records found", Toast.LENGTH_LONG).show();
                FragmentManager x = holder.getParentFragmentManager();
                ModifyPacksFragment fragment = (ModifyPacksFragment) x.findFragmentByTag("Add_channel_brds");
                JSONObject customerObject = Objects.requireNonNull(fragment).customer;
                FragmentTransaction fragmentTransaction = x.beginTransaction();
                fragmentTransaction.replace(R.id.main_activity_customer_fragment, new PaymentCollectionFragment2(customerObject), "PaymentCollectionPage");
                fragmentTransaction.commit();
            } catch (Exception ex) {
            }
        }
    }
}
