/*
 * OK button of the confirmation popup when MSOID is "4". It closes the popup, shows the shared
 * progress dialog, re-reads the selected packs from the local database and stops unless one of
 * them is a base or bouquet type. Otherwise it builds a payload holding only the packs not already
 * active, saves their base, tax and total sums as preferences and posts the payload to the
 * add-channel endpoint. The reply goes to MsoAddPackResponseListener or MsoAddPackErrorListener,
 * which reach the page through this listener.
 */
package app.nxt.update;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;

public class MsoConfirmClickListener implements View.OnClickListener {
    /**
     * Gives access to the page and the shared progress dialog; the reply listeners read it through
     * this object.
     */
    public final ApplyClickListener applyListener;
    /**
     * The confirmation popup; it is closed first so the progress dialog is what stays on screen.
     */
    public final Dialog dialog;

    public MsoConfirmClickListener(ApplyClickListener applyClickListener, Dialog dialog) {
        this.applyListener = applyClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // The progress dialog is shown before the checks.
        this.applyListener.progressDialog.show();
        BillingDatabase billingDatabase = new BillingDatabase(this.applyListener.page.getContext());
        billingDatabase.openDatabase();
        // Rows for the whole selection, active packs included; the database is closed right after
        // the lookup.
        JSONArray jsonArray = billingDatabase.getChannelPacksByIds(this.applyListener.page.selectedPacks);
        billingDatabase.close();

        try {
            boolean found = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject pack = jsonArray.getJSONObject(i);
                // Any of four types matches, ignoring case. Because active packs are included, an
                // existing active base pack satisfies the check even when only pay channels are
                // being added.
                if (pack.getString("packType").equalsIgnoreCase("Base Pack FTA") ||
                        pack.getString("packType").equalsIgnoreCase("Broadcaster Bouquet") ||
                        pack.getString("packType").equalsIgnoreCase("MSO Bouquet") ||
                        pack.getString("packType").equalsIgnoreCase("Others")) {
                    found = true;
                    break;
                }
            }
            // Nothing qualifying: show the toast, close the progress dialog and send nothing.
            if (!found) {
                Toast.makeText(this.applyListener.page.getContext(), "At least one base pack is needed", Toast.LENGTH_LONG).show();
                this.applyListener.progressDialog.dismiss();
                return;
            }
            JSONArray packsArray = new JSONArray();
            JSONObject packjsonroot = new JSONObject();
            JSONObject packObject = new JSONObject();
            JSONObject nxtObject = new JSONObject();
            try {
                nxtObject.put("customer_id", this.applyListener.page.customer.getString("customerId"));
                nxtObject.put("agent_id", BillingDatabase.getPreference(Objects.requireNonNull(this.applyListener.page.getContext()), "agentId"));
                nxtObject.put("flag", BillingDatabase.getPreference(this.applyListener.page.getContext(), "flag"));
                nxtObject.put("operator_id", BillingDatabase.getPreference(this.applyListener.page.getContext(), "operatorId"));
                for (int k = 0; k < jsonArray.length(); k++) {
                    JSONObject pack = jsonArray.getJSONObject(k);
                    // Already active packs are skipped; selecting active A plus new B sends only B
                    // in pack_details.
                    if (!this.applyListener.page.activePackIds.contains(pack.getString("packId"))) {
                        packsArray.put(pack);
                    }
                    Log.i("packsArray ", String.valueOf(packsArray));
                }
                packObject.put("agent_id", BillingDatabase.getPreference(Objects.requireNonNull(this.applyListener.page.getContext()), "agentId"));
                packObject.put("stb_id", BillingDatabase.getPreference(this.applyListener.page.getContext(), "stbId"));
                packObject.put("cust_num", this.applyListener.page.customer.getString("customerId"));
                // pack_details carries the full database rows of the new packs; agent_id and
                // stb_id come from preferences and cust_num from the page's customer.
                packObject.put("pack_details", packsArray);
                double totalbase = 0.0, totaltax = 0.0, total = 0.0;
                JSONObject jsonObject = new JSONObject();
                // Sums cover the new packs only: totals 59.0 and 118.0 store PackTotal as "177.0".
                // A missing price key throws, and the method returns before any request is made.
                for (int i = 0; i < packsArray.length(); i++) {
                    JSONObject pack = packsArray.getJSONObject(i);
                    totalbase += pack.getDouble("packBasePrice");
                    totaltax += pack.getDouble("packTaxPrice");
                    total += pack.getDouble("packTotalPrice");
                }
                String str = String.valueOf(totalbase);
                BillingDatabase.setPreference(this.applyListener.page.getContext(), "PackBasePrice", str);
                BillingDatabase.setPreference(this.applyListener.page.getContext(), "PackTax", Double.toString(totaltax));
                BillingDatabase.setPreference(this.applyListener.page.getContext(), "PackTotal", Double.toString(total));
                Log.i("totalbase API", String.valueOf(totalbase));
                Log.i("packdetails API", String.valueOf(packObject));

            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
            Log.i("ModifyPackAPI", packObject.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/prod/mobile-add-channel", packObject, new MsoAddPackResponseListener(this), new MsoAddPackErrorListener(this));
            // requireNonNull throws if the fragment is detached; the outer catch only prints it,
            // so no request is sent.
            File cacheDir = (Objects.requireNonNull(this.applyListener.page.getActivity())).getApplicationContext().getCacheDir();
            // One-off queue with a zero-byte disk cache; after start, the finished listener stops
            // it once this single request ends in success or error.
            Cache cache = new DiskBasedCache(cacheDir, 0);
            Network network = new BasicNetwork(new HurlStack());
            RequestQueue requestQueue = new RequestQueue(cache, network);
            requestQueue.start();
            requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
            requestQueue.add(jsonObjectRequest);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }
}
