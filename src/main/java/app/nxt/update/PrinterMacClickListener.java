/*
 * When a printer row is clicked, saves its MAC address as the "printerMACAddress" preference and
 * shows it in the settings screen. It also reveals the test-print button and asks the app's
 * printer thread to connect. The preference is written before connect runs, so the choice is
 * stored even if connecting fails.
 */
package app.nxt.update;

import android.util.Log;
import android.view.View;

import app.billing.db.BillingDatabase;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.mainPageUI.SettingsFragment;

public class PrinterMacClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        Log.e("Click Here", "Click");
        BillingDatabase.setPreference(fragment.context, "printerMACAddress", macAddress);
        fragment.macAddressText.setText(macAddress);
        fragment.macAddressLayout.setClickable(true);
        fragment.testPrintButton.setVisibility(View.VISIBLE);
        MainActivity.printerThread.connect(macAddress);
    }
    public final SettingsFragment fragment;
    /**
     * The address this listener applies; fixed at construction.
     */
    public final String macAddress;

    public PrinterMacClickListener(final SettingsFragment fragment, final String macAddress) {
        this.fragment=fragment;
        this.macAddress=macAddress;
    }
}
