package app.nxt.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;

/**
 * Confirm button for an expired-box renewal. It checks that at least one qualifying pack exists,
 * saves the totals as preferences, then posts every active pack to the modify endpoint.
 */
public class ExpiredConfirmListener implements View.OnClickListener {
    public final Dialog dialog;
    public final RenewClickListener renew;

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        Context context = this.renew.f.m();
        BillingDatabase billingDatabase = new BillingDatabase(context);

        billingDatabase.openDatabase();

        final JSONArray activePacks = billingDatabase.getActivePacks();

        billingDatabase.closeDatabase();
        try {
            boolean hasBasePack = false;
            for (int i = 0; i < activePacks.length(); i++) {

                JSONObject o = activePacks.getJSONObject(i);

                // Any of these four pack types satisfies the base-pack requirement, compared
                // ignoring case.
                if (o.getString("packType").equalsIgnoreCase("Base Pack FTA") || o.getString("packType").equalsIgnoreCase("Broadcaster Bouquet") || o.getString("packType").equalsIgnoreCase("MSO Bouquet") || o.getString("packType").equalsIgnoreCase("Others")) {
                    hasBasePack = true;
                    break;
                }
            }

            if (!hasBasePack) {
                Toast.makeText(this.renew.f.m(), "At least one base pack is needed", Toast.LENGTH_LONG).show();
                return;
            }

            final JSONArray packsArray = new JSONArray();
            final JSONObject dealerArray, otherDetails = new JSONObject(), packDetails = new JSONObject();
            otherDetails.put("customer_id", this.renew.f.customerJson.getString("customerId"));
            Context agentContext = this.renew.f.m();
            Objects.requireNonNull(agentContext);
            otherDetails.put("agent_id", BillingDatabase.getPreference(agentContext, "agentId"));
            // Duration is always sent as "1", whatever the spinner shows.
            otherDetails.put("duration", "1");
            otherDetails.put("startdate", renew.startDateInput.getText().toString());
            otherDetails.put("flag", BillingDatabase.getPreference(this.renew.f.m(), "flag"));
            otherDetails.put("operator_id", BillingDatabase.getPreference(this.renew.f.m(), "operatorId"));
            // endDate is only set once a start date has been picked. Without a pick it is null,
            // and JSONObject.put with null removes the key.
            otherDetails.put("end_date", renew.f.endDate);

            for (int i = 0; i < activePacks.length(); i++) {
                packsArray.put(activePacks.getJSONObject(i));
            }

            dealerArray = new JSONObject();
            dealerArray.put("stb_id", BillingDatabase.getPreference(this.renew.f.m(), "stbId"));
            dealerArray.put("flag", BillingDatabase.getPreference(this.renew.f.m(), "flag"));
            dealerArray.put("other_details", otherDetails);
            Context dbContext = this.renew.f.m();
            billingDatabase = new BillingDatabase(dbContext);
            billingDatabase.openDatabase();
            billingDatabase.getActivePacks();
            billingDatabase.closeDatabase();
            dealerArray.put("pack_details", packsArray);

            Double totalBasePrice = 0.0, totalTaxPrice = 0.0, totalPrice = 0.0;
            JSONObject pack;
            for (int i = 0; i < packsArray.length(); i++) {
                pack = packsArray.getJSONObject(i);
                // getDouble throws if any pack lacks a price key, and then no request is sent.
                totalBasePrice = totalBasePrice + pack.getDouble("packBasePrice");
                totalTaxPrice = totalTaxPrice + pack.getDouble("packTaxPrice");
                totalPrice = totalPrice + pack.getDouble("packTotalPrice");
            }
            String packbase = String.valueOf(totalBasePrice);

            BillingDatabase.setPreference(this.renew.f.m(), "PackBasePrice", packbase);
            BillingDatabase.setPreference(this.renew.f.m(), "PackTax", Double.toString(totalTaxPrice));
            BillingDatabase.setPreference(this.renew.f.m(), "PackTotal", Double.toString(totalPrice));
            e.a.b.x.g_2 jsonObjectRequest = new e.a.b.x.g_2(1, "https://api.backend.example/prod/mobile_modify_pack", dealerArray, new ExpiredSuccessListener(this), new ExpiredErrorListener(this));
            Activity activity = (Activity) this.renew.f.j();
            Objects.requireNonNull(activity);
            e.a.b.x.d_2 diskCache = new e.a.b.x.d_2(activity.getApplicationContext().getCacheDir(), 0);
            e.a.b.x.f_2 httpStack = new e.a.b.x.f_2();
            e.a.b.p requestQueue = new e.a.b.p(diskCache, new e.a.b.x.b_2(httpStack));
            // This starts a fresh queue for every click, and the queue isn't stopped afterwards.
            requestQueue.c();
            jsonObjectRequest.u = new e.a.b.f_2(180000, 0, 1.0f);
            requestQueue.a(jsonObjectRequest);
            this.renew.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ExpiredConfirmListener(RenewClickListener renewClickListener, Dialog dialog) {
        this.renew = renewClickListener;
        this.dialog = dialog;
    }
}
