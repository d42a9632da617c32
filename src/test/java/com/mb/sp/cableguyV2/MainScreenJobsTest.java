/*
 * Starts MainActivity for ravi behind the account check and tests the bottom bar, back navigation
 * and the exit question, and the Bluetooth printer. Several checks read static fields of
 * MainActivity: bottomNavigation, customerFragmentContainer and printerThread. Back navigation is
 * checked as a fixed order: hub pages return to the hub, then to the list, and report customers
 * return through single_expr and Reports to the reports tab. A back press on the main screen then
 * asks before exiting. The printer tests pick a bonded device in settings and send a test print.
 * They also check that a stored printer is connected at start and closed when the activity is
 * destroyed.
 */
package com.mb.sp.cableguyV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.CustomerRun.navShows;
import static testing.CustomerRun.press;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;
import com.mb.sp.cableguyV2.mainPageUI.HomeFragment;
import com.mb.sp.cableguyV2.mainPageUI.ReportFragment;
import com.mb.sp.cableguyV2.mainPageUI.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import app.billing.db.BillingDatabase;
import app.nxt.update.NxtPaymentCollectionFragment;
import testing.AppRun;

/** MainActivity behind the account check: the bottom bar, back navigation and the exit question, the printer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    @Test
    public void bottomBarSwitchesBetweenTheFourTabs() throws Exception {
        AppRun.server();
        MainActivity main = start();
        assertTrue(navShows(main) instanceof HomeFragment);
        // Each row gives a menu id, the fragment class that tab must show and a text found on that
        // screen.
        Object[][] tabs = {{R.id.navigation_dashboard, DashboardFragment.class, "Add Customer"},
                {R.id.navigation_reports, ReportFragment.class, "Expiry Report"},
                {R.id.navigation_settings, SettingsFragment.class, "Select printer"},
                {R.id.navigation_home, HomeFragment.class, "All Customers"}};
        for (Object[] t : tabs) {
            main.findViewById((Integer) t[0]).performClick();
            AppRun.settle(100);
            assertEquals(t[1], navShows(main).getClass());
            // The bar's selected item must follow the tab that was clicked.
            assertEquals(t[0], MainActivity.bottomNavigation.getSelectedItemId());
            assertTrue(AppRun.texts(main).contains((String) t[2]));
        }
    }

    @Test
    public void backFromTheHubsPagesReturnsToTheHubThenToTheList() throws Exception {
        AppRun.server();
        MainActivity main = start();
        main.findViewById(R.id.navigation_dashboard).performClick();
        AppRun.settle(100);
        ((RecyclerView) main.findViewById(R.id.customerList_recyclerView)).getChildAt(0).performClick();
        // The hub is recognised by its "Requested Channels" text.
        AppRun.waitFor(() -> AppRun.texts(main).contains("Requested Channels"), 5000);
        main.findViewById(R.id.pen_ch_queue).performClick();
        AppRun.settle(300);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Pen_ch_Queue") != null);

        // The first back returns from the queue page to the hub, and the bottom bar stays hidden
        // there.
        main.onBackPressed();
        AppRun.waitFor(() -> AppRun.texts(main).contains("Requested Channels"), 5000);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("NXTPaymentCollectionPage") instanceof NxtPaymentCollectionFragment);
        assertEquals(View.GONE, MainActivity.bottomNavigation.getVisibility());
        // The second back leaves the customer screens: the container hides, the bar returns and
        // the dashboard list shows again.
        main.onBackPressed();
        assertEquals(View.VISIBLE, MainActivity.bottomNavigation.getVisibility());
        assertEquals(View.GONE, MainActivity.customerFragmentContainer.getVisibility());
        assertTrue(navShows(main) instanceof DashboardFragment);
        assertTrue(AppRun.texts(main).contains("Asha Rao"));
    }

    @Test
    public void backFromAReportsCustomerComesOutThroughTheReportAndTheMainScreenAsksBeforeExit() throws Exception {
        AppRun.server();
        MainActivity main = start();
        main.findViewById(R.id.navigation_reports).performClick();
        AppRun.settle(100);
        main.findViewById(R.id.expiry).performClick();
        AppRun.waitFor(() -> AppRun.texts(main).contains("2030-12-31"), 5000);
        // The eye is the last ImageView with a click listener found in a depth-first walk of the
        // customer container.
        View eye = null;
        for (View v : views(MainActivity.customerFragmentContainer, ImageView.class)) {
            eye = v.hasOnClickListeners() ? v : eye;
        }
        eye.performClick();
        AppRun.waitFor(() -> AppRun.texts(main).contains("9880000002"), 5000);
        // Clicks every TextView whose text is 9880000002, Prakash Hegde's phone, which opens the
        // call-or-hub dialog.
        for (View v : views(MainActivity.customerFragmentContainer, TextView.class)) {
            if (((TextView) v).getText().toString().equals("9880000002")) {
                v.performClick();
            }
        }
        // The negative button opens the customer hub rather than dialling.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        AppRun.waitFor(() -> AppRun.texts(main).contains("Requested Channels"), 5000);
        // Opening the hub from a report stores the single_data_view preference with its own key as
        // the value.
        assertEquals("single_data_view", BillingDatabase.getPreference(main, "single_data_view"));

        // Each back must show these pages in this order, visible, before the next press.
        String[] backTo = {"single_expr", "Reports"};
        for (String tag : backTo) {
            main.onBackPressed();
            AppRun.settle(300);
            Fragment page = main.getSupportFragmentManager().findFragmentByTag(tag);
            assertTrue(tag, page != null && page.isVisible());
        }
        // The third back leaves the customer screens for the reports tab with the bar shown.
        main.onBackPressed();
        assertEquals("the report's back leaves the customer screens", View.VISIBLE, MainActivity.bottomNavigation.getVisibility());
        assertTrue(navShows(main) instanceof ReportFragment);

        // Back on the main screen asks first; the negative button keeps the activity, and the
        // positive button finishes it.
        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit ? ", String.valueOf(shadowOf(exit).getMessage()));
        press(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void printerPickedInSettingsReceivesTheTestPrint() throws Exception {
        AppRun.server();
        // The device is added to the adapter's bonded set so it appears in the settings picker.
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
        shadowOf(printer).setName("Receipt Printer");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        MainActivity main = start();
        main.findViewById(R.id.navigation_settings).performClick();
        AppRun.settle(100);
        // Test print stays hidden until a printer has been chosen.
        assertEquals(View.GONE, main.findViewById(R.id.testPrintButton).getVisibility());

        main.findViewById(R.id.printerMacLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.settingsDialogList);
        // Each picker row shows the device name, a newline, then its address.
        assertEquals("Receipt Printer\n00:11:22:AA:BB:CC", ((TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(0).performClick();
        assertEquals("00:11:22:AA:BB:CC", BillingDatabase.getPreference(main, "printerMACAddress"));
        assertTrue(AppRun.texts(main).contains("00:11:22:AA:BB:CC\nTest Print"));

        main.findViewById(R.id.testPrintButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The test print is the centred title followed by two CRLF line ends.
        assertEquals(MainActivity.centerText("Test Print", true) + "\r\n\r\n", printed());
        Dialog sent = ShadowDialog.getLatestDialog();
        assertEquals("Test print sent to 00:11:22:AA:BB:CC", ((TextView) sent.findViewById(R.id.settingsDialogTitle)).getText().toString());
    }

    @Test
    public void storedPrinterIsConnectedAtStartAndClosedWhenTheMainScreenEnds() throws Exception {
        AppRun.server();
        BillingDatabase.setPreference(RuntimeEnvironment.getApplication(), "printerMACAddress", "00:11:22:AA:BB:DD");
        // The socket held before start is kept so the wait can tell that a new one was opened.
        BluetoothSocket before = MainActivity.printerThread.socket;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                AppRun.behindTheCheck("ravi", "ravi@123")).setup();
        assertTrue(AppRun.waitFor(() -> MainActivity.printerThread.socket != before
                && MainActivity.printerThread.socket.isConnected(), 5000));

        MainActivity.printerThread.print(MainActivity.formatRightAligned("Amount", "295.00") + "\r\n");
        // formatRightAligned pads between the label and the value: 6 + 20 spaces + 6 gives a
        // 32-character line.
        assertEquals("Amount                    295.00\r\n", printed());
        // Destroying the activity must close the printer socket.
        controller.pause().stop().destroy();
        assertFalse(MainActivity.printerThread.socket.isConnected());
    }

    // ---- helpers ----

    private static MainActivity start() {
        // Settling after setup lets the first tab's posted work finish before a test touches it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.behindTheCheck("ravi", "ravi@123")).setup().get();
        AppRun.settle(200);
        return main;
    }

    /** What reached the printer's Bluetooth socket so far. */
    private static String printed() throws Exception {
        InputStream sink = shadowOf(MainActivity.printerThread.socket).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        // Checks that a single read returned every byte reported as available.
        assertEquals(bytes.length, sink.read(bytes, 0, bytes.length));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Collects root and its descendants that are instances of type, depth-first with each parent
     * before its children.
     */
    private static java.util.List<View> views(View root, Class<?> type) {
        java.util.List<View> out = new java.util.ArrayList<>();
        if (type.isInstance(root)) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }
}
