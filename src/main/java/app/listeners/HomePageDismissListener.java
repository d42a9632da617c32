/*
 * Dialog button handler with an empty onClick; the dialog closes by default and the HomePage
 * argument is discarded.
 */
package app.listeners;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.Technician.HomePage;

public class HomePageDismissListener implements DialogInterface.OnClickListener {

    @SuppressWarnings("unused")
    public HomePageDismissListener(HomePage homePageHost) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
