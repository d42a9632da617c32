/*
 * Drives the add-channel flows end to end under Robolectric against a ReplacementServer. Each test
 * logs in to a customer hub through NxtRun, opens an add-channel page, taps packs and confirms the
 * total popup. It then checks both the UI text and what the server recorded. The server's store
 * rows (planChanges, packQueue, platformLcos, customers) and its call log are the state the
 * assertions read, so every test starts from a fresh AppRun.server(). Steps follow the page's
 * order: the page must have loaded its active packs before icons are tapped, and the confirmation
 * popup must be accepted before the Success or ERROR alert appears.
 */
package app.nxt.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.billing.db.BillingDatabase;
import stubs.server.ReplacementServer;
import testing.AppRun;
import testing.CustomerRun;

/**
 * Add channels for MSOID 4/5 customers: NxtAddChannelPage ("Add_channel_NXT") from the hub, with the platform
 * wallet, the plan sent to the platform and its result reported to the backend; ModifyPacksFragment4
 * ("Add_channel_brds1") from the pack page.
 */
@RunWith(RobolectricTestRunner.class)
public class NxtAddChannelJobsTest {

    @Test
    public void addingAChannelForAnNxtCustomerActivatesItOnThePlatformAndReportsIt() throws Exception {
        // A fresh server per test keeps rows written by one test, such as planChanges or
        // packQueue, from showing up in another.
        ReplacementServer server = AppRun.server();
        MainActivity main = NxtRun.hub("ravi", "ravi@123", "Asha Rao");
        main.findViewById(R.id.add_ch).performClick();
        // The predicate waits until the page has filled activePacks, so the taps below act on the
        // loaded lists.
        NxtAddChannelPage page = NxtRun.open(main, NxtAddChannelPage.class, p -> p.activePacks != null);
        assertEquals("Add_channel_NXT", page.getTag());
        // The operator wallet balance is cached in preferences under lcobal when the page loads;
        // the low-wallet test reads the same key to see a changed balance.
        assertEquals("2500", BillingDatabase.getPreference(main, "lcobal"));
        NxtRun.tapIcon(page.bouquetPacksLayout, "Sports Plus");
        // The selected list shows the picked pack's name, its price and two labels, each on its
        // own line as AppRun.texts joins them.
        assertEquals("Sports Plus\n70.8\nHD\nADN\n", AppRun.texts(page.activePacksLayout));
        main.findViewById(R.id.applyPacksButton).performClick();
        // With one pack picked, the popup total is that pack's 70.8 written with two decimals as
        // 70.80.
        assertEquals("TOTAL PACK AMT IS Rs.70.80  CLICK OK TO ADD PACK  ", NxtRun.popupOk());

        assertEquals("Success\nYour Request has Submitted Successfully", NxtRun.alert("Success"));
        // The backend add request carries the box id, the customer number and the pack id, joined
        // here in that order.
        JSONObject added = NxtRun.calls(server, "mobile-add-channel").get(0);
        assertEquals("9001 5001 1003", added.getString("stb_id") + " " + added.getString("cust_num") + " "
                + added.getJSONArray("pack_details").getJSONObject(0).getString("packId"));
        JSONObject change = server.store().rows("planChanges").get(0);
        // The platform leg is stored as a planChanges row: a NEW activation of the pack's platform
        // plan code for the customer's platform id, with the initiator recorded.
        assertEquals("mereapneapi.nxtdigital.in NXT100501 NEW [{\"plan_code\":\"NXS020\"}] MA", change.getString("host") + " "
                + change.getString("customer_id") + " " + change.getString("activation_type") + " " + change.get("planlist")
                + " " + change.getString("initiator"));
        // The contract id is not fixed, so it is read from the platform's result and the next
        // checks match it exactly.
        String contract = change.getJSONArray("result").getJSONObject(0).getString("contract_id");
        JSONObject report = NxtRun.calls(server, "nxt_update_status").get(0);
        // Flag A marks a successful activation in the status report, which hands the same contract
        // id back to the backend.
        assertEquals("A " + contract, report.getString("flag") + " " + report.getJSONArray("nxt_result").getJSONObject(0).getString("contract_id"));
        // The box's pack record ends up Active and holds the platform's contract id.
        assertEquals("Active " + contract, NxtRun.boxPack(server, "9001", "1003").getString("status") + " "
                + NxtRun.boxPack(server, "9001", "1003").getString("contract_id"));
        // The operator wallet falls from 2500 to 2440, by 60, while the customer was shown 70.80.
        assertEquals("2440", server.store().find("platformLcos", "lcousername", "SUN-LCO-01").getString("balance"));
        // The hub shows a 295.00 bill for this login; adding the 70.80 pack gives 365.80.
        assertEquals("365.80", server.store().find("customers", "customerId", "5001").getString("totalPayableAmount"));

        // Dismissing the Success alert goes back to the hub, where the submission toast appears.
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        NxtRun.open(main, NxtPaymentCollectionFragment.class, f -> true);
        assertEquals("Your Request was Successfully Submitted...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingAChannelForAnInCableCustomerSendsTheCustomerPlan() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = NxtRun.hub("deepa", "deepa@123", "Sunita Menon");
        main.findViewById(R.id.add_ch).performClick();
        // Same flow as the first test, but this login's customer takes the customer-plan route.
        NxtAddChannelPage page = NxtRun.open(main, NxtAddChannelPage.class, p -> p.activePacks != null);
        NxtRun.tapIcon(page.bouquetPacksLayout, "Regional Bouquet");
        main.findViewById(R.id.applyPacksButton).performClick();
        assertEquals("TOTAL PACK AMT IS Rs.118.00  CLICK OK TO ADD PACK  ", NxtRun.popupOk());

        assertEquals("Success\nYour Request has Submitted Successfully", NxtRun.alert("Success"));
        JSONObject change = server.store().rows("planChanges").get(0);
        // The plan change is keyed by the operator code; only the route's tail after its first 16
        // characters is compared, along with the activation type and plan code.
        assertEquals("FR5005 customer/plan NEW INM010", change.getString("lco") + " " + change.getString("route").substring(16)
                + " " + change.getString("activation_type") + " " + change.getJSONArray("planlist").getJSONObject(0).getString("plan_code"));
        assertEquals("A", NxtRun.calls(server, "nxt_update_status").get(0).getString("flag"));
        assertEquals("Active", NxtRun.boxPack(server, "9401", "5002").getString("status"));
        // This operator's wallet row is found by frcode rather than lcousername.
        assertEquals("800", server.store().find("platformLcos", "frcode", "FR5005").getString("balance"));
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        NxtRun.open(main, NxtPaymentCollectionFragment.class, f -> true);
    }

    @Test
    public void aLowWalletStopsTheAddAndAPlatformRefusalIsReportedAndLeftPending() throws Exception {
        ReplacementServer server = AppRun.server();
        // The returned row is kept so the balance can be changed again mid-test; the page picks up
        // the new value when it loads again.
        JSONObject lco = server.store().find("platformLcos", "lcousername", "SUN-LCO-01").put("balance", "40");
        MainActivity main = NxtRun.hub("ravi", "ravi@123", "Asha Rao");
        main.findViewById(R.id.add_ch).performClick();
        NxtAddChannelPage page = NxtRun.open(main, NxtAddChannelPage.class, p -> p.activePacks != null);
        // The cached balance may update after the page opens, so waitFor allows up to 5000 ms
        // before tapping.
        AppRun.waitFor(() -> BillingDatabase.getPreference(main, "lcobal").equals("40"), 5000);
        NxtRun.tapIcon(page.bouquetPacksLayout, "Sports Plus");
        main.findViewById(R.id.applyPacksButton).performClick();
        assertEquals("Insufficient Balance.....", ShadowToast.getTextOfLatestToast());
        // A balance of 40 under the app's floor stops the flow before any backend add call is
        // made.
        assertTrue(NxtRun.calls(server, "mobile-add-channel").isEmpty());

        // 55 passes the app's floor of 50, but the platform refuses a pack of 60.
        main.onBackPressed();
        // Going back to the hub and reopening the add page lets it load the raised balance.
        NxtRun.open(main, NxtPaymentCollectionFragment.class, f -> true);
        lco.put("balance", "55");
        main.findViewById(R.id.add_ch).performClick();
        page = NxtRun.open(main, NxtAddChannelPage.class, p -> p.activePacks != null);
        AppRun.waitFor(() -> BillingDatabase.getPreference(main, "lcobal").equals("55"), 5000);
        NxtRun.tapIcon(page.bouquetPacksLayout, "Sports Plus");
        main.findViewById(R.id.applyPacksButton).performClick();
        NxtRun.popupOk();
        // The platform's error code and message come back in the ERROR alert.
        assertEquals("ERROR\nERROR(1005) Insufficient balance", NxtRun.alert("ERROR"));
        // Flag B together with the error code reports the failure to the backend.
        assertEquals("B 1005", NxtRun.calls(server, "nxt_update_status").get(0).getString("flag") + " "
                + NxtRun.calls(server, "nxt_update_status").get(0).getString("errorcode"));
        JSONObject queued = server.store().find("packQueue", "prod_id", "NXS020");
        // The refused pack is kept in packQueue as Pending with the platform's error rather than
        // dropped.
        assertEquals("Pending 1005 Insufficient balance", queued.getString("status") + " " + queued.getString("last_error"));
        // The wallet stays at 55 because the refused activation charged nothing.
        assertEquals("55", lco.getString("balance"));
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        NxtRun.open(main, NxtPaymentCollectionFragment.class, f -> true);
    }

    @Test
    public void channelsPickedOnThePackPageGoWithTheRenewalAndWaitAsPending() throws Exception {
        ReplacementServer server = AppRun.server();
        // Sets up the box for this platform customer through NxtRun.boxEnds before the hub opens.
        NxtRun.boxEnds(server, "9001", "NXT100501", 10);
        MainActivity main = NxtRun.hub("ravi", "ravi@123", "Asha Rao");
        main.findViewById(R.id.nxt_wallet).performClick();
        NxtRun.open(main, NxtModifyPacksFragment.class, f -> f.activePacks != null);
        main.findViewById(R.id.addch).performClick();
        // The picker is ready once its bouquet list has at least one row.
        ModifyPacksFragment4 picker = NxtRun.open(main, ModifyPacksFragment4.class, f -> f.bouquetPacksLayout.getChildCount() > 0);
        assertEquals("Add_channel_brds1", picker.getTag());
        NxtRun.tapIcon(picker.bouquetPacksLayout, "Sports Plus");
        assertTrue(AppRun.texts(picker.activePacksLayout).contains("Sports Plus"));
        // The pick is stored in the local database with status ADD before anything is sent; the
        // database is opened and closed around the read.
        BillingDatabase db = new BillingDatabase(main);
        db.openDatabase();
        String local = db.getAllStbPacks().toString();
        db.close();
        assertTrue(local, local.contains("\"packId\":\"1003\",\"packName\":\"Sports Plus\"") && local.contains("\"status\":\"ADD\""));

        // printPacksButton goes back to the pack page, which now lists the packs already held plus
        // the pick.
        main.findViewById(R.id.printPacksButton).performClick();
        NxtModifyPacksFragment packs = NxtRun.open(main, NxtModifyPacksFragment.class, f -> f.activePacks != null);
        assertEquals("Basic FTA\nFamily Bouquet\nSports Plus", names(packs));
        main.findViewById(R.id.applyPacksButton).performClick();
        // The renewal popup totals all three listed packs, and three pack_details go to the
        // backend.
        assertEquals("TOTAL PACK AMT IS Rs.365.80  CLICK OK TO ADD PACK  ", NxtRun.popupOk());
        assertEquals("Success\nYour Request has Submitted Successfully", NxtRun.alert("Success"));
        assertEquals(3, NxtRun.calls(server, "nxt_mobilemodifypacks").get(0).getJSONArray("pack_details").length());
        // The renewal activates the packs the box holds; the new channel waits in the box's queue.
        assertEquals("Done", server.store().find("packQueue", "prod_id", "NXB001").getString("status"));
        assertEquals("NEW Pending", server.store().find("packQueue", "prod_id", "NXS020").getString("mode") + " "
                + server.store().find("packQueue", "prod_id", "NXS020").getString("status"));
    }

    @Test
    public void thePackPickerListsEachPackOnceWhenTheBoxPacksArriveAfterTheFirstDraw() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = NxtRun.hub("ravi", "ravi@123", "Asha Rao");
        main.findViewById(R.id.nxt_wallet).performClick();
        NxtRun.open(main, NxtModifyPacksFragment.class, f -> f.activePacks != null);
        // The handler replaces the active-packs endpoint with one that sleeps a second and returns
        // an empty object, so the reply lands after the picker has drawn its first list.
        server.handle((call, store) -> {
            Thread.sleep(1000);
            return new JSONObject();
        }, "cableguy2-get-active-packs-test");
        // finally closes the server even when an assertion fails, since the slow handler is still
        // installed.
        try {
            main.findViewById(R.id.addch).performClick();
            ModifyPacksFragment4 picker = NxtRun.open(main, ModifyPacksFragment4.class, f -> f.packRecords != null);
            // settle(300) gives the late reply's redraw time to run before rows are counted.
            AppRun.settle(300);
            // One row per bouquet pack shows the redraw replaced the list instead of appending a
            // second copy.
            assertEquals(picker.bouquetPacks.length(), picker.bouquetPacksLayout.getChildCount());
        } finally {
            server.close();
        }
    }

    @Test
    public void aFailedAddForAnInCableCustomerClosesTheProgress() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = NxtRun.hub("deepa", "deepa@123", "Sunita Menon");
        main.findViewById(R.id.add_ch).performClick();
        NxtAddChannelPage page = NxtRun.open(main, NxtAddChannelPage.class, p -> p.activePacks != null);
        NxtRun.tapIcon(page.bouquetPacksLayout, "Regional Bouquet");
        // The failure for mobile-add-channel is set up only after the page has loaded and the pack
        // is picked, so the page's own loading is unaffected.
        AppRun.failLate(server, "mobile-add-channel");
        try {
            main.findViewById(R.id.applyPacksButton).performClick();
            NxtRun.popupOk();
            // The failure surfaces as this toast, polled for up to 10000 ms.
            assertTrue(AppRun.waitFor(() -> "Request couldn't be processed. Please try after some time.".equals(ShadowToast.getTextOfLatestToast()), 10000));
            // Every dialog shown so far is checked, so a ProgressDialog left showing after the
            // failed call fails the test.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                assertFalse(shown instanceof ProgressDialog && shown.isShowing());
            }
        } finally {
            server.close();
        }
    }

    @Test
    public void addingAChannelForACustomerWithTwoBoxesAsksForTheBoxFirst() throws Exception {
        ReplacementServer server = AppRun.server();
        // Suspending the second box shows that the box list includes suspended boxes and that
        // picking one still opens the add page.
        server.store().find("boxes", "STB_ID", "9003").put("SERVICE_STATUS", "Suspended");
        MainActivity main = CustomerRun.customerList("ravi", "ravi@123");
        ((EditText) main.findViewById(R.id.searchCustomer)).setText("Prakash");
        // The search text filters the customer list; settle gives the filter time to apply before
        // the customer is opened.
        AppRun.settle(200);
        CustomerRun.openCustomer(main, "Prakash Hegde");
        NxtRun.open(main, NxtPaymentCollectionFragment.class, f -> true);
        main.findViewById(R.id.add_ch).performClick();
        // A customer with two boxes goes through CheckStbFragment first to choose the box.
        NxtRun.open(main, CheckStbFragment.class, f -> true);
        LinearLayout boxes = main.findViewById(R.id.stbListLayout);
        assertTrue(AppRun.waitFor(() -> boxes.getChildCount() == 2, 10000));
        assertEquals("STB No : STB0000002\nVC No : VC00000002\nStatus : Active\n", AppRun.texts(boxes.getChildAt(0)));
        assertEquals("STB No : STB0000003\nVC No : VC00000003\nStatus : Suspended\n", AppRun.texts(boxes.getChildAt(1)));
        // Picking the suspended box stores its id and status in preferences, which the add page
        // then acts on.
        boxes.getChildAt(1).performClick();
        NxtRun.open(main, NxtAddChannelPage.class, p -> p.activePacks != null);
        assertEquals("9003 Suspended", BillingDatabase.getPreference(main, "stbId") + " " + BillingDatabase.getPreference(main, "status"));
        assertEquals("Error\nInActive SetupBox Cannot be Modified.", CustomerRun.dialogText());
        // Applying is refused again on the inactive box, and no backend add call is made.
        main.findViewById(R.id.applyPacksButton).performClick();
        assertNotNull(CustomerRun.dialog("Only Active Users Pack Can be Modified."));
        assertTrue(NxtRun.calls(server, "mobile-add-channel").isEmpty());
    }

    /**
     * Joins the packName of each displayedPacks entry with newlines in list order; an empty list
     * gives an empty string and an entry without a name gives an empty line.
     */
    static String names(NxtModifyPacksFragment packs) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < packs.displayedPacks.length(); i++) {
            out.append(i > 0 ? "\n" : "").append(packs.displayedPacks.optJSONObject(i).optString("packName"));
        }
        return out.toString();
    }
}
