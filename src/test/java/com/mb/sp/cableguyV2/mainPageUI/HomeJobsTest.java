/*
 * Exercises MainActivity's home tab after login, talking to a ReplacementServer. Each test seeds
 * or edits the server's store, starts the activity through start(), and then reads the home views
 * and the preferences kept by BillingDatabase. home() returns to the tab by way of another tab and
 * waits for the summary again, so a test can edit the store and see the screen follow. Dues
 * payment goes through openDues() and checkout(), which build payment_front_screen_act and the
 * Cashfree CFPaymentActivity and hand the checkout's result back by hand.
 * CFPaymentActivity.answerPaid picks whether that checkout reports paid.
 */
package com.mb.sp.cableguyV2.mainPageUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.CustomerRun.dialog;
import static testing.CustomerRun.navShows;
import static testing.CustomerRun.press;
import static testing.CustomerRun.startedWith;
import static testing.CustomerRun.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.cashfree.pg.ui.web_checkout.CFPaymentActivity;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import app.billing.db.BillingDatabase;
import stubs.server.ReplacementServer;
import stubs.server.Store;
import testing.AppRun;

/** The home tab behind the account check: summary, tiles, update prompt and message, wallets, the operator's dues. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * answerPaid is static, so a value set by one test would carry into the next test in the same
     * JVM; resetting it after each test keeps the default unpaid answer.
     */
    @After
    public void answerUnpaidAgain() {
        CFPaymentActivity.answerPaid = false;
    }

    @Test
    public void homeShowsTheAgentSummaryAndItsTilesOpenTheirScreens() throws Exception {
        ReplacementServer server = AppRun.server();
        // Adds a 150 payment by agent 101, stamped now, so both today's total and the collected
        // total show 150. The pending amount and house count come from the store's seeded rows.
        server.store().insert("payments", new JSONObject().put("transactionId", "T-HOME-1").put("customerId", "5002")
                .put("operator_id", "1").put("agentID", "101").put("collectedAmount", "150").put("collectionTimestamp", Store.now()));
        MainActivity main = start("ravi", "ravi@123");

        String shown = AppRun.texts(main);
        assertTrue(shown, shown.contains("Sunrise Cable Network\nRavi Kumar\nPay Dues"));
        assertEquals("1852", text(main, R.id.collectionAmountPending));
        assertEquals("150", text(main, R.id.collectionAmountCollected));
        assertEquals("150", text(main, R.id.daily_amt));
        assertEquals("1", text(main, R.id.housesPendingCollection));
        assertEquals("Collections close at 7 pm on Saturdays.", text(main, R.id.msg));

        // The unpaid and all tiles both open DashboardFragment in the bottom bar; only the "type"
        // preference, "unpaid" or "all", tells them apart.
        main.findViewById(R.id.un_paid).performClick();
        AppRun.settle(200);
        assertTrue(navShows(main) instanceof DashboardFragment);
        assertEquals("unpaid", pref(main, "type"));
        home(main);
        main.findViewById(R.id.all_cust).performClick();
        AppRun.settle(200);
        assertTrue(navShows(main) instanceof DashboardFragment);
        assertEquals("all", pref(main, "type"));

        // Each row holds a tile id name, the fragment tag it opens, a text that screen shows, and
        // the expected "type1" preference. For example, {"paid","Reports","Monthly
        // Report","Monthly"} means a tap on paid opens "Reports" showing Monthly Report, with
        // type1 set to "Monthly". The ids are looked up by name with getIdentifier, so one loop
        // taps all three.
        String[][] tiles = {{"paid", "Reports", "Monthly Report", "Monthly"}, {"card_patial1", "Reports", "Daily Report", "daily"},
                {"card_comp", "comp_list", "View Complaints", "daily"}};
        for (String[] tile : tiles) {
            // Starts each tile from a freshly loaded home tab; onBackPressed at the end of the
            // loop leaves the opened screen before the next row.
            home(main);
            main.findViewById(main.getResources().getIdentifier(tile[0], "id", main.getPackageName())).performClick();
            AppRun.waitFor(() -> AppRun.texts(main).contains(tile[2]), 5000);
            assertNotNull(tile[0], main.getSupportFragmentManager().findFragmentByTag(tile[1]));
            assertEquals(View.GONE, main.findViewById(R.id.bottom_navigation_bar).getVisibility());
            assertTrue(tile[0] + ": " + AppRun.texts(main), AppRun.texts(main).contains(tile[2]));
            assertEquals(tile[3], pref(main, "type1"));
            main.onBackPressed();
        }
    }

    @Test
    public void updatePromptWhenTheServersVersionDiffers() throws Exception {
        ReplacementServer server = AppRun.server();
        // A server version of "41", different from the app's, makes the home tab show the update
        // prompt.
        server.store().find("operators", "operatorId", "1").put("version", "41");
        MainActivity main = start("ravi", "ravi@123");

        AlertDialog prompt = dialog("A New Updated Apk Released please Update");
        assertNotNull(prompt);
        // The negative button opens the store page with ACTION_VIEW but stores nothing, so the
        // prompt comes back on the next home visit.
        press(prompt, DialogInterface.BUTTON_NEGATIVE);
        Intent store = startedWith(main, Intent.ACTION_VIEW);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.mb.sp.cableguyV2", store.getDataString());

        home(main);
        prompt = dialog("A New Updated Apk Released please Update");
        assertNotNull("Update Now does not silence the prompt", prompt);
        // The positive button stores "n" under app_check, and after that the home tab skips the
        // prompt.
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals("n", pref(main, "app_check"));
        home(main);
        assertNull("Remind Later silences it", dialog("A New Updated Apk Released please Update"));
    }

    @Test
    public void noPromptOnTheSameVersionAndTheServerMessageOnlyOnce() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = start("ravi", "ravi@123");
        // With the seeded version, the shown version equals the AppVersion preference and no
        // update prompt appears.
        assertEquals(pref(main, "AppVersion"), text(main, R.id.version_v));
        assertNull(dialog("A New Updated Apk Released please Update"));

        // The operator's message is shown in a dialog titled with the company name. OK stores the
        // message text in msg_check, so only a message with different text is shown again, as the
        // last lines check.
        AlertDialog message = dialog("Collections close at 7 pm on Saturdays.");
        assertEquals("Message from Northwind Services", String.valueOf(shadowOf(message).getTitle()));
        press(message, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Collections close at 7 pm on Saturdays.", pref(main, "msg_check"));
        home(main);
        assertNull("a message is shown once", dialog("Collections close at 7 pm on Saturdays."));

        server.store().find("operators", "operatorId", "1").put("message", "Office closed on Monday.");
        home(main);
        assertNotNull("a new message is shown", dialog("Office closed on Monday."));
    }

    @Test
    public void walletOfAnMsoid4OperatorComesFromThePlatformToken() throws Exception {
        ReplacementServer server = AppRun.server();
        // Show_lco "Y" makes home fetch the wallet. For this msoid 4 operator, the balance comes
        // through a platform token saved in platformTokens. Its access token is kept in the
        // "access" preference with a "Bearer " prefix, sub_lco becomes "N", and a sync duration is
        // written to BillingDatabase.
        server.store().find("operators", "operatorId", "1").put("Show_lco", "Y");
        MainActivity main = start("ravi", "ravi@123");
        assertTrue(AppRun.waitFor(() -> text(main, R.id.lco_bal).length() > 0, 10000));

        assertEquals("LCO Balance :2500", text(main, R.id.lco_bal));
        assertTrue(main.findViewById(R.id.lco_bal).isShown());
        assertEquals("N", pref(main, "sub_lco"));
        JSONObject token = server.store().rows("platformTokens").get(0);
        assertEquals("SUN-LCO-01", token.getString("lco"));
        assertEquals("Bearer " + token.getString("access_token"), pref(main, "access"));
        BillingDatabase db = new BillingDatabase(main);
        db.openDatabase();
        assertTrue(db.getNxtSyncDuration().has("duration"));
        db.close();

        // The stored balance changes to 2300 and home is visited again. The new figure shows while
        // platformTokens still holds one row, so the first visit's token is reused.
        server.store().find("platformLcos", "lcousername", "SUN-LCO-01").put("balance", "2300");
        home(main);
        assertTrue(AppRun.waitFor(() -> text(main, R.id.lco_bal).equals("LCO Balance :2300"), 10000));
        assertEquals("the token is kept for 40 minutes", 1, server.store().rows("platformTokens").size());
    }

    @Test
    public void walletOfASubLcoFromTheBackendElseFromInCable() throws Exception {
        ReplacementServer server = AppRun.server();
        // This login is a sub LCO: its balance of 350 comes from the backend, no platform token is
        // fetched, and sub_lco is "Y".
        MainActivity main = start("anil", "anil@123");
        assertTrue(AppRun.waitFor(() -> text(main, R.id.lco_bal).length() > 0, 10000));
        assertEquals("LCO Balance :350", text(main, R.id.lco_bal));
        assertEquals("Y", pref(main, "sub_lco"));
        assertEquals(0, server.store().rows("platformTokens").size());

        // Another login whose wallet comes from InCable: a token is stored for lco FR5005, the
        // balance 900 is shown and sub_lco stays "N".
        MainActivity other = start("deepa", "deepa@123");
        assertTrue(AppRun.waitFor(() -> text(other, R.id.lco_bal).equals("LCO Balance :900"), 10000));
        assertEquals("FR5005", server.store().rows("platformTokens").get(0).getString("lco"));
        assertEquals("N", pref(other, "sub_lco"));
        // The InCable token answers on the InCable host only.
        HttpURLConnection nxt = (HttpURLConnection) new URL("https://mereapneapi.nxtdigital.in/external/lco/v1/lco/wallet").openConnection();
        nxt.setRequestProperty("Authorization", pref(other, "access"));
        assertEquals("401", new JSONObject(new String(nxt.getInputStream().readAllBytes(), "UTF-8")).getString("errorcode"));
    }

    @Test
    public void payDuesFromHomeGoesThroughTheCheckoutWhichAnswersUnpaid() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = start("ravi", "ravi@123");
        payment_front_screen_act pay = openDues(main);
        // The dues screen shows the operator's remaining balance of 4500, and checkout() creates
        // one Cashfree order for that amount.
        assertTrue(AppRun.texts(pay).contains("Amount Pending : 4500"));

        Object[] unpaid = checkout(pay);
        // With answerPaid false, the checkout reports CANCELLED and the order stays ACTIVE in the
        // store.
        assertEquals("Payment not completed : CANCELLED", pay.statusText.getText().toString());
        JSONObject order = server.store().rows("cashfreeOrders").get(0);
        assertEquals("4500", order.getString("orderAmount"));
        assertEquals("ACTIVE", order.getString("status"));
        // A SUCCESS answer for the order the gateway cancelled is not captured.
        shadowOf(pay).receiveResult((Intent) unpaid[0], Activity.RESULT_OK, new Intent().putExtra("txStatus", "SUCCESS"));
        // Waits for the capture request itself, so the balance check below runs after the server
        // has answered it; the balance stays 4500 and the pay screen stays open.
        assertTrue(AppRun.waitFor(() -> server.store().find("requests", "path", "/prod/cashfree_capture") != null, 10000));
        assertEquals("4500", server.store().find("operators", "operatorId", "1").getString("remainingBalance"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void paidDuesAreCapturedOnceAndOnlyAMainAgentSeesPayDues() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity meena = start("meena", "meena@123");
        // This login is not a main agent, so the Pay Dues button is gone.
        assertEquals(View.GONE, meena.findViewById(R.id.pay).getVisibility());

        // Set before the checkout, so CFPaymentActivity reports paid: the order becomes PAID and
        // the operator's remainingBalance drops from 4500 to 0.
        CFPaymentActivity.answerPaid = true;
        MainActivity main = start("ravi", "ravi@123");
        payment_front_screen_act pay = openDues(main);
        Object[] paid = checkout(pay);
        assertTrue(AppRun.waitFor(() -> dialog("Payment Success") != null, 10000));
        JSONObject order = server.store().rows("cashfreeOrders").get(0);
        assertEquals("PAID", order.getString("status"));
        assertEquals("0", server.store().find("operators", "operatorId", "1").getString("remainingBalance"));

        // OK on the success dialog stores remainingBalance 0 locally, finishes the pay screen and
        // starts MainActivity.
        press(dialog("Payment Success"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", pref(pay, "remainingBalance"));
        assertTrue(pay.isFinishing());
        assertNotNull(startedWith(pay, MainActivity.class.getName()));

        // Puts 500 back on the server and hands the same paid result to the pay screen again; the
        // balance staying 500 shows that the already-captured order is not captured a second time.
        server.store().find("operators", "operatorId", "1").put("remainingBalance", "500");
        shadowOf(pay).receiveResult((Intent) paid[0], (Integer) paid[1], (Intent) paid[2]);
        AppRun.settle(1500);
        assertEquals("the same order is not captured twice", "500",
                server.store().find("operators", "operatorId", "1").getString("remainingBalance"));
    }

    // ---- helpers ----

    private static MainActivity start(String user, String password) {
        // Builds MainActivity from the intent given by AppRun.behindTheCheck and waits up to 10
        // seconds for version_v to fill, which marks the home summary as loaded.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.behindTheCheck(user, password)).setup().get();
        assertTrue(AppRun.waitFor(() -> text(main, R.id.version_v).length() > 0, 10000));
        return main;
    }

    /** Back to the home tab by the bottom bar (leaving it first), until its summary has come again. */
    private static void home(MainActivity main) {
        // Leaving for the settings tab first makes the home tap rebuild the tab, so the wait below
        // stands for a new load that reflects any store edit.
        main.findViewById(R.id.navigation_settings).performClick();
        AppRun.settle(100);
        main.findViewById(R.id.navigation_home).performClick();
        assertTrue(AppRun.waitFor(() -> text(main, R.id.version_v).length() > 0, 10000));
    }

    /**
     * Robolectric only records started activities, so the intent MainActivity started for
     * payment_front_screen_act is taken and that activity is built from it here.
     */
    private static payment_front_screen_act openDues(MainActivity main) {
        main.findViewById(R.id.pay).performClick();
        Intent next = startedWith(main, payment_front_screen_act.class.getName());
        return Robolectric.buildActivity(payment_front_screen_act.class, next).setup().get();
    }

    /**
     * Pay Now: the token call, the checkout started for a result, its answer handed back to the pay screen.
     * Returns the checkout's intent, result code and result data.
     */
    private static Object[] checkout(payment_front_screen_act pay) {
        pay.findViewById(R.id.pay_button).performClick();
        // A one-slot array, because the lambda can only capture effectively final locals. It keeps
        // the first for-result intent that names CFPaymentActivity; other intents taken from the
        // queue are dropped.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        assertTrue(AppRun.waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(pay).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getClassName().equals(CFPaymentActivity.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        }, 10000));
        CFPaymentActivity checkout = Robolectric.buildActivity(CFPaymentActivity.class, started[0].intent).setup().get();
        // The checkout finishes on its own with its answer; waiting for isFinishing makes its
        // result code and data readable.
        assertTrue(AppRun.waitFor(checkout::isFinishing, 5000));
        shadowOf(pay).receiveResult(started[0].intent, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
        AppRun.settle(300);
        // Returns the same three values handed to the pay screen, so a test can replay the result
        // later, as the capture-once test does.
        return new Object[]{started[0].intent, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent()};
    }

    private static String pref(android.content.Context context, String key) {
        return BillingDatabase.getPreference(context, key);
    }
}
