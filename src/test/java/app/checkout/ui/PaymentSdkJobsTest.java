/*
 * Runs the payment SDK inside the app against the replacement server. It checks what the checkout
 * answers, what the server's order rows record, and how the SDK's stored events and crashes are
 * uploaded and then deleted. Most tests either reach the checkout through the top-up screen
 * (openTopUp, then pay) or start it directly through doPayment (startPayment, then waiting). The
 * checkout's result is handed back with answer(). Each test first resets the SDK's static
 * singletons, so every run starts from an empty event store. rows() counts what is still stored on
 * the store's own executor.
 */
package app.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.CustomerRun.dialog;
import static testing.CustomerRun.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.widget.EditText;

import com.cashfree.pg.CFPaymentService;
import com.cashfree.pg.ui.web_checkout.CFPaymentActivity;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.mainPageUI.sub_lco_activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import app.billing.db.BillingDatabase;
import app.checkout.bridge.OtpBridge;
import app.checkout.bridge.PaymentResponseBridge;
import app.checkout.bridge.UpiAppBridge;
import app.core.Strings;
import app.core.event.EventReporter;
import app.core2.AppContext;
import app.core2.CrashReporter;
import app.payment.storage.JsonStore;
import stubs.server.ReplacementServer;
import storage.db.DatabaseManager;
import testing.AppRun;

/**
 * The payment SDK inside the app: the checkout (CheckoutActivity through the CFPaymentActivity stand-in)
 * from the sub-LCO wallet top-up, the checkout page's bridges, the gateway's order calls, and the events and crashes
 * the SDK stores and uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentSdkJobsTest {
    /**
     * Path on which the server receives the SDK's event uploads; one test makes this path fail
     * every request.
     */
    private static final String UPLOAD = "pgbillpayuiapi/exceptions/sentry/v1/androidParseDataToSentry";

    /** The SDK keeps its store, reporter and order in statics: each test starts a fresh process's SDK. */
    @Before
    public void freshSdk() {
        // Nulling each static singleton forces the next SDK call to build it again, so stored rows
        // and the saved order from an earlier test cannot leak into this one.
        EventReporter.instance = null;
        DatabaseManager.instance = null;
        AppContext.instance = null;
        JsonStore.store = null;
        Strings.reset();
        CFPaymentActivity.answerPaid = false;
    }

    /**
     * answerPaid is static, so it is reset after each test as well as before, and no paid answer
     * outlives the test that set it.
     */
    @After
    public void answerUnpaidAgain() {
        CFPaymentActivity.answerPaid = false;
    }

    @Test
    public void walletTopUpReachesTheCheckoutUploadsItsEventsAndComesBackUnpaid() throws Exception {
        ReplacementServer server = AppRun.server();
        // The operator's wallet starts at 350, which the credit check in the paid test below
        // builds on.
        sub_lco_activity topUp = openTopUp();
        assertEquals("Wallet Balance : 350", text(topUp, R.id.wallet_balance));

        // Pays 500 and runs the checkout until it is finishing. With answerPaid false, the
        // checkout answers cancelled.
        CFPaymentActivity checkout = pay(topUp, "500");
        assertEquals("the order comes from the session doPayment saved", topUp.orderId, checkout.params.get("orderId"));
        Intent result = shadowOf(checkout).getResultIntent();
        // A cancelled payment comes back as RESULT_CANCELED, with its txStatus and type given as
        // extras on the result intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(checkout).getResultCode());
        assertEquals("CANCELLED", result.getStringExtra("txStatus"));
        assertEquals("CashFreeResponse", result.getStringExtra("type"));
        assertTrue(checkout.cancelButtonEnabled);
        // The checkout's session preferences are empty once it has answered, so no saved session
        // is left for a later checkout.
        assertTrue(checkout.getSharedPreferences("cf_payment_session", 0).getAll().isEmpty());

        // Delivering the checkout's result to the top-up screen makes the screen check the order
        // and show the last-transaction dialog.
        answer(topUp, checkout);
        assertTrue(AppRun.waitFor(() -> dialog("Your Last transaction is CANCELLED") != null, 10000));
        assertEquals("Last payment: CANCELLED", text(topUp, R.id.payment_status));
        // The order row keeps the purpose of the payment and both the gateway and checkout
        // statuses. The wallet stays at 350 because nothing was paid.
        JSONObject order = server.store().find("cashfreeOrders", "orderId", topUp.orderId);
        assertEquals("SUB_LCO_WALLET", order.getString("purpose"));
        assertEquals("CANCELLED", order.getString("gatewayStatus"));
        assertEquals("CANCELLED", order.getString("checkoutStatus"));
        assertEquals("350", server.store().find("operators", "operatorId", "2").getString("wallet_balance"));

        // Uploads are found by the order's token, since each batch is recorded under the payment
        // token.
        JSONObject upload = upload(server, order.getString("cftoken"));
        assertEquals("REPLACEMENT-APP", upload.getString("appID"));
        assertEquals("40", upload.getString("release"));
        assertEquals("[WEB_UPI_APPS_LIST_SHOWN, WEB_UPI_APP_OPENED]", names(upload.getJSONArray("events")));
        // Both event tables are summed, so the wait ends only when the payment events and the user
        // events for this token are all gone.
        assertTrue("rows are deleted after the 2xx answer",
                AppRun.waitFor(() -> rows("PAYMENT_EVENT", order.optString("cftoken")) + rows("USER_EVENT", order.optString("cftoken")) == 0, 5000));
    }

    @Test
    public void aPaidTopUpIsVerifiedByTheGatewayAndCreditsTheWalletOnce() throws Exception {
        ReplacementServer server = AppRun.server();
        // Makes the checkout answer paid, so the gateway row records SUCCESS and a reference id
        // that the result intent must repeat.
        CFPaymentActivity.answerPaid = true;
        sub_lco_activity topUp = openTopUp();
        CFPaymentActivity checkout = pay(topUp, "500");
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        JSONObject order = server.store().find("cashfreeOrders", "orderId", topUp.orderId);
        assertEquals("SUCCESS", order.getString("gatewayStatus"));
        assertEquals(order.getString("referenceId"), shadowOf(checkout).getResultIntent().getStringExtra("referenceId"));

        answer(topUp, checkout);
        assertTrue(AppRun.waitFor(() -> dialog("Your Last Transaction is SUCCESS") != null, 10000));
        assertEquals("PAID", order.getString("status"));
        // 350 + 500 = 850: the wallet is credited with the top-up amount once the order is PAID.
        assertEquals("850", server.store().find("operators", "operatorId", "2").getString("wallet_balance"));

        // Dismissing the dialog and delivering the same result again repeats the check for an
        // order that is already PAID; the balance must stay at 850.
        dialog("Your Last Transaction is SUCCESS").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answer(topUp, checkout);
        assertTrue(AppRun.waitFor(() -> dialog("Your Last Transaction is SUCCESS") != null, 10000));
        assertEquals("the same order is not credited twice", "850",
                server.store().find("operators", "operatorId", "2").getString("wallet_balance"));
        // The wait on the upload comes before the count, so the empty PAYMENT_EVENT table (counted
        // across all tokens) shows the rows were sent and then removed.
        upload(server, order.getString("cftoken"));
        assertTrue(AppRun.waitFor(() -> rows("PAYMENT_EVENT", null) == 0, 5000));
    }

    @Test
    public void checkoutRefusesAnEmptyOrderAndARestartedOne() throws Exception {
        ReplacementServer server = AppRun.server();
        // Started with no extras, the checkout has no order details and finishes on its own during
        // setup.
        CFPaymentActivity empty = Robolectric.buildActivity(CFPaymentActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        // Even this refusal answers RESULT_OK, with txStatus PENDING and a txMsg that begins with
        // internal-sdk-error.
        assertEquals(Activity.RESULT_OK, shadowOf(empty).getResultCode());
        assertEquals("PENDING", shadowOf(empty).getResultIntent().getStringExtra("txStatus"));
        assertTrue(shadowOf(empty).getResultIntent().getStringExtra("txMsg").startsWith("internal-sdk-error"));
        // The refusal is reported as its own event log without any create-order request, so it
        // happens before any gateway call.
        assertTrue(AppRun.waitFor(() -> server.store().rows("sdkEventLogs").size() == 1, 5000));
        assertEquals("[ORDER_DETAILS_EMPTY_ERROR, PENDING]", names(server.store().rows("sdkEventLogs").get(0).getJSONArray("events")));
        assertEquals(0, server.store().where("requests", "path", "/" + CFPaymentActivity.CREATE_ORDER_PATH).size());

        // recreate() tears down and rebuilds the activity. The rebuilt checkout refuses to carry
        // on and answers PENDING with the order id T-ORDER-1.
        ActivityController<CFPaymentActivity> first = Robolectric.buildActivity(CFPaymentActivity.class, startPayment(server)).setup();
        first.recreate();
        CFPaymentActivity restarted = first.get();
        assertTrue(restarted.isFinishing());
        assertEquals("PENDING", shadowOf(restarted).getResultIntent().getStringExtra("txStatus"));
        assertEquals("T-ORDER-1", shadowOf(restarted).getResultIntent().getStringExtra("orderId"));
        // The second refusal adds the log at index 1, after the one for the empty order.
        assertTrue(AppRun.waitFor(() -> server.store().rows("sdkEventLogs").size() == 2, 5000));
        assertEquals("[ACTIVITY_RESTART_ERROR, PENDING]", names(server.store().rows("sdkEventLogs").get(1).getJSONArray("events")));
        assertTrue("both refusals' events are uploaded", AppRun.waitFor(() -> rows("PAYMENT_EVENT", null) == 0, 10000));
    }

    @Test
    public void exitDialogCancelsThePaymentAndReportsTheExit() throws Exception {
        ReplacementServer server = AppRun.server();
        // Built with waiting(), the checkout is on screen before the gateway's answer has been
        // processed, so the back press meets a payment still in progress.
        CFPaymentActivity checkout = waiting(startPayment(server));
        checkout.onBackPressed();
        AlertDialog exit = checkout.exitDialog;
        assertTrue(exit.isShowing());
        assertEquals("Exiting payment", String.valueOf(shadowOf(exit).getTitle()));
        assertEquals("Are you sure you want to exit payment?", String.valueOf(shadowOf(exit).getMessage()));
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the positive click run before the result is read.
        AppRun.settle(300);

        assertTrue(checkout.isFinishing());
        Intent result = shadowOf(checkout).getResultIntent();
        assertEquals("CANCELLED", result.getStringExtra("txStatus"));
        assertEquals("T-ORDER-1", result.getStringExtra("orderId"));
        assertEquals("the exit's answer, not the page's", null, result.getStringExtra("txMsg"));
        assertTrue(AppRun.waitFor(() -> server.store().rows("sdkEventLogs").size() == 1, 5000));
        String reported = names(server.store().rows("sdkEventLogs").get(0).getJSONArray("events"));
        // Only the end of the event list is fixed: the exit event followed by the CANCELLED
        // status.
        assertTrue(reported, reported.endsWith("NAV_BACK_EXIT, CANCELLED]"));
        // The event log and the token's upload carry the same names in the same order.
        assertEquals(reported, names(upload(server, "CFTOKEN-T1").getJSONArray("events")));
    }

    @Test
    public void uploadAnsweredWithAServerErrorKeepsTheRowsUntilAnUploadSucceeds() throws Exception {
        ReplacementServer server = AppRun.server();
        // Every upload now fails with an exception on the server, so the SDK has to keep its
        // stored rows.
        server.handle((call, store) -> {
            throw new IllegalStateException("event store unavailable");
        }, UPLOAD);
        try {
            finish(Robolectric.buildActivity(CFPaymentActivity.class, startPayment(server)).setup().get());
            // A single upload attempt is seen. The one payment event and the two user events then
            // stay stored under the token.
            assertTrue(AppRun.waitFor(() -> server.store().where("requests", "path", "/" + UPLOAD).size() == 1, 10000));
            AppRun.settle(300);
            assertEquals(1, rows("PAYMENT_EVENT", "CFTOKEN-T1"));
            assertEquals(2, rows("USER_EVENT", "CFTOKEN-T1"));
        } finally {
            // Closing the failing server in finally shuts it down even when an assertion above
            // fails.
            server.close();
        }

        // The new server answers uploads normally. An empty checkout, which finishes at once, is
        // enough for the kept rows to be sent with its own events.
        ReplacementServer restarted = AppRun.server();
        finish(Robolectric.buildActivity(CFPaymentActivity.class).setup().get());
        String uploaded = names(upload(restarted, "CFTOKEN-T1").getJSONArray("events"));
        // The events kept from the failed upload come first in the batch, ahead of those the
        // second checkout adds.
        assertTrue(uploaded, uploaded.startsWith("[WEB_UPI_APPS_LIST_SHOWN, WEB_UPI_APP_OPENED, "));
        assertTrue(AppRun.waitFor(() -> rows("PAYMENT_EVENT", "CFTOKEN-T1") + rows("USER_EVENT", "CFTOKEN-T1") == 0, 5000));
    }

    @Test
    public void crashInTheCheckoutIsStoredAndUploadedWithItsPayment() throws Exception {
        ReplacementServer server = AppRun.server();
        CFPaymentActivity checkout = waiting(startPayment(server));
        // The SDK's crash reporter keeps the previous default handler to pass crashes on to.
        assertNotNull("a crash is passed on", CrashReporter.InstanceHolder.instance.defaultHandler);
        // Calling paymentResponse with an empty JSON object on a separate thread crashes in the
        // result sender. Joining the thread means the crash has been handled before the wait
        // below.
        Thread page = new Thread(() -> new PaymentResponseBridge(checkout).paymentResponse("{}"), "JavaBridge");
        page.start();
        page.join();
        // The crash is stored as one USER_EXCEPTION row under the payment's token.
        assertTrue(AppRun.waitFor(() -> rows("USER_EXCEPTION", "CFTOKEN-T1") == 1, 5000));

        // Waits for the checkout to finish. The upload then carries the stored exception as fatal,
        // together with its culprit and its exception type.
        finish(checkout);
        JSONArray exceptions = upload(server, "CFTOKEN-T1").getJSONArray("exceptions");
        assertEquals(1, exceptions.length());
        assertEquals("fatal", exceptions.getJSONObject(0).getString("level"));
        assertEquals("app.checkout.ui.PaymentResultSender in sendResult", exceptions.getJSONObject(0).getString("culprit"));
        assertEquals("NullPointerException", exceptions.getJSONObject(0).getJSONArray("values").getJSONObject(0).getString("type"));
        assertTrue(AppRun.waitFor(() -> rows("USER_EXCEPTION", "CFTOKEN-T1") == 0, 5000));
    }

    @Test
    public void pageBridgesListAndOpenTheUpiAppHoldTheCancelButtonAndSendTheResult() throws Exception {
        ReplacementServer server = AppRun.server();
        CFPaymentActivity checkout = waiting(startPayment(server));
        // Registers one activity that handles ACTION_VIEW for upi: links, so the page's app list
        // has an entry for its package.
        ComponentName upiApp = new ComponentName("in.upi.pay", "in.upi.pay.PayActivity");
        shadowOf(checkout.getPackageManager()).addActivityIfNotPresent(upiApp);
        IntentFilter upi = new IntentFilter(Intent.ACTION_VIEW);
        upi.addCategory(Intent.CATEGORY_DEFAULT);
        upi.addDataScheme("upi");
        shadowOf(checkout.getPackageManager()).addIntentFilterForActivity(upiApp, upi);

        UpiAppBridge page = new UpiAppBridge(checkout);
        String link = "upi://pay?am=300&tr=T-ORDER-1";
        assertEquals("in.upi.pay", new JSONArray(page.getAppList(link)).getJSONObject(0).getString("appPackage"));
        // The two cancel-button calls flip the flag the checkout keeps for its cancel button.
        page.disableCancelButton();
        assertFalse(checkout.cancelButtonEnabled);
        // openApp starts the chosen package for a result, with request code 9901 and the link as
        // the intent data.
        assertEquals(true, page.openApp("in.upi.pay", link));
        ShadowActivity.IntentForResult opened = shadowOf(checkout).getNextStartedActivityForResult();
        assertEquals(9901, opened.requestCode);
        assertEquals(upiApp, opened.intent.getComponent());
        assertEquals(link, opened.intent.getDataString());
        new OtpBridge(checkout).showOTPScreen(6, 30);
        page.enableCancelButton();
        assertTrue(checkout.cancelButtonEnabled);

        // Text that is not JSON is refused with "false", and the checkout keeps running.
        assertEquals("false", page.paymentResult("not a result"));
        assertFalse(checkout.isFinishing());
        // A parsed FAILED result finishes the checkout with RESULT_CANCELED and passes the page's
        // txMsg through.
        assertEquals("true", page.paymentResult("{\"orderId\":\"T-ORDER-1\",\"txStatus\":\"FAILED\",\"txMsg\":\"Declined\"}"));
        assertTrue(checkout.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(checkout).getResultCode());
        assertEquals("Declined", shadowOf(checkout).getResultIntent().getStringExtra("txMsg"));
        JSONArray events = upload(server, "CFTOKEN-T1").getJSONArray("events");
        // The third event, the one for the opened app, carries the app's package name as its data.
        assertEquals("[WEB_UPI_APPS_LIST_SHOWN, WEB_UPI_APPS_LIST_SHOWN, WEB_UPI_APP_OPENED]", names(events));
        assertEquals("in.upi.pay", events.getJSONObject(2).getString("data"));
    }

    // ---- helpers ----

    /** Behind the check as anil (a sub-LCO), the reports tab's wallet card opens the top-up screen. */
    private static sub_lco_activity openTopUp() {
        // Logs in through MainActivity and waits until the login sync has stored sub_lco as Y
        // before it uses the reports tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.behindTheCheck("anil", "anil@123")).setup().get();
        assertTrue(AppRun.waitFor(() -> BillingDatabase.getPreference(main, "sub_lco").equals("Y"), 15000));
        main.findViewById(R.id.navigation_reports).performClick();
        AppRun.settle(200);
        assertTrue(main.findViewById(R.id.add_wallet1).isShown());
        main.findViewById(R.id.add_wallet1).performClick();
        // Builds the top-up activity from the intent MainActivity started, so it receives the same
        // extras.
        sub_lco_activity topUp = Robolectric.buildActivity(sub_lco_activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(AppRun.waitFor(() -> text(topUp, R.id.wallet_balance).length() > 0, 10000));
        return topUp;
    }

    /** Pay with an amount: the checkout the screen starts for a result, run until it has answered. */
    private static CFPaymentActivity pay(sub_lco_activity topUp, String amount) {
        ((EditText) topUp.findViewById(R.id.topup_amount)).setText(amount);
        topUp.findViewById(R.id.pay_button).performClick();
        // The one-element array lets the lambda keep the intent it finds. Activities started with
        // any request code other than the payment service's are skipped while polling.
        Intent[] started = new Intent[1];
        assertTrue(AppRun.waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(topUp).getNextStartedActivityForResult();
            if (next != null && next.requestCode == CFPaymentService.REQ_CODE) {
                started[0] = next.intent;
            }
            return started[0] != null;
        }, 10000));
        // Runs the checkout from the captured intent and returns it only once it is finishing.
        return finish(Robolectric.buildActivity(CFPaymentActivity.class, started[0]).setup().get());
    }

    /** The checkout on screen with the main looper not yet run: the page waits for the gateway's answer. */
    private static CFPaymentActivity waiting(Intent intent) {
        // Drives the lifecycle to resume without idling the main looper, so the gateway's answer
        // has not been applied yet.
        return Robolectric.buildActivity(CFPaymentActivity.class, intent).create().start().postCreate(null).resume().get();
    }

    private static CFPaymentActivity finish(CFPaymentActivity checkout) {
        // Fails the test if the checkout has not started finishing within 10 seconds.
        assertTrue(AppRun.waitFor(checkout::isFinishing, 10000));
        return checkout;
    }

    /** The checkout's answer handed back to the screen that started it. */
    private static void answer(sub_lco_activity topUp, CFPaymentActivity checkout) {
        // Hands the top-up screen the checkout's own launch intent, result code and result intent,
        // as if the activity it started for a result had returned.
        shadowOf(topUp).receiveResult(checkout.getIntent(), shadowOf(checkout).getResultCode(),
                shadowOf(checkout).getResultIntent());
    }

    /** doPayment as the app calls it, for an order (T-ORDER-1, 300) the payment backend issued; the checkout's intent. */
    private static Intent startPayment(ReplacementServer server) throws Exception {
        // Seeds the server with the order that doPayment names: T-ORDER-1 for 300, under operator
        // 2 and token CFTOKEN-T1.
        server.store().insert("cashfreeOrders", new JSONObject().put("orderId", "T-ORDER-1").put("orderAmount", "300")
                .put("operator_id", "2").put("cftoken", "CFTOKEN-T1").put("status", "ACTIVE"));
        // A bare activity hosts doPayment. The intent it starts for a result is the checkout's
        // launch intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("appId", "REPLACEMENT-APP");
        params.put("orderId", "T-ORDER-1");
        params.put("orderAmount", "300");
        CFPaymentService.getCFPaymentServiceInstance().doPayment(host, params, "CFTOKEN-T1", "PROD");
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /** The SDK's event batch the server recorded for a payment token (waits for it). */
    private static JSONObject upload(ReplacementServer server, String token) {
        // Looks the upload up again after the wait, because the lambda's result is not kept.
        assertTrue(AppRun.waitFor(() -> server.store().find("sdkUploads", "token", token) != null, 10000));
        return server.store().find("sdkUploads", "token", token);
    }

    /** Rows of an SDK store table for a token (null: all), counted on the store's own queue. */
    private static long rows(String table, String token) {
        // Runs the count on the store's executor and waits for it, so writes already queued there
        // are counted. The SDK tables keep the token in _id. Any failure becomes an AssertionError
        // so the test fails.
        DatabaseManager manager = DatabaseManager.instance;
        try {
            return manager.executor.submit(() -> DatabaseUtils.queryNumEntries(manager.helper.getReadableDatabase(),
                    table, token == null ? null : "_id = ?", token == null ? null : new String[]{token})).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Joins the event names in the shape of List.toString(). For example, two events give
     * "[WEB_UPI_APPS_LIST_SHOWN, WEB_UPI_APP_OPENED]".
     */
    private static String names(JSONArray events) throws Exception {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < events.length(); i++) {
            out.append(i == 0 ? "" : ", ").append(events.getJSONObject(i).getString("name"));
        }
        return "[" + out + "]";
    }
}
