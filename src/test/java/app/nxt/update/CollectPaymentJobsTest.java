/*
 * Robolectric tests that drive payment collection on the customer screen against a replacement
 * server, then check the server's stored rows, the app's local customer copy, dialogs, printed
 * receipts and started intents. Each test first calls AppRun.server() and only then logs in and
 * opens a customer through the CustomerRun helpers, so the pages load from that server. The helper
 * collect types an amount, taps Collect and confirms, last picks the newest matching row, and
 * requestThreads counts the live Volley dispatcher threads for the thread-leak check.
 */
package app.nxt.update;

import static app.nxt.update.EditJobsRun.local;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.NetworkDispatcher;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import stubs.server.ReplacementServer;
import testing.AppRun;
import testing.CustomerRun;

/**
 * Collecting a payment on the customer hub of an MSOID 0/3 customer: PaymentCollectionFragment2's Collect ->
 * PayButtonListener -> ConfirmPaymentListener -> app-upsync (appupsyncmodified) -> CollectionResponseHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectPaymentJobsTest {
    /**
     * Calendar.MONTH counts from zero, so January gives 0 + 1 = 1 and December gives 12, the same
     * numbering as the stored monthId strings.
     */
    static final int MONTH = Calendar.getInstance().get(Calendar.MONTH) + 1;

    @Test
    public void collectingTheBillWithANewEndDateRecordsThePaymentAndMovesBalanceAndEndDate() throws Exception {
        ReplacementServer server = AppRun.server();
        // The bill is of this month (in December monthId 12): only the amount adds to the month's collection.
        server.store().find("customers", "customerId", "7001").put("monthId", String.valueOf(MONTH));
        MainActivity main = CustomerRun.customerPage("kiran", "kiran@123", "Ganesh Bhat");

        CustomerRun.view(R.id.startdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker's month is zero-based, so (2031, 0, 31) is 31 January 2031, which is
        // later read back as "2031-01-31" on the server box and "31-01-2031" locally.
        picker.updateDate(2031, 0, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Spinner position 2 is stored as paymentMode "4", as the assertion below shows, so a
        // spinner index and the stored code are not the same number.
        CustomerRun.<Spinner>view(R.id.paymentMethodSpinner).setSelection(2);
        CustomerRun.<EditText>view(R.id.customerRemark).setText("paid at door");
        CustomerRun.view(R.id.collectionButton).performClick();
        assertEquals("Confirm\nAre you sure? Want to make Transaction of Rs.236.00", CustomerRun.dialogText());
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        // The upload and its response handling run off the click, so the test polls up to 10000 ms
        // for the status dialog instead of asserting at once.
        assertTrue(AppRun.waitFor(() -> CustomerRun.dialogText().contains("Collection Status"), 10000));
        assertTrue(CustomerRun.dialogText().endsWith("Amount Received : ₹ 236.00"));

        // The newest row is taken because the store can already hold payments for this customer
        // before this collection.
        JSONObject payment = last(server.store().where("payments", "customerId", "7001"));
        assertEquals("236", payment.getString("collectedAmount"));
        assertEquals("4", payment.getString("paymentMode"));
        assertEquals("paid at door", payment.getString("remarks"));
        assertEquals(String.valueOf(MONTH), payment.getString("monthId"));
        assertEquals("INV-3-000002", payment.getString("invoice"));
        JSONObject customer = server.store().find("customers", "customerId", "7001");
        // Collecting the full 236 of a 236 bill leaves 0 payable on the server.
        assertEquals("0", customer.getString("totalPayableAmount"));
        assertEquals("236", customer.getString("amountCollected"));
        assertEquals("2031-01-31", server.store().find("boxes", "STB_ID", "9201").getString("PRE_END_DATE"));

        // The app's own database keeps the balance as a double ("0.0") and the end date as
        // dd-MM-yyyy, unlike the server's yyyy-MM-dd.
        JSONObject local = local("7001");
        assertEquals("0.0", local.getString("totalPayableAmount"));
        assertEquals("31-01-2031", local.getString("endDate"));
        // The list needs time to refresh after the dialog; on failure the assertion message prints
        // every text on screen.
        AppRun.settle(300);
        assertTrue(AppRun.texts(main), AppRun.texts(main).contains("Ganesh Bhat\nTR-001\n₹ 0.00"));
    }

    @Test
    public void afterAPaymentTheReceiptPrintsTheInvoiceOpensInWhatsAppAndTheCustomerGetsAnSms() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = CustomerRun.customerList("kiran", "kiran@123");
        // The receipt options a settings screen keeps: the WhatsApp invoice and the end date on the receipt.
        Context context = RuntimeEnvironment.getApplication();
        // The preferences are set after login but before the customer is opened, so the hub reads
        // them when it builds this receipt.
        BillingDatabase.setPreference(context, "whtsapp", "true");
        BillingDatabase.setPreference(context, "endDatePreference", "true");
        CustomerRun.openCustomer(main, "Ganesh Bhat");
        // Position 3 ends up as "Card" on the stored invoice.
        CustomerRun.<Spinner>view(R.id.paymentMethodSpinner).setSelection(3);
        CustomerRun.view(R.id.collectionButton).performClick();
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppRun.waitFor(() -> CustomerRun.dialogText().contains("Collection Status"), 10000));
        // A one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (started[0] = CustomerRun.startedWith(main, Intent.ACTION_VIEW)) != null, 10000));
        Intent whatsApp = started[0];

        String receipt = CustomerRun.printedWith("Thank You");
        // The receipt is split on CRLF, and every line must fit the 32 characters of the printer
        // width.
        for (String line : receipt.split("\r\n")) {
            assertTrue("wider than the printer: " + line, line.length() <= 32);
        }
        assertTrue(receipt, receipt.contains("Receipt"));
        assertTrue(receipt, receipt.contains("Customer Name : Ganesh Bhat"));
        // No new date is picked here, so the receipt shows the unchanged end date; the
        // endDatePreference set above puts it on the receipt.
        assertTrue(receipt, receipt.contains("EndDate : 31-December-2030"));
        assertTrue(receipt, receipt.contains(MainActivity.formatRightAligned("Amount Paid : ", "236.00")));
        assertTrue(receipt, receipt.contains("Collected By : Kiran Rao"));

        JSONObject invoice = server.store().find("invoices", "receiptNo", "INV-3-000002");
        assertEquals("Ganesh Bhat", invoice.getString("custName"));
        assertEquals("236.00", invoice.getString("amountPaid"));
        assertEquals("Card", invoice.getString("modeOfPayment"));
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        assertEquals("com.whatsapp", whatsApp.getPackage());
        // The chat number is the customer's stored mobile with 91 in front, while the SMS below
        // uses the bare 9880000006.
        assertEquals("919880000006", whatsApp.getData().getQueryParameter("phone"));
        assertTrue(whatsApp.getData().getQueryParameter("text").contains(invoice.getString("link")));

        // The SMS is stored separately from the payment and may land later, so it is polled for up
        // to 5000 ms.
        assertTrue(AppRun.waitFor(() -> !server.store().where("sms", "mobile_number", "9880000006").isEmpty(), 5000));
        JSONObject sms = server.store().where("sms", "mobile_number", "9880000006").get(0);
        assertEquals("2", sms.getString("message_id"));
        assertEquals("Dear Ganesh Bhat, we received Rs.236.00. Balance due Rs.0.0. - Hilltop Cable Services",
                sms.getString("text"));
    }

    @Test
    public void receiptOptionsSetOnTheSettingsTabReachTheNextReceiptAndTheInvoiceLinkOpensInAChat() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = CustomerRun.customerList("kiran", "kiran@123");
        main.findViewById(R.id.navigation_settings).performClick();
        AppRun.settle(100);
        // Each performClick toggles a switch; the check after the next visit to the settings tab
        // shows the state was kept.
        main.findViewById(R.id.gstSwitch).performClick();
        main.findViewById(R.id.supportNumberSwitch).performClick();
        ((EditText) main.findViewById(R.id.customMessageText)).setText("Pay by the 5th");
        // Leaving for the dashboard tab is what carries the new options to the next receipt.
        main.findViewById(R.id.navigation_dashboard).performClick();
        AppRun.settle(200);
        CustomerRun.openCustomer(main, "Ganesh Bhat");
        collect(main, "236");
        String receipt = CustomerRun.printedWith("Thank You");
        // CGST and SGST of 18.00 each make up 36 of the 236 bill.
        assertTrue(receipt, receipt.contains(MainActivity.formatRightAligned("CGST : ", "18.00")));
        assertTrue(receipt, receipt.contains(MainActivity.formatRightAligned("SGST : ", "18.00")));
        assertTrue(receipt, receipt.contains("Support Number : 9845000003"));
        assertTrue(receipt, receipt.contains("Pay by the 5th"));

        main.findViewById(R.id.navigation_settings).performClick();
        AppRun.settle(100);
        assertTrue(((CompoundButton) main.findViewById(R.id.gstSwitch)).isChecked());
        // Turning the invoice link switch on is what makes the next collection open a chat.
        main.findViewById(R.id.invoiceLinkSwitch).performClick();
        main.findViewById(R.id.navigation_dashboard).performClick();
        AppRun.settle(200);
        ((EditText) main.findViewById(R.id.searchCustomer)).setText("Lakshmi");
        AppRun.settle(100);
        CustomerRun.openCustomer(main, "Lakshmi Nayak");
        collect(main, "283.20");
        Intent[] started = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (started[0] = CustomerRun.startedWith(main, Intent.ACTION_VIEW)) != null, 10000));
        // The invoice is looked up by customer name because its receipt number is not fixed in
        // this test.
        JSONObject invoice = server.store().find("invoices", "custName", "Lakshmi Nayak");
        assertEquals("919880000007", started[0].getData().getQueryParameter("phone"));
        assertTrue(started[0].getData().getQueryParameter("text").contains(invoice.getString("link")));
    }

    @Test
    public void aBillOfAnEarlierMonthAddsThatBillAndARepeatWithin59SecondsIsRefused() throws Exception {
        ReplacementServer server = AppRun.server();
        // January has no earlier month in the same year, so it wraps to 12.
        String earlier = String.valueOf(MONTH == 1 ? 12 : MONTH - 1);
        // JSONObject.put returns the same object, so both fields are set on the stored customer in
        // one chain.
        server.store().find("customers", "customerId", "8001").put("monthId", earlier).put("amountCollected", "10");
        MainActivity main = CustomerRun.customerPage("vijay", "vijay@123", "Meera Kamath");
        collect(main, "100");
        assertTrue(AppRun.waitFor(() -> CustomerRun.dialogText().contains("Collection Status"), 10000));
        JSONObject payment = last(server.store().where("payments", "customerId", "8001"));
        // A new month: the month's bill (220 + 39.6) joins the collected amount, and the month becomes this one.
        assertEquals(String.valueOf(MONTH), payment.getString("monthId"));
        // Traced: 10 already collected + 259.6 month bill + 100 paid = 369.60.
        assertEquals("369.60", server.store().find("customers", "customerId", "8001").getString("amountCollected"));
        // The balance was 409.6 before, as the last test's refused payment shows, so paying 100
        // leaves 309.60.
        assertEquals("309.60", server.store().find("customers", "customerId", "8001").getString("totalPayableAmount"));
        assertEquals("309.6", local("8001").getString("totalPayableAmount"));

        CustomerRun.openCustomer(main, "Meera Kamath");
        // A second payment for the same customer inside a minute is refused with the "just few
        // minutes back" message.
        collect(main, "100");
        assertTrue(AppRun.waitFor(() -> CustomerRun.dialogText().contains("just few minutes back"), 10000));
        // Two rows: the row the store already held plus the first collection; the repeat added
        // none.
        assertEquals(2, server.store().where("payments", "customerId", "8001").size());
        assertEquals("309.60", server.store().find("customers", "customerId", "8001").getString("totalPayableAmount"));
        assertEquals("309.60", local("8001").getString("totalPayableAmount"));
    }

    @Test
    public void aSecondCollectionLeavesNoMoreRequestThreadsRunningThanTheFirst() throws Exception {
        AppRun.server();
        MainActivity main = CustomerRun.customerPage("vijay", "vijay@123", "Meera Kamath");
        collect(main, "100");
        assertTrue(AppRun.waitFor(() -> CustomerRun.dialogText().contains("Collection Status"), 10000));
        AppRun.settle(1500);
        // The count after one collection, once its requests have had 1500 ms to finish, is the
        // baseline.
        long afterOne = requestThreads();

        CustomerRun.openCustomer(main, "Meera Kamath");
        collect(main, "100");
        assertTrue(AppRun.waitFor(() -> CustomerRun.dialogText().contains("just few minutes back"), 10000));
        AppRun.settle(1500);
        // The count must fall back to at most the baseline within 5000 ms, so the second
        // collection must not leave extra dispatcher threads alive; the message shows both counts.
        assertTrue(afterOne + " before, " + requestThreads() + " now", AppRun.waitFor(() -> requestThreads() <= afterOne, 5000));
    }

    @Test
    public void aPaymentThatFailsAfterTheCollectorMovedToAnotherCustomerLeavesTheAppRunning() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = CustomerRun.customerPage("kiran", "kiran@123", "Ganesh Bhat");
        // The upload endpoint fails late, so the failure arrives after the collector has left this
        // customer's hub.
        AppRun.failLate(server, "appupsyncmodified");
        try {
            collect(main, "236");
            main.onBackPressed();
            ((EditText) main.findViewById(R.id.searchCustomer)).setText("Lakshmi");
            AppRun.settle(100);
            CustomerRun.openCustomer(main, "Lakshmi Nayak");
            AppRun.settle(2000);
            // The count stays at one, so the failed upload stored no payment.
            assertEquals(1, server.store().where("payments", "customerId", "7001").size());
        } finally {
            // Closing in finally shuts the server even when an assertion above fails.
            server.close();
        }
    }

    /** The live network threads of the app's Volley request queues. */
    static long requestThreads() {
        // Scans every live thread in the JVM and counts only Volley NetworkDispatcher threads
        // still alive.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void badAmountsAreRefusedBeforeSendingAndARefusedPaymentLeavesTheCustomerAsItWas() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = CustomerRun.customerPage("vijay", "vijay@123", "Meera Kamath");
        EditText amount = CustomerRun.view(R.id.customerCollectAmount);
        EditText phone = CustomerRun.view(R.id.customerMobileNumber);
        // Each row holds the amount, the phone and the error expected on the field that is wrong.
        String[][] refused = {{"", "9880000008", "Enter a valid amount"}, {"1,000", "9880000008", "Enter a valid amount"},
                {".", "9880000008", "Enter Valid Amoumt"}, {"100", "98800.00008", "Enter a valid phone number"}};
        for (String[] input : refused) {
            amount.setText(input[0]);
            phone.setText(input[1]);
            AlertDialog before = CustomerRun.dialog();
            CustomerRun.view(R.id.collectionButton).performClick();
            // Phone messages sit on the phone field, the others on the amount field;
            // String.valueOf turns a missing error into "null" so it fails the comparison instead
            // of throwing.
            assertEquals(input[2], String.valueOf((input[2].contains("phone") ? phone : amount).getError()));
            // The same dialog as before means no confirm dialog opened and nothing was sent.
            assertSame(before, CustomerRun.dialog());
        }

        // A negative amount passes the app's checks; the server refuses it.
        phone.setText("9880000008");
        collect(main, "-50");
        assertTrue(AppRun.waitFor(() -> CustomerRun.dialogText().contains("Your Transaction Failed"), 10000));
        // Only the row the store already held remains, so the refused payment stored nothing.
        assertEquals(1, server.store().where("payments", "customerId", "8001").size());
        // The local balance is still 409.6, untouched by the refused payment.
        assertEquals("409.6", local("8001").getString("totalPayableAmount"));
        AppRun.settle(300);
        assertTrue(AppRun.texts(main), AppRun.texts(main).contains("Meera Kamath\nRR-001\n₹ 409.60"));
    }

    /** Types the amount, taps Collect and answers Yes to the confirm dialog. */
    static void collect(MainActivity main, String amount) {
        CustomerRun.<EditText>view(R.id.customerCollectAmount).setText(amount);
        CustomerRun.view(R.id.collectionButton).performClick();
        // A validation error would leave no confirm dialog, so a bad amount fails here before Yes
        // is tapped.
        assertTrue(CustomerRun.dialogText().startsWith("Confirm"));
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
    }

    static JSONObject last(List<JSONObject> rows) {
        // Fails the test on an empty list instead of letting get throw an index error.
        assertFalse(rows.isEmpty());
        return rows.get(rows.size() - 1);
    }
}
