/*
 * Dialog button handler that does nothing on click beyond the default dismissal; the HomePage
 * argument is not stored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.Technician.HomePage;

public class HomePageCancelListener implements DialogInterface.OnClickListener {

    @SuppressWarnings("unused")
    public HomePageCancelListener(HomePage homePageHost) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
