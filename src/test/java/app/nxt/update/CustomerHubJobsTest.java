/*
 * Robolectric tests of the customer hub screen opened from the customer list: its bill and the
 * server refresh behind it, permission and offline gates, the payment link, transaction history
 * and its print, the last-bill reprint, recreation on rotation and the location-based visit slip.
 * Each test starts the replacement server with AppRun.server(), logs in and opens a customer
 * through CustomerRun, then checks views, dialogs, toasts, the server's stored rows and requests
 * and the printed text. Server-side data is changed only after login, so the hub first shows the
 * local copy and the refresh then brings in the server's values.
 */
package app.nxt.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.mb.sp.cableguyV2.JavaClass.getlocation;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ReplacementServer;
import testing.AppRun;
import testing.CustomerRun;

/**
 * The customer hub of MSOID 0/3 customers (PaymentCollectionFragment2, "PaymentCollectionPage"), opened from the
 * customer list: its bill, gates, payment link, history, last bill and visit slip.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerHubJobsTest {

    @Test
    public void theHubShowsTheLocalBillAndStoresTheServersRefreshedBill() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = CustomerRun.customerList("kiran", "kiran@123");
        // Since the first sync the office added an opening balance and renewed the box.
        server.store().find("customers", "customerId", "7001").put("permanent_bal", "50")
                .put("previousPendingAmount", "50").put("totalPayableAmount", "286");
        // Renewing the box on the server moves its end date to 31 January 2031.
        server.store().find("boxes", "STB_ID", "9201").put("PRE_END_DATE", "2031-01-31");
        CustomerRun.openCustomer(main, "Ganesh Bhat");

        // Right after opening, the hub still shows the local end date and bill, before the refresh
        // returns.
        assertEquals("31-December-2030", CustomerRun.text(R.id.customerEndDate));
        assertEquals("₹ 236.00", CustomerRun.text(R.id.customerTotalPayableAmount));
        assertEquals(View.VISIBLE, CustomerRun.view(R.id.r_ch).getVisibility());
        assertEquals(View.GONE, CustomerRun.view(R.id.edit_stb).getVisibility());
        // The operator locks the amount (lock "N"): the bill's payable amount is what gets collected.
        assertEquals("236.00", CustomerRun.text(R.id.customerCollectAmount));
        assertFalse(CustomerRun.view(R.id.customerCollectAmount).isFocusable());
        // The opening balance row appears only once the refresh request has answered, so it is
        // polled for up to 10000 ms.
        assertTrue(AppRun.waitFor(() -> CustomerRun.text(R.id.lb1).equals("Opening Balance"), 10000));
        assertEquals("50", CustomerRun.text(R.id.lb2));
        JSONObject fetch = server.store().find("requests", "path", "/prod/cableguy2-mobile-data-fetch-test").getJSONObject("body");
        // The refresh body carries exactly the customer, operator and agent ids and nothing else.
        assertEquals("{\"customerId\":\"7001\",\"operatorId\":\"3\",\"agentId\":\"301\"}", fetch.toString());
        JSONObject local = EditJobsRun.local("7001");
        // The refreshed bill, 236 + 50 opening balance = 286, is written to the local copy
        // although the screen still shows 236.
        assertEquals("286", local.getString("totalPayableAmount"));
        assertEquals("50", local.getString("previousPendingAmount"));
        assertEquals("31-01-2031", local.getString("endDate"));
    }

    @Test
    public void anAgentWithoutEditRightsIsStoppedAndAnOperatorWithoutOnlinePaymentSendsNoLink() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = CustomerRun.customerPage("latha", "latha@123", "Ramesh Acharya");
        assertEquals(View.VISIBLE, CustomerRun.view(R.id.edit_stb).getVisibility());
        assertEquals(View.GONE, CustomerRun.view(R.id.r_ch).getVisibility());
        // Cards and refusals pair up by index; edit_stb and add_ch both give the "Add the Channel"
        // message.
        int[] cards = {R.id.edit_stb, R.id.edit, R.id.customerModifyPacks, R.id.add_ch};
        String[] refusals = {"Add the Channel", "Edit the Customer", "Edit the Pack", "Add the Channel"};
        for (int i = 0; i < cards.length; i++) {
            CustomerRun.view(cards[i]).performClick();
            assertEquals("Error\nYou Don't have Permission to " + refusals[i] + ".", CustomerRun.dialogText());
        }
        // Exactly one hub fragment remains, so no refused card opened a screen of its own.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PaymentCollectionFragment2).count());

        CustomerRun.view(R.id.send_link).performClick();
        assertTrue(AppRun.waitFor(() -> CustomerRun.dialogText().startsWith("Error\nYour account is not enabled"), 10000));
        // A refused link stores no row in paymentLinks.
        assertTrue(server.store().rows("paymentLinks").isEmpty());

        CustomerRun.view(R.id.customerTransactionsDetails).performClick();
        // An empty history gives only a toast, polled for because it follows a server request.
        assertTrue(AppRun.waitFor(() -> "No Transaction to display...".equals(ShadowToast.getTextOfLatestToast()), 10000));
        AppRun.settle(200);
        // The hub stays shown and no history page is pushed for an empty history.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("PaymentCollectionPage"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("TransactionHistoryPage"));
    }

    @Test
    public void offlineTheHubHidesTheServerActionsAndRenewNeedsSmsIntegration() throws Exception {
        AppRun.server();
        MainActivity main = CustomerRun.customerList("kiran", "kiran@123");
        // The preference is set before opening, so the hub reads it when it lays out the buttons.
        BillingDatabase.setPreference(main, "sms_integration", "N");
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CustomerRun.openCustomer(main, "Ganesh Bhat");

        int[] hidden = {R.id.collectionButton, R.id.customerTransactionsDetails, R.id.customerComplaintsButton,
                R.id.customerModifyPacks, R.id.printlastbill, R.id.printVisitedSlip, R.id.edit};
        for (int id : hidden) {
            // The resource entry name is the assertion message, so a failure names the view still
            // showing.
            assertEquals(main.getResources().getResourceEntryName(id), View.GONE, CustomerRun.view(id).getVisibility());
        }
        assertEquals(View.VISIBLE, CustomerRun.view(R.id.send_link).getVisibility());
        CustomerRun.view(R.id.r_ch).performClick();
        // Offline with sms_integration "N", tapping r_ch gives a general permission error.
        assertEquals("Error\nYou Don't have Permission to Perform this Operation.", CustomerRun.dialogText());
    }

    @Test
    public void thePaymentLinkIsSentToTheCustomersPhone() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = CustomerRun.customerPage("kiran", "kiran@123", "Ganesh Bhat");
        CustomerRun.view(R.id.send_link).performClick();
        // The progress spinner shows while the link request is pending and is hidden once the
        // answer arrives.
        assertEquals(View.VISIBLE, CustomerRun.view(R.id.progress_circular5).getVisibility());
        assertTrue(AppRun.waitFor(() -> CustomerRun.dialogText().equals("Success\nPayment Link Sent Successfully"), 10000));
        assertEquals(View.GONE, CustomerRun.view(R.id.progress_circular5).getVisibility());
        JSONObject link = server.store().find("paymentLinks", "customerId", "7001");
        assertEquals("9880000006", link.getString("phone"));
        assertEquals("Hilltop Cable Services", link.getString("Network"));
        // Sending the link also stores an SMS with message_id "payment_link" for the same mobile.
        assertEquals("payment_link", server.store().find("sms", "mobile_number", "9880000006").getString("message_id"));
    }

    @Test
    public void theHistoryListsAndPrintsThePaymentsAndTheLastBillIsReprinted() throws Exception {
        AppRun.server();
        MainActivity main = CustomerRun.customerPage("vijay", "vijay@123", "Meera Kamath");
        CustomerRun.view(R.id.customerTransactionsDetails).performClick();
        // The print button turns visible only once the history has loaded, so it serves as the
        // load signal.
        assertTrue(AppRun.waitFor(() -> CustomerRun.view(R.id.printTransactionsButton).getVisibility() == View.VISIBLE, 10000));
        AppRun.settle(200);
        String shown = AppRun.texts(main);
        assertTrue(shown, shown.contains("911041000001RR-001\n10:00 AM 04-11-2024\nMobile Collection"));
        // The history shows both the 259.60 paid and the 150.00 still due, with the "part paid"
        // status.
        assertTrue(shown, shown.contains("₹ 259.60") && shown.contains("₹ 150.00") && shown.contains("part paid"));
        CustomerRun.view(R.id.printTransactionsButton).performClick();
        String history = CustomerRun.printedWith("T_ID");
        assertTrue(history, history.contains("Payment History") && history.contains("T_ID : 911041000001RR-001"));

        main.onBackPressed();
        AppRun.settle(300);
        CustomerRun.view(R.id.printlastbill).performClick();
        assertTrue(AppRun.waitFor(() -> CustomerRun.printed().contains("Last Bill"), 10000));
        // The printer output accumulates across prints, so everything past the history's length is
        // the last bill alone.
        String bill = CustomerRun.printed().substring(history.length());
        assertTrue(bill, bill.contains(MainActivity.formatWrappedLine("Receipt No    : ", "911041000001RR-001")));
        assertTrue(bill, bill.contains(MainActivity.formatRightAligned("Amount Paid : ", "259.60")));
        assertTrue(bill, bill.contains(MainActivity.formatRightAligned("Due Amount : ", "150.00")));
        assertTrue(bill, bill.contains(MainActivity.formatRightAligned("Paid At : ", "10:00 AM 04-11-2024")));
    }

    @Test
    public void aLastBillThatFailsAfterTheCollectorMovedToAnotherCustomerLeavesTheAppRunning() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = CustomerRun.customerPage("kiran", "kiran@123", "Ganesh Bhat");
        // The last-bill endpoint fails late, so the failure arrives after the collector has moved
        // to another customer.
        AppRun.failLate(server, "getmobilelastbill");
        try {
            CustomerRun.view(R.id.printlastbill).performClick();
            main.onBackPressed();
            ((EditText) main.findViewById(R.id.searchCustomer)).setText("Lakshmi");
            AppRun.settle(100);
            CustomerRun.openCustomer(main, "Lakshmi Nayak");
            AppRun.settle(2000);
            // Nothing labelled "Last Bill" is printed once its request fails after leaving the
            // screen.
            assertFalse(CustomerRun.printed().contains("Last Bill"));
        } finally {
            server.close();
        }
    }

    @Test
    public void turningThePhoneWhileTheHistoryIsShownRecreatesTheScreenWithoutACrash() throws Exception {
        AppRun.server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                AppRun.behindTheCheck("vijay", "vijay@123")).setup();
        controller.get().findViewById(R.id.navigation_dashboard).performClick();
        AppRun.settle(200);
        CustomerRun.openCustomer(controller.get(), "Meera Kamath");
        CustomerRun.view(R.id.customerTransactionsDetails).performClick();
        assertTrue(AppRun.waitFor(() -> CustomerRun.view(R.id.printTransactionsButton).getVisibility() == View.VISIBLE, 10000));
        // recreate rebuilds the activity as a configuration change would, and the history fragment
        // must come back under its tag.
        controller.recreate();
        AppRun.settle(300);
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("TransactionHistoryPage")
                instanceof TransactionHistoryFragment);
    }

    @Test
    public void theVisitSlipNeedsLocationAndPrintsWhereTheCollectorStands() throws Exception {
        AppRun.server();
        MainActivity main = CustomerRun.customerPage("kiran", "kiran@123", "Ganesh Bhat");
        CustomerRun.view(R.id.printVisitedSlip).performClick();
        // Without location permission the first tap shows a toast and starts no slip screen.
        assertEquals("Location permission required if you want to scan for bluetooth devices.", ShadowToast.getTextOfLatestToast());
        assertNull(slipIntent(main));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CustomerRun.view(R.id.printVisitedSlip).performClick();
        Intent intent = slipIntent(main);
        assertEquals("7001", intent.getStringExtra("cust_num"));
        // Robolectric only records the started intent, so the slip activity is built from it by
        // hand.
        getlocation slip = Robolectric.buildActivity(getlocation.class, intent).setup().get();
        LocationManager locations = (LocationManager) slip.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.3409);
        here.setLongitude(74.7421);
        // The fix is stamped with the current time so it counts as a fresh location.
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        AppRun.settle(100);
        assertEquals("13.3409", CustomerRun.text(slip, R.id.latTextView));

        slip.findViewById(R.id.printSlipButton).performClick();
        String printed = CustomerRun.printedWith("Thank You");
        assertTrue(printed, printed.contains("Visit Slip") && printed.contains("Customer ID : 7001"));
        assertTrue(printed, printed.contains("Latitude : 13.3409") && printed.contains("Longitude : 74.7421"));
        assertTrue(printed, printed.contains("Agent Name : Kiran Rao"));
        // The dialog's text starts with a newline, which the expected string keeps.
        assertEquals("\nVisit Slip Printed. Go to the home page?", CustomerRun.dialogText());
    }

    /** The next started activity that is the visit slip, or null. */
    static Intent slipIntent(MainActivity main) {
        // Matches started intents by the slip activity's class name.
        return CustomerRun.startedWith(main, getlocation.class.getName());
    }
}
