package app.listeners;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.Technician.HomePage;
import com.mb.sp.cableguyV2.intro_package.force_update;

/**
 * "Update Now" button of the technician home's update dialog: opens the app's store page.
 */
public class UpdateNowListener implements DialogInterface.OnClickListener {

    public final HomePage homePage;

    public UpdateNowListener(HomePage homePageHost) {
        homePage = homePageHost;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity is passed directly, unlike the home tab's listener, which asks its
        // fragment.
        force_update.openStorePage(homePage);
    }
}
