package app.billing.core.shared.listener;

import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.Technician.HomePage;
import com.mb.sp.cableguyV2.intro_package.First_sync_activity;

import app.billing.db.BillingDatabase;

import org.json.JSONObject;

/**
 * Pack catalogue answer of the first sync (MSOID "5"): the packs in "results" replace the stored
 * catalogue that the pack screens search, then the main screen (the technician home for a
 * technician) opens. The Second and Third listeners, picked for the other MSOIDs, do the same.
 */
public class FirstPacksResponseListener implements Response.Listener<JSONObject> {
    public final First_sync_activity activity;

    public FirstPacksResponseListener(First_sync_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.i("Packs Response", response.toString());
        try {
            BillingDatabase billingDatabase = new BillingDatabase(activity);
            billingDatabase.openDatabase();
            // Old packs are cleared first, so a response without "results" fails on getJSONArray
            // and leaves the catalogue empty.
            billingDatabase.clearChannelPacks();
            // A missing "results" throws JSONException, and close is then skipped.
            billingDatabase.insertChannelPacks(response.getJSONArray("results"));
            billingDatabase.close();
        } catch (Exception e) {
            // Without a catalogue the pack screens show empty lists; the main screen still opens.
            e.printStackTrace();
        }
        // A technician goes on to the technician home, as after a later login.
        Intent intent = new Intent(activity, BillingDatabase.getPreference(activity, "UserType").equals("Technician")
                ? HomePage.class : MainActivity.class);
        // Runs after a failed store as well, so the first sync never stops on a bad catalogue.
        activity.startActivity(intent);
        // Finishing the sync screen keeps Back from returning to it.
        activity.finish();
    }
}
