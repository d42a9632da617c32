/*
 * Exercises the page a pack change ends on and the collect screen behind it, reading results from
 * the ReplacementServer store and the local database. successPage opens that page directly for a
 * listed customer, and collectNow moves on to the collect screen; most tests call them in that
 * order before acting. The tests cover a full collection after a real pack change, collect later
 * with its reminder SMS, an offline attempt, a failure during an activity recreate, and refused
 * amounts. Each checks that only the intended payment rows exist.
 */
package app.nxt.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ReplacementServer;
import testing.AppRun;
import testing.CustomerRun;

/**
 * The page a pack change ends on (PaymentCollectionFragment, "SuccessPage"): collect now on the collect screen
 * (PaymentSuccessFragment, "PaymentCollectionPage_success" -> app-upsync-modified) or, where the operator allows
 * it (Collect_later_Status), collect later with a reminder SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class SuccessPageJobsTest {

    /** Opens the success page for a listed customer as the pack-change flows do (AppUtils.showSuccessPage). */
    static void successPage(MainActivity main, String customerId) {
        // The customer comes from DashboardFragment.customers, so the list must already be loaded;
        // Optional.get throws if no customer has this id.
        JSONObject customer = DashboardFragment.customers.stream()
                .filter(c -> c.optString("customerId").equals(customerId)).findFirst().get();
        // The customer container is shown before the transaction places the page into it.
        MainActivity.showCustomerFragment();
        AppUtils.showSuccessPage(customer, main.getSupportFragmentManager().beginTransaction(),
                R.id.main_activity_customer_fragment, "SuccessPage");
        // The page counts as ready once the name field has text.
        assertTrue(AppRun.waitFor(() -> CustomerRun.view(R.id.customerNameTextView) != null
                && !CustomerRun.text(R.id.customerNameTextView).isEmpty(), 10000));
    }

    /** Taps Collect on the success page and waits for the collect screen's bill. */
    static void collectNow(MainActivity main) {
        CustomerRun.view(R.id.collectionButton).performClick();
        // Ready means the fragment tagged PaymentCollectionPage_success exists and its amount
        // field is prefilled.
        assertTrue(AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("PaymentCollectionPage_success") != null
                && !CustomerRun.<EditText>view(R.id.customerCollectAmount).getText().toString().isEmpty(), 10000));
    }

    @Test
    public void afterAPackChangeTheBillIsCollectedOnTheCollectScreen() throws Exception {
        ReplacementServer server = AppRun.server();
        // The customer's monthId is set to CollectPaymentJobsTest.MONTH so the payment can be
        // checked to carry the same month.
        server.store().find("customers", "customerId", "7001").put("monthId", String.valueOf(CollectPaymentJobsTest.MONTH));
        MainActivity main = CustomerRun.customerPage("kiran", "kiran@123", "Ganesh Bhat");
        // The hub's Modify Packs opens the pack page; after the change (MSOID 3) the collector picks "Payment".
        CustomerRun.view(R.id.customerModifyPacks).performClick();
        AppRun.settle(300);
        ModifyPacksFragment3 packs = (ModifyPacksFragment3) main.getSupportFragmentManager().findFragmentByTag("ModifyPacksPage");
        // Confirms the pack change directly through its click listener, passing a null dialog and
        // BUTTON_POSITIVE.
        new ModifyPacksClickListener(packs).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppRun.waitFor(() -> !CustomerRun.text(R.id.customerNameTextView).isEmpty(), 10000));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("SuccessPage") instanceof PaymentCollectionFragment);
        assertEquals("Ganesh Bhat", CustomerRun.text(R.id.customerNameTextView));
        assertEquals("31-December-2030", CustomerRun.text(R.id.customerEndDate));
        assertEquals("₹ 236.00", CustomerRun.text(R.id.customerTotalPayableAmount));
        // Collect later stays hidden for this operator.
        assertEquals(View.GONE, CustomerRun.view(R.id.collectionlaterButton).getVisibility());
        // Back is refused on the success page until an operation is chosen.
        main.onBackPressed();
        assertEquals("Please Select an Operation to Perform", ShadowToast.getTextOfLatestToast());

        collectNow(main);
        // Back is refused on the collect screen as well, even though the amount is already
        // prefilled.
        main.onBackPressed();
        assertEquals("Please Enter Collected Amount to proceed", ShadowToast.getTextOfLatestToast());
        assertEquals("236.00", CustomerRun.<EditText>view(R.id.customerCollectAmount).getText().toString());
        BillingDatabase.setPreference(main, "whtsapp", "true");
        // Spinner index 2 ends up on the invoice as UPI.
        CustomerRun.<Spinner>view(R.id.paymentMethodSpinner).setSelection(2);
        CustomerRun.view(R.id.collectionButton).performClick();
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppRun.waitFor(() -> CustomerRun.dialogText().equals("Collection Status\nAmount Received : ₹ 236.00"), 10000));

        JSONObject payment = CollectPaymentJobsTest.last(server.store().where("payments", "customerId", "7001"));
        assertEquals("app-upsync-modified", payment.getString("route"));
        assertEquals("236", payment.getString("collectedAmount"));
        assertEquals(String.valueOf(CollectPaymentJobsTest.MONTH), payment.getString("monthId"));
        assertEquals("236", server.store().find("customers", "customerId", "7001").getString("amountCollected"));
        // Collecting the full 236 clears the bill to 0 on the server; the local copy holds it as
        // 0.0.
        assertEquals("0", server.store().find("customers", "customerId", "7001").getString("totalPayableAmount"));
        assertEquals("0.0", EditJobsRun.local("7001").getString("totalPayableAmount"));
        String receipt = CustomerRun.printedWith("Thank You");
        assertTrue(receipt, receipt.contains(MainActivity.formatRightAligned("Amount Paid : ", "236.00")));
        assertTrue(AppRun.waitFor(() -> server.store().find("sms", "mobile_number", "9880000006") != null, 5000));
        // The collection's SMS carries message_id 2, while the collect-later reminder below
        // carries 1.
        assertEquals("2", server.store().find("sms", "mobile_number", "9880000006").getString("message_id"));
        assertTrue(AppRun.waitFor(() -> server.store().find("invoices", "custName", "Ganesh Bhat") != null, 5000));
        assertEquals("UPI", server.store().find("invoices", "custName", "Ganesh Bhat").getString("modeOfPayment"));
    }

    @Test
    public void collectLaterSendsTheCustomerADueReminderAndReturnsHome() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = CustomerRun.customerList("vijay", "vijay@123");
        successPage(main, "8001");
        // This operator allows collect later, so the button is visible here.
        assertEquals(View.VISIBLE, CustomerRun.view(R.id.collectionlaterButton).getVisibility());
        CustomerRun.view(R.id.collectionlaterButton).performClick();
        // The flow ends with this toast once the reminder has been sent.
        assertTrue(AppRun.waitFor(() -> "Renewed SMS Sent".equals(ShadowToast.getTextOfLatestToast()), 10000));

        JSONObject sms = server.store().find("sms", "mobile_number", "9880000008");
        assertEquals("1", sms.getString("message_id"));
        // The reminder carries no transaction amount; its text gives the 409.6 still due.
        assertEquals("0", sms.getString("tran_amount"));
        assertEquals("Dear Meera Kamath, your cable bill of Rs.409.6 is due. - Riverside Cable", sms.getString("text"));
        // Still one payment row: collect later records no payment.
        assertEquals(1, server.store().where("payments", "customerId", "8001").size());
        // The customer container hides and the default one shows, so the app is back on its home
        // view.
        assertEquals(View.GONE, MainActivity.customerFragmentContainer.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.defaultFragmentContainer.getVisibility());
    }

    @Test
    public void offlineTheCollectScreenSendsNothingAndSaysSo() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = CustomerRun.customerList("vijay", "vijay@123");
        successPage(main, "8001");
        collectNow(main);
        // Clearing the active network makes the connection check fail before any request is sent.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CustomerRun.view(R.id.collectionButton).performClick();
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Error\nPlease Check Your Internet Connection", CustomerRun.dialogText());
        // String.valueOf keeps the check working when no toast has been shown.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Amount Received"));
        assertEquals(View.GONE, MainActivity.customerFragmentContainer.getVisibility());
        assertEquals(1, server.store().where("payments", "customerId", "8001").size());
    }

    @Test
    public void aPaymentThatFailsAfterThePhoneIsTurnedLeavesTheAppRunning() throws Exception {
        ReplacementServer server = AppRun.server();
        // The activity is built through an ActivityController rather than the helpers so it can be
        // recreated mid-payment.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                AppRun.behindTheCheck("vijay", "vijay@123")).setup();
        controller.get().findViewById(R.id.navigation_dashboard).performClick();
        AppRun.settle(200);
        successPage(controller.get(), "8001");
        collectNow(controller.get());
        AppRun.failLate(server, "app-upsync-modified");
        try {
            CustomerRun.view(R.id.collectionButton).performClick();
            CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
            // recreate runs while the failing payment is still pending; settle gives the failure
            // time to arrive after the activity is rebuilt.
            controller.recreate();
            AppRun.settle(2000);
            // Reaching this check means nothing threw, and the failed payment added no row.
            assertEquals(1, server.store().where("payments", "customerId", "8001").size());
        } finally {
            server.close();
        }
    }

    @Test
    public void theCollectScreenRefusesAnEmptyAmountAndARefusedPaymentChangesNothing() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = CustomerRun.customerList("vijay", "vijay@123");
        successPage(main, "8001");
        collectNow(main);
        EditText amount = CustomerRun.view(R.id.customerCollectAmount);
        amount.setText("");
        // The current dialog is captured so the check below can show that the rejected amount
        // opened no new one.
        AlertDialog before = CustomerRun.dialog();
        CustomerRun.view(R.id.collectionButton).performClick();
        assertEquals("Enter a valid amount", String.valueOf(amount.getError()));
        assertSame(before, CustomerRun.dialog());

        // A negative amount passes the screen's checks; the server refuses it.
        amount.setText("-50");
        CustomerRun.view(R.id.collectionButton).performClick();
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        // The server's refusal is reported in a dialog containing this text.
        assertTrue(AppRun.waitFor(() -> CustomerRun.dialogText().contains("Your Transaction Failed"), 10000));
        assertEquals(1, server.store().where("payments", "customerId", "8001").size());
        // After the refusal, the local payable stays at 409.6 and the screen still shows ₹ 409.60.
        assertEquals("409.6", EditJobsRun.local("8001").getString("totalPayableAmount"));
        AppRun.settle(300);
        assertTrue(AppRun.texts(main), AppRun.texts(main).contains("Meera Kamath\nRR-001\n₹ 409.60"));
    }
}
