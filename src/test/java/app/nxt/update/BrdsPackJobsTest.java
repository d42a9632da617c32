/*
 * Drives the pack screens of the customer hub against the replacement server for operators of
 * MSOID 0 and 3. It checks the requests sent, the server's box-pack rows and pack queue, the BRDS
 * activations and the customer's payable total. open() waits for a fragment of a class to meet a
 * condition, popupOk() confirms the amount popup and returns its text, and tapRow() and select()
 * reproduce a user's taps. Each refusal is checked both by its dialog or toast and by the absence
 * of the matching server call.
 */
package app.nxt.update;

import static app.nxt.update.NxtRun.boxPack;
import static app.nxt.update.NxtRun.calls;
import static app.nxt.update.NxtRun.open;
import static app.nxt.update.NxtRun.page;
import static app.nxt.update.NxtRun.pickStart;
import static app.nxt.update.NxtRun.popupOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ReplacementServer;
import stubs.server.Store;
import testing.AppRun;
import testing.CustomerRun;

/**
 * MSOID 0/3 pack changes from the customer hub (PaymentCollectionFragment2): add channels (PackModifyFragment,
 * ModifyPacksFragment with the BRDS activation), modify packs (ModifyPacksFragment3), renew channels
 * (RenewChannelFragment) and the activations on the BRDS SMS service.
 */
@RunWith(RobolectricTestRunner.class)
public class BrdsPackJobsTest {

    @Test
    public void addingChannelsOnABrdsBoxRecordsThemAndActivatesThemOnTheSmsService() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = CustomerRun.customerPage("kiran", "kiran@123", "Ganesh Bhat");
        main.findViewById(R.id.add_ch).performClick();
        // With SMS integration on, the add-channel button opens ModifyPacksFragment under the BRDS
        // tag, not PackModifyFragment.
        ModifyPacksFragment page = open(main, ModifyPacksFragment.class, f -> f.activePacks != null);
        assertEquals("Add_channel_brds", page.getTag());

        EditText search = main.findViewById(R.id.searchBarEditText2);
        // The search filters the bouquet list on each change of the text: Kids Corner is listed
        // for "Mu" but no longer for "Mus".
        search.setText("Mu");
        assertTrue(AppRun.texts(page.bouquetPacksLayout).contains("Kids Corner"));
        search.setText("Mus");
        assertFalse(AppRun.texts(page.bouquetPacksLayout).contains("Kids Corner"));
        // Adding Music Mix moves it into the active list before anything is sent.
        tapRow(page.bouquetPacksLayout, "Music Mix");
        assertTrue(AppRun.texts(page.activePacksLayout).contains("Music Mix"));

        main.findViewById(R.id.printPacksButton).performClick();
        AppRun.waitFor(() -> CustomerRun.printed().contains("Thank You"), 5000);
        String receipt = CustomerRun.printed();
        // 141.60 + 29.50 = 171.10: the printed receipt totals every active pack, the old and the
        // new.
        assertTrue(receipt, receipt.contains("Channel Report") && receipt.contains("Starter                   141.60")
                && receipt.contains("Music Mix                  29.50") && receipt.contains("Total                     171.10"));

        main.findViewById(R.id.applyPacksButton).performClick();
        // The popup states only the new pack's 29.50, not the receipt total.
        assertEquals("TOTAL PACK AMT IS Rs.29.50  CLICK OK TO ADD PACK  ", popupOk());
        AppRun.waitFor(() -> CustomerRun.dialogText().startsWith("Please Wait"), 10000);
        AppRun.waitFor(() -> !calls(server, "cableguy2-change-brds-status").isEmpty(), 10000);
        // pack_details has two entries, matching the two packs in the active list.
        JSONObject added = calls(server, "mobile-add-channel").get(0);
        assertEquals("301", added.getString("agent_id"));
        assertEquals(2, added.getJSONArray("pack_details").length());
        JSONObject activation = server.store().rows("brdsActivations").get(0);
        // The activation fields are joined in the order mode, package code, smart card, LCO code,
        // so one assert checks them all.
        assertEquals("ADD BRM040 BRD0000001 HTC03", activation.getString("mode") + " " + activation.getString("pkgcode")
                + " " + activation.getString("smart_card_no") + " " + activation.getString("sms_lcocode"));
        // After the activation the new pack is Active on box 9201, its queue row is Done and the
        // customer's payable total is updated.
        assertEquals("Active", boxPack(server, "9201", "3003").getString("status"));
        assertEquals("Done", server.store().find("packQueue", "prod_id", "BRM040").getString("status"));
        assertEquals("265.50", server.store().find("customers", "customerId", "7001").getString("totalPayableAmount"));

        // The positive button of the result dialog returns to the hub with a success toast.
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        assertTrue(page(main) instanceof PaymentCollectionFragment2);
        assertEquals("Your Request was Successfully Submitted...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingChannelsForAnMsoid0CustomerRecordsThemAndOpensTheSuccessPage() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = CustomerRun.customerPage("vijay", "vijay@123", "Meera Kamath");
        main.findViewById(R.id.add_ch).performClick();
        // For an MSOID 0 customer the same button opens PackModifyFragment under the plain
        // Add_channel tag.
        PackModifyFragment page = open(main, PackModifyFragment.class, f -> f.mainPacks != null);
        assertEquals("Add_channel", page.getTag());
        tapRow(page.bouquetPacksLayout, "Coastal Bouquet");
        main.findViewById(R.id.applyPacksButton).performClick();
        assertEquals("TOTAL PACK AMT IS Rs.59.00  CLICK OK TO ADD PACK  ", popupOk());

        // There is no BRDS step: the success page opens with the new bill, and no queue row is
        // made for box 9301.
        open(main, PaymentCollectionFragment.class, f -> AppRun.texts(f.getView()).contains("Meera Kamath"));
        assertEquals("Packs updated.", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.texts(main), AppRun.texts(main).contains("Current Bill\n₹ 318.60"));
        assertEquals("Active", boxPack(server, "9301", "4002").getString("status"));
        assertEquals("468.60", server.store().find("customers", "customerId", "8001").getString("totalPayableAmount"));
        assertTrue(server.store().where("packQueue", "stb_id", "9301").isEmpty());
    }

    @Test
    public void modifyingPacksForAnMsoid0CustomerSetsThePeriodFromTheDuration() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = CustomerRun.customerPage("vijay", "vijay@123", "Meera Kamath");
        main.findViewById(R.id.customerModifyPacks).performClick();
        ModifyPacksFragment3 page = open(main, ModifyPacksFragment3.class, f -> f.activePacks != null);
        // pack_type position 2 shows the pay channels, and duration position 2 is sent as duration
        // 3.
        select(main, R.id.pack_type, 2);
        select(main, R.id.duration_spinner, 2);
        tapRow(page.payChannelsLayout, "Cinema Gold");
        assertEquals("283.20", page.packPriceView.getText().toString());
        // The start is 10 January 2027 (month 0 is January). Three months on, the end is 09/04/27,
        // the day before 10 April.
        pickStart(main, 2027, 0, 10);
        assertEquals("09/04/27", ((EditText) main.findViewById(R.id.end_date)).getText().toString());

        main.findViewById(R.id.applyPacksButton).performClick();
        assertEquals("TOTAL PACK AMT IS Rs.283.20  CLICK OK TO ADD PACK  ", popupOk());
        PaymentCollectionFragment done = open(main, PaymentCollectionFragment.class,
                f -> AppRun.texts(f.getView()).contains("09-April-2027"));
        assertEquals("SuccessPage", done.getTag());

        // The request carries the start as dd/MM/yy and the end as yyyy-MM-dd, while the box
        // stores both dates in yyyy-MM-dd.
        JSONObject other = calls(server, "mobile-modify-packs-test").get(0).getJSONObject("other_details");
        assertEquals("3 10/01/27 2027-04-09", other.getString("duration") + " " + other.getString("startdate") + " "
                + other.getString("end_date"));
        JSONObject box = server.store().find("boxes", "STB_ID", "9301");
        assertEquals("2027-01-10 2027-04-09", box.getString("PRE_START_DATE") + " " + box.getString("PRE_END_DATE"));
        assertEquals("Active", boxPack(server, "9301", "4003").getString("status"));
        assertEquals("1259.20", server.store().find("customers", "customerId", "8001").getString("totalPayableAmount"));
    }

    @Test
    public void modifyingPacksForAnMsoid3CustomerThenActivatingTheBoxRenewsEveryPack() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = CustomerRun.customerPage("kiran", "kiran@123", "Ganesh Bhat");
        main.findViewById(R.id.customerModifyPacks).performClick();
        ModifyPacksFragment3 page = open(main, ModifyPacksFragment3.class, f -> f.activePacks != null);
        // For MSOID 3 the duration spinner is hidden and the period is one month, so a start of
        // 10/01/27 gives an end of 09/02/27.
        assertFalse(main.findViewById(R.id.duration_spinner).isShown());
        select(main, R.id.pack_type, 1);
        tapRow(page.bouquetPacksLayout, "Kids Corner");
        pickStart(main, 2027, 0, 10);
        assertEquals("09/02/27", ((EditText) main.findViewById(R.id.end_date)).getText().toString());
        main.findViewById(R.id.applyPacksButton).performClick();
        // The modified pack is queued as Pending, and a choice dialog is offered instead of an
        // immediate activation.
        assertEquals("TOTAL PACK AMT IS Rs.188.80  CLICK OK TO ADD PACK  ", popupOk());
        AppRun.waitFor(() -> CustomerRun.dialogText().startsWith("Choose any One"), 10000);
        assertEquals("Pending", server.store().find("packQueue", "prod_id", "BRB001").getString("status"));

        // The negative button opens the renew page under the BRDS tag, with the queued pack
        // listed.
        CustomerRun.tap(AlertDialog.BUTTON_NEGATIVE);
        RenewChannelFragment renew = open(main, RenewChannelFragment.class,
                f -> f.packRows != null && AppRun.texts(f.logLayout).contains("Kids Corner"));
        assertEquals("renew_channel_BRDS", renew.getTag());
        // The log lists Starter as Pending with today's date, formatted as the server store
        // formats it.
        assertTrue(AppRun.texts(renew.logLayout).contains("Starter\n" + Store.format("yyyy-MM-dd", new java.util.Date()) + "\nPending"));

        main.findViewById(R.id.applyPacksButton).performClick();
        AppRun.waitFor(() -> CustomerRun.dialogText().startsWith("Success"), 10000);
        // Two status reports are sent, and the activations include a renewal of BRB001 and a new
        // activation of BRO030.
        assertEquals(2, calls(server, "app-change-brds-status").size());
        List<String> sent = new ArrayList<>();
        for (JSONObject a : server.store().rows("brdsActivations")) {
            sent.add(a.getString("mode") + " " + a.getString("pkgcode"));
        }
        assertTrue(sent.toString(), sent.contains("RENEW BRB001") && sent.contains("NEW BRO030"));
        assertEquals("Active", boxPack(server, "9201", "3002").getString("status"));
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        assertTrue(page(main) instanceof PaymentCollectionFragment2);

        // Nothing is left to activate: the box's renew finds no records and goes back to the hub.
        main.findViewById(R.id.r_ch).performClick();
        // With nothing left in the queue, applying returns to the hub with a toast.
        open(main, RenewChannelFragment.class, f -> f.packRows != null);
        main.findViewById(R.id.applyPacksButton).performClick();
        open(main, PaymentCollectionFragment2.class, f -> true);
        assertEquals("No records found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renewingChannelsOnOneOfSeveralBoxesReactivatesItsPendingPacks() throws Exception {
        ReplacementServer server = AppRun.server();
        // This customer has two boxes and is reached through the list search instead of
        // customerPage.
        MainActivity main = CustomerRun.customerList("kiran", "kiran@123");
        ((EditText) main.findViewById(R.id.searchCustomer)).setText("Lakshmi");
        AppRun.settle(100);
        CustomerRun.openCustomer(main, "Lakshmi Nayak");
        main.findViewById(R.id.r_ch).performClick();
        // With more than one box, renew first opens the box chooser; the second row is box
        // BRD0000003.
        open(main, CheckStbFragment.class, f -> true);
        LinearLayout list = main.findViewById(R.id.stbListLayout);
        assertTrue(AppRun.waitFor(() -> list.getChildCount() == 2, 10000));
        assertTrue(AppRun.texts(list.getChildAt(1)).contains("STB No : BRD0000003"));
        list.getChildAt(1).performClick();

        RenewChannelFragment renew = open(main, RenewChannelFragment.class,
                f -> f.packRows != null && AppRun.texts(f.logLayout).contains("Starter"));
        // The log shows the queued Starter with its date, and the active list shows its name, type
        // and price.
        assertTrue(AppRun.texts(renew.logLayout).contains("Starter\n2024-12-20\nPending"));
        assertTrue(AppRun.texts(renew.activePacksLayout).contains("Starter\nBase Pack FTA\n141.6"));
        main.findViewById(R.id.applyPacksButton).performClick();
        AppRun.waitFor(() -> CustomerRun.dialogText().startsWith("Success"), 10000);
        JSONObject activation = server.store().rows("brdsActivations").get(0);
        assertEquals("RENEW BRB001 BRD0000003", activation.getString("mode") + " " + activation.getString("pkgcode")
                + " " + activation.getString("smart_card_no"));
        JSONObject report = calls(server, "app-change-brds-status").get(0);
        // The status report names box 9203 with r_code 1, and queue row 901 becomes Done.
        assertEquals("9203 1", report.getString("stb_id") + " " + report.getString("r_code"));
        assertEquals("Done", server.store().find("packQueue", "id", "901").getString("status"));
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        assertTrue(page(main) instanceof PaymentCollectionFragment2);
    }

    @Test
    public void aBoxThatIsNotActiveCannotBeChanged() throws Exception {
        ReplacementServer server = AppRun.server();
        // Suspending the customer on the server before the hub opens makes each pack screen below
        // refuse the change.
        server.store().find("customers", "customerId", "7001").put("status", "Suspended");
        MainActivity main = CustomerRun.customerPage("kiran", "kiran@123", "Ganesh Bhat");

        main.findViewById(R.id.add_ch).performClick();
        open(main, ModifyPacksFragment.class, f -> f.activePacks != null);
        // The page still opens but warns at once, and applying is refused a second time.
        assertEquals("Error\nInActive SetupBox Cannot be Modified.", CustomerRun.dialogText());
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        main.findViewById(R.id.applyPacksButton).performClick();
        assertTrue(CustomerRun.dialogText().endsWith("Only Active Users Pack Can be Modified."));
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        main.onBackPressed();

        open(main, PaymentCollectionFragment2.class, f -> true);
        main.findViewById(R.id.customerModifyPacks).performClick();
        open(main, ModifyPacksFragment3.class, f -> f.activePacks != null);
        pickStart(main, 2027, 0, 10);
        main.findViewById(R.id.applyPacksButton).performClick();
        assertTrue(CustomerRun.dialogText().endsWith("Only Active Users Pack Can be Modified."));
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        main.onBackPressed();

        open(main, PaymentCollectionFragment2.class, f -> true);
        main.findViewById(R.id.r_ch).performClick();
        open(main, RenewChannelFragment.class, f -> f.packRows != null);
        main.findViewById(R.id.applyPacksButton).performClick();
        assertTrue(CustomerRun.dialogText().endsWith("Only Active Users Pack Can be Modified."));
        AppRun.settle(300);
        assertTrue(calls(server, "mobile-add-channel").isEmpty());
        assertTrue(calls(server, "mobile-modify-packs-test").isEmpty());
        // Package lookups still happen, and each is sent with flag B.
        for (JSONObject call : calls(server, "get-package-master-sms")) {
            assertEquals("B", call.getString("flag"));
        }
    }

    @Test
    public void addingNothingNewIsRefusedByTheServerAndPayChannelsAloneByTheScreen() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = CustomerRun.customerPage("vijay", "vijay@123", "Meera Kamath");
        main.findViewById(R.id.add_ch).performClick();
        open(main, PackModifyFragment.class, f -> f.mainPacks != null);
        main.findViewById(R.id.applyPacksButton).performClick();
        // Applying with no new pack shows 0.00. The server refuses it, the app toasts Error and
        // hides the customer container, and the box keeps its single pack row.
        assertEquals("TOTAL PACK AMT IS Rs.0.00  CLICK OK TO ADD PACK  ", popupOk());
        AppRun.waitFor(() -> "Error".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, MainActivity.customerFragmentContainer.getVisibility());
        assertEquals(1, server.store().where("boxPacks", "STB_ID", "9301").size());

        // The box loses its base pack; a pay channel alone is refused before anything is sent.
        boxPack(server, "9301", "4001").put("status", "Cancelled");
        // Reopening the customer reloads the packs now that the base pack is cancelled.
        CustomerRun.openCustomer(main, "Meera Kamath");
        main.findViewById(R.id.add_ch).performClick();
        PackModifyFragment page = open(main, PackModifyFragment.class, f -> f.mainPacks != null);
        select(main, R.id.pack_type, 1);
        tapRow(page.singleChannelsLayout, "Cinema Gold");
        main.findViewById(R.id.applyPacksButton).performClick();
        // The popup is still confirmed, then the screen refuses before sending, so only the first
        // add-channel call is recorded.
        popupOk();
        assertEquals("At least one base pack is needed", ShadowToast.getTextOfLatestToast());
        AppRun.settle(300);
        assertEquals(1, calls(server, "mobile-add-channel").size());
    }

    @Test
    public void modifyingPacksNeedsADateAndATotalOfAtLeast100ThenOffersThePayment() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = CustomerRun.customerPage("kiran", "kiran@123", "Ganesh Bhat");
        main.findViewById(R.id.customerModifyPacks).performClick();
        ModifyPacksFragment3 page = open(main, ModifyPacksFragment3.class, f -> f.activePacks != null);
        // Applying with no dates gives a toast for the end date and a field error on the start
        // date.
        main.findViewById(R.id.applyPacksButton).performClick();
        assertEquals("You Must select End Date", ShadowToast.getTextOfLatestToast());
        assertEquals("You Must select start Date", ((EditText) main.findViewById(R.id.startdate)).getError().toString());

        // Removing the active Starter leaves only Kids Corner, which the screen refuses with the
        // base-pack message, and nothing is sent.
        tapRow(page.activePacksLayout, "Starter");
        select(main, R.id.pack_type, 1);
        tapRow(page.bouquetPacksLayout, "Kids Corner");
        pickStart(main, 2027, 0, 10);
        main.findViewById(R.id.applyPacksButton).performClick();
        assertEquals("You should select atleast one Basepack or MSO Bouquet to proceed", ShadowToast.getTextOfLatestToast());
        AppRun.settle(300);
        assertTrue(calls(server, "mobile-modify-packs-test").isEmpty());

        // Adding Starter back from the base-pack list lets the request through with a total of
        // 188.80.
        select(main, R.id.pack_type, 0);
        tapRow(page.basePacksLayout, "Starter");
        main.findViewById(R.id.applyPacksButton).performClick();
        assertEquals("TOTAL PACK AMT IS Rs.188.80  CLICK OK TO ADD PACK  ", popupOk());
        AppRun.waitFor(() -> CustomerRun.dialogText().startsWith("Choose any One"), 10000);
        // The positive choice opens the payment page. The request sends duration 1 and marks the
        // added packs ADD, and BRO030 is queued as Pending.
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        open(main, PaymentCollectionFragment.class, f -> AppRun.texts(f.getView()).contains("Ganesh Bhat"));
        JSONObject sent = calls(server, "mobile-modify-packs-test").get(0);
        assertEquals("1", sent.getJSONObject("other_details").getString("duration"));
        assertTrue(sent.getJSONArray("active_pack_details").toString().contains("\"status\":\"ADD\""));
        assertEquals("Pending", server.store().find("packQueue", "prod_id", "BRO030").getString("status"));
    }

    @Test
    public void withoutSmsIntegrationAnMsoid3OperatorAddsChannelsPlainlyAndCannotRenew() throws Exception {
        ReplacementServer server = AppRun.server();
        // Turning off SMS integration for operator 3 makes renew refuse with a permission error
        // and makes add channel open the plain page.
        server.store().find("operators", "operatorId", "3").put("sms_integration", "N");
        MainActivity main = CustomerRun.customerPage("kiran", "kiran@123", "Ganesh Bhat");
        main.findViewById(R.id.r_ch).performClick();
        assertEquals("Error\nYou Don't have Permission to Perform this Operation.", CustomerRun.dialogText());
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        assertTrue(page(main) instanceof PaymentCollectionFragment2);
        main.findViewById(R.id.add_ch).performClick();
        PackModifyFragment page = open(main, PackModifyFragment.class, f -> f.mainPacks != null);
        assertEquals("Add_channel", page.getTag());
    }

    @Test
    public void anAgentWithoutEditRightsCannotOpenThePackPagesAndMsoid0HasNoRenew() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = CustomerRun.customerPage("latha", "latha@123", "Ramesh Acharya");
        // This agent has no renew button and no edit rights, so both pack buttons refuse and the
        // active-pack list is never fetched.
        assertFalse(main.findViewById(R.id.r_ch).isShown());
        main.findViewById(R.id.add_ch).performClick();
        assertEquals("Error\nYou Don't have Permission to Add the Channel.", CustomerRun.dialogText());
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        main.findViewById(R.id.customerModifyPacks).performClick();
        assertEquals("Error\nYou Don't have Permission to Edit the Pack.", CustomerRun.dialogText());
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        assertTrue(page(main) instanceof PaymentCollectionFragment2);
        assertTrue(calls(server, "cableguy2-get-active-packs-test").isEmpty());
    }

    // ---- the taps a user makes, and what the server recorded ----

    /** Taps the Add/Remove button of the named pack's row. */
    static void tapRow(LinearLayout list, String name) {
        // Matches the row whose text starts with the pack name followed by a newline, so a name
        // that is only a prefix of another does not match. Child 2 is the Add/Remove button. A
        // missing row fails with the list's whole text.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (AppRun.texts(row).startsWith(name + "\n")) {
                row.getChildAt(2).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + AppRun.texts(list));
    }

    /**
     * Sets the spinner, then settles for 50 ms so its selection listener has rebuilt the lists
     * before the next tap.
     */
    static void select(MainActivity main, int spinner, int position) {
        ((Spinner) main.findViewById(spinner)).setSelection(position);
        AppRun.settle(50);
    }
}
