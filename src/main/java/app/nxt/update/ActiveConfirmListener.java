/*
 * Handles the confirm button for the active flow by turning the locally stored packs into a
 * modify-pack request. It reads the set-top box's not-cancelled packs from BillingDatabase and
 * stops unless one of them has a base-type packType. It then builds a JSON body of customer,
 * agent, operator, duration and date fields plus the full pack list, stores the summed prices as
 * preferences and POSTs the body. The reply goes to ActiveSuccessListener or ActiveErrorListener,
 * which are built with this listener and reach the shared progress dialog through its renew field.
 */
package app.nxt.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

public class ActiveConfirmListener implements View.OnClickListener {
    /**
     * The confirm dialog; it is dismissed at the start of every click, before any lookup or check
     * runs.
     */
    public final Dialog dialog;
    public final IncRenewClickListener renew;

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        // Shown before the base-pack check; a failed check closes it again.
        this.renew.progressDialog.show();
        Context context = this.renew.f.getContext();
        BillingDatabase billingDatabase = new BillingDatabase(context);
        boolean hasBasePack;
        billingDatabase.openDatabase();
        // The packs are read once and the database is closed straight away, so every later step
        // works on this in-memory array. The same array is both checked for a base pack and sent
        // whole as pack_details.
        final JSONArray activePacks = billingDatabase.getStbPacksNotCancelled();
        billingDatabase.close();
        try {
            hasBasePack = false;
            for (int i = 0; i < activePacks.length(); i++) {
                JSONObject o = activePacks.getJSONObject(i);
                // Any one of the four packType values counts as a base pack, compared
                // case-insensitively. A pack object without packType makes getString throw
                // JSONException, which lands in the catch below and shows the generic error toast.
                if (o.getString("packType").equalsIgnoreCase("Base Pack FTA") || o.getString("packType").equalsIgnoreCase("Broadcaster Bouquet") || o.getString("packType").equalsIgnoreCase("MSO Bouquet") || o.getString("packType").equalsIgnoreCase("Others")) {
                    hasBasePack = true;
                    break;
                }
            }

            // An empty pack list also ends here, because the loop never sets the flag. The
            // progress dialog shown above has to be closed before returning, or it would stay up
            // with nothing running.
            if (!hasBasePack) {
                this.renew.progressDialog.dismiss();
                Toast.makeText(this.renew.f.getContext(), "At least one base pack is needed", Toast.LENGTH_LONG).show();
                return;

            }

            final JSONArray packsArray = new JSONArray();
            final JSONObject dealerArray, otherDetails = new JSONObject(), packDetails = new JSONObject();
            // getString throws if customerJson has no customerId, which sends control to the catch
            // and its toast before any request exists.
            otherDetails.put("customer_id", this.renew.f.customerJson.getString("customerId"));
            Context agentContext = this.renew.f.getContext();
            Objects.requireNonNull(agentContext);
            otherDetails.put("agent_id", BillingDatabase.getPreference(agentContext, "agentId"));
            // The duration is the one picked in the spinner.
            otherDetails.put("duration", renew.f.duration);
            // startdate is the raw text of the start-date field, whatever format it is shown in,
            // while end_date is taken separately from renew.f.endDate below.
            otherDetails.put("startdate", renew.startDateInput.getText().toString());
            otherDetails.put("flag", BillingDatabase.getPreference(this.renew.f.getContext(), "flag"));
            otherDetails.put("operator_id", BillingDatabase.getPreference(this.renew.f.getContext(), "operatorId"));
            // endDate is the default end date until a start date is picked, then the picked one.
            otherDetails.put("end_date", renew.f.endDate);


            // Each pack object is added to packsArray by reference, so both arrays hold the same
            // JSONObject instances.
            for (int i = 0; i < activePacks.length(); i++) {
                packsArray.put(activePacks.getJSONObject(i));
                Log.i("packsArray ", String.valueOf(packsArray));
            }

            // dealerArray is the request body: stb_id and flag at the top level, with
            // other_details and pack_details nested under it.
            dealerArray = new JSONObject();
            dealerArray.put("stb_id", BillingDatabase.getPreference(this.renew.f.getContext(), "stbId"));
            dealerArray.put("flag", BillingDatabase.getPreference(this.renew.f.getContext(), "flag"));
            dealerArray.put("other_details", otherDetails);
            Context dbContext = this.renew.f.getContext();
            billingDatabase = new BillingDatabase(dbContext);
            billingDatabase.openDatabase();
            billingDatabase.getStbPacksNotCancelled();
            billingDatabase.close();
            dealerArray.put("pack_details", packsArray);


            // The totals are summed over every pack before any preference is written. For example,
            // packTotalPrice values 100.0 and 50.5 store "150.5" under PackTotal. A missing or
            // non-numeric price throws first, so no total is stored and no request is sent.
            Double totalBasePrice = 0.0, totalTaxPrice = 0.0, totalPrice = 0.0;
            JSONObject pack;
            for (int i = 0; i < packsArray.length(); i++) {
                pack = packsArray.getJSONObject(i);
                totalBasePrice = totalBasePrice + pack.getDouble("packBasePrice");
                totalTaxPrice = totalTaxPrice + pack.getDouble("packTaxPrice");
                totalPrice = totalPrice + pack.getDouble("packTotalPrice");
            }
            String packbase = String.valueOf(totalBasePrice);
            BillingDatabase.setPreference(this.renew.f.getContext(), "PackBasePrice", packbase);
            BillingDatabase.setPreference(this.renew.f.getContext(), "PackTax", Double.toString(totalTaxPrice));
            BillingDatabase.setPreference(this.renew.f.getContext(), "PackTotal", Double.toString(totalPrice));

            Log.i("totalbase API", String.valueOf(totalBasePrice));

            Log.i("packdetails API", String.valueOf(dealerArray));
            Log.i("ModifyPackAPI1", dealerArray.toString());

            // Both callbacks are built with this listener, which is how they reach renew and its
            // progress dialog.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.backend.example/prod/mobile_modify_pack", dealerArray, new ActiveSuccessListener(this), new ActiveErrorListener(this));
            Activity activity = (Activity) this.renew.f.getActivity();
            Objects.requireNonNull(activity);
            // Each click builds and starts its own queue with a zero-byte disk cache. The finished
            // listener stops the queue once its single request completes, so no queue is left
            // running after the reply.
            DiskBasedCache diskCache = new DiskBasedCache(activity.getApplicationContext().getCacheDir(), 0);
            HurlStack httpStack = new HurlStack();
            RequestQueue requestQueue = new RequestQueue(diskCache, new BasicNetwork(httpStack));
            requestQueue.start();
            requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());


            // Sets a 180000 ms timeout with zero retries, so the server is waited on once, for up
            // to three minutes, and the POST is never sent a second time by Volley.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1.0f));
            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {
            e.printStackTrace();
            this.renew.progressDialog.dismiss();
            Toast.makeText(this.renew.f.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        }

    }

    public ActiveConfirmListener(IncRenewClickListener renewClickListener, Dialog dialog) {
        this.renew = renewClickListener;
        this.dialog = dialog;
    }
}
