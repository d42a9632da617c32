package app.billing.core.shared.listener;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.Technician.HomePage;
import com.mb.sp.cableguyV2.intro_package.First_sync_activity;

import app.billing.db.BillingDatabase;

/**
 * A failed pack catalogue request of the first sync: like a failed down sync, it goes on to the
 * main screen (the technician home for a technician) without the catalogue.
 */
public class FirstPacksErrorListener implements Response.ErrorListener {
    public final First_sync_activity activity;

    public FirstPacksErrorListener(First_sync_activity activity) {
        this.activity = activity;
    }

    /**
     * The user goes on without a catalogue, and nothing here retries the request.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e("Error (All Packs) : ", error.getMessage());
        // A technician goes on to the technician home, as after a later login.
        Intent intent = new Intent(activity, BillingDatabase.getPreference(activity, "UserType").equals("Technician")
                ? HomePage.class : MainActivity.class);
        activity.startActivity(intent);
        // Finishing the sync screen removes it from the back stack, so Back cannot return to it.
        activity.finish();
    }
}
