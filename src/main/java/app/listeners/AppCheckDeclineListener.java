/*
 * On click, stores "n" under the "app_check" preference, using the HomePage passed in as the
 * context.
 */
package app.listeners;

import android.content.DialogInterface;

import app.billing.db.BillingDatabase;
import com.mb.sp.cableguyV2.Technician.HomePage;

public class AppCheckDeclineListener implements DialogInterface.OnClickListener {

    public final HomePage homePage;

    public AppCheckDeclineListener(HomePage homePageHost) {
        homePage = homePageHost;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BillingDatabase.setPreference(homePage, "app_check", "n");
    }
}
