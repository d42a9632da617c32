package app.listeners;

import android.content.DialogInterface;

import app.billing.db.BillingDatabase;
import com.mb.sp.cableguyV2.Technician.HomePageHost;

/**
 * Stores "n" under app_check when the user declines, so later checks can see the refusal.
 */
public class AppCheckDeclineListener implements DialogInterface.OnClickListener {

    public final HomePageHost homePage;

    public AppCheckDeclineListener(HomePageHost homePageHost) {
        homePage = homePageHost;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The host's context is read at click time, not at construction.
        BillingDatabase.setPreference(homePage.context, "app_check", "n");
    }
}
