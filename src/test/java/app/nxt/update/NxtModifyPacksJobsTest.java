/*
 * Runs the pack-modify screens end to end under Robolectric against the in-process replacement
 * server. Most tests first shift a box's end date with NxtRun.boxEnds, sign in to the customer hub
 * and tap the wallet tile to reach the modify page. They then press apply, confirm the popup and
 * check what the server recorded: request bodies by route, rows such as boxes, planChanges and
 * packQueue, and the dialog the app shows. Server rows are changed before the hub opens, so the
 * app's first fetch already sees the changed balance or price. The two static helpers at the end
 * flatten recorded plan changes and status checks into comparable strings.
 */
package app.nxt.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import app.billing.db.BillingDatabase;
import stubs.server.ReplacementServer;
import testing.AppRun;
import testing.CustomerRun;

/**
 * Renew or modify packs for MSOID 4/5 customers from the hub's "Modify Packs": the platform plans synced
 * (nxt_sync_data) and the wallet read, NxtModifyPacksFragment ("NXTModifyPacksPage") or PackModifyFragment3
 * ("INCModifyPacksPage"), the pack change with its dates and duration, the platform activations and their
 * reports, and for InCable the status check chain (modifystatuscheck flags A to D, imcl_change_status).
 */
@RunWith(RobolectricTestRunner.class)
public class NxtModifyPacksJobsTest {
    /**
     * Two-digit day, month and year: the form the end-date field shows and the modify request's
     * startdate carries, while stored box dates and end_date use the ISO form of
     * LocalDate.toString.
     */
    static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("dd/MM/yy");

    @Test
    public void renewingAnNxtBoxSendsThePickedDatesAndDurationAndActivatesItsPlans() throws Exception {
        ReplacementServer server = AppRun.server();
        // Ten days ahead keeps the box inside the 15-day renewal window checked by
        // renewingMoreThan15DaysBeforeTheEndIsRefused, and not yet expired.
        NxtRun.boxEnds(server, "9001", "NXT100501", 10);
        MainActivity main = NxtRun.hub("ravi", "ravi@123", "Asha Rao");
        main.findViewById(R.id.nxt_wallet).performClick();
        // Waiting for activePacks to be set means the sync answer has been applied before the
        // price and spinners are read.
        NxtModifyPacksFragment page = NxtRun.open(main, NxtModifyPacksFragment.class, f -> f.activePacks != null);
        assertEquals("NXTModifyPacksPage", page.getTag());
        JSONObject sync = NxtRun.calls(server, "nxt_sync_data").get(0);
        // The two channel entries sent to the platform are the two plans later renewed.
        assertEquals(2, sync.getJSONArray("channel_info").length());
        assertEquals("295.00", ((android.widget.TextView) main.findViewById(R.id.pack_price)).getText().toString());

        ((Spinner) main.findViewById(R.id.duration_spinner)).setSelection(2);
        // Spinner index 2 gives a three-month duration, sent as "3". The month passed to pickStart
        // is zero-based, as DatePickerDialog expects, hence getMonthValue() - 1.
        LocalDate start = LocalDate.now().plusDays(5);
        NxtRun.pickStart(main, start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        // The end date counts the start day itself: 3 * 30 - 1 = 89 days on, so a start of 1 March
        // ends on 29 May.
        LocalDate end = start.plusDays(3 * 30 - 1);
        assertEquals(end.format(SHORT), ((EditText) main.findViewById(R.id.end_date)).getText().toString());
        main.findViewById(R.id.applyPacksButton).performClick();
        // The popup text, trailing spaces included, must match exactly, and its total equals the
        // pack price shown on the page.
        assertEquals("TOTAL PACK AMT IS Rs.295.00  CLICK OK TO ADD PACK  ", NxtRun.popupOk());
        assertEquals("Success\nYour Request has Submitted Successfully", NxtRun.alert("Success"));

        // In other_details the start date is in the short form and the end date in ISO form, so
        // the expected string mixes both.
        JSONObject other = NxtRun.calls(server, "nxt_mobilemodifypacks").get(0).getJSONObject("other_details");
        assertEquals("3 " + start.format(SHORT) + " " + end, other.getString("duration") + " " + other.getString("startdate")
                + " " + other.getString("end_date"));
        // The server's box row takes the new period in ISO form for both dates.
        JSONObject box = server.store().find("boxes", "STB_ID", "9001");
        assertEquals(start + " " + end, box.getString("PRE_START_DATE") + " " + box.getString("PRE_END_DATE"));
        assertEquals("1180", server.store().find("customers", "customerId", "5001").getString("totalPayableAmount"));
        // Each plan of the box is renewed with activation type RENEW, in the order the platform
        // stored them.
        assertEquals("RENEW NXB001, RENEW NXM010", changes(server));
        assertEquals("A", NxtRun.calls(server, "update_status").get(0).getString("flag"));
        // The queue entry turns Done only after the platform accepted the activation.
        assertEquals("Done", server.store().find("packQueue", "prod_id", "NXM010").getString("status"));

        // Dismissing the success dialog with its positive button leads to the payment page tagged
        // SuccessPage.
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        assertEquals("SuccessPage", NxtRun.open(main, PaymentCollectionFragment.class, f -> true).getTag());
    }

    @Test
    public void renewingAnExpiredNxtBoxActivatesItsPlansAsExpired() throws Exception {
        ReplacementServer server = AppRun.server();
        // Three days in the past makes the box and its plans expired.
        NxtRun.boxEnds(server, "9001", "NXT100501", -3);
        MainActivity main = NxtRun.hub("ravi", "ravi@123", "Asha Rao");
        main.findViewById(R.id.nxt_wallet).performClick();
        NxtModifyPacksFragment page = NxtRun.open(main, NxtModifyPacksFragment.class, f -> f.activePacks != null);
        // Waits for the expired flag and a second data fetch, so apply is pressed only once the
        // page knows the box is expired.
        AppRun.waitFor(() -> page.expiredFlag.equals("Y") && NxtRun.calls(server, "cableguy2-mobile-data-fetch-test").size() > 1, 5000);
        main.findViewById(R.id.applyPacksButton).performClick();
        NxtRun.popupOk();
        assertEquals("Success\nYour Request has Submitted Successfully", NxtRun.alert("Success"));
        // Expired plans are activated with type EXPIRED instead of RENEW.
        assertEquals("EXPIRED NXB001, EXPIRED NXM010", changes(server));
        JSONObject plan = server.store().find("platformSubscriptions", "contract_id", "C900102");
        // The renewed expired plan runs one month from today, not from its old end date.
        assertEquals(LocalDate.now().plusMonths(1).toString(), plan.getString("expiry_date"));
        // The app's local billing database, opened on the activity, holds the customer's status
        // after the expired renewal.
        BillingDatabase db = new BillingDatabase(main);
        db.openDatabase();
        assertEquals("Suspended", db.getCustomerById("5001").getJSONObject(0).getString("status"));
        db.close();
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        NxtRun.open(main, PaymentCollectionFragment.class, f -> true);
    }

    @Test
    public void modifyingAnInCableBoxRunsTheStatusCheckChain() throws Exception {
        ReplacementServer server = AppRun.server();
        NxtRun.boxEnds(server, "9401", "INC500901", 10);
        MainActivity main = NxtRun.hub("deepa", "deepa@123", "Sunita Menon");
        main.findViewById(R.id.nxt_wallet).performClick();
        PackModifyFragment3 page = NxtRun.open(main, PackModifyFragment3.class, f -> f.activePacks != null);
        assertEquals("INCModifyPacksPage", page.getTag());
        // The first channel sent to the platform is the box's base pack, still Active.
        assertEquals("INB001 Active", NxtRun.calls(server, "nxt_sync_data").get(0).getJSONArray("channel_info").getJSONObject(0)
                .getString("channel_id") + " " + NxtRun.calls(server, "nxt_sync_data").get(0).getJSONArray("channel_info")
                .getJSONObject(0).getString("ch_status"));
        ((Spinner) main.findViewById(R.id.duration_spinner)).setSelection(1);
        // Spinner index 1 gives a two-month duration, so the end date sent is start plus 2 * 30 -
        // 1 = 59 days.
        LocalDate start = LocalDate.now().plusDays(2);
        NxtRun.pickStart(main, start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        main.findViewById(R.id.applyPacksButton).performClick();
        assertEquals("TOTAL PACK AMT IS Rs.177.00  CLICK OK TO ADD PACK  ", NxtRun.popupOk());
        assertEquals("SUCCESS\nYour Request Submitted Successfully", NxtRun.alert("SUCCESS"));

        JSONObject other = NxtRun.calls(server, "mobile_modify_pack").get(0).getJSONObject("other_details");
        assertEquals("2 " + start.plusDays(59), other.getString("duration") + " " + other.getString("end_date"));
        // Every status check of the chain is listed in request order: A carries no mode, and the
        // trim in checks leaves it alone, while B to D carry RENEW.
        assertEquals("A, B RENEW, C RENEW, D RENEW", checks(server, "modifystatuscheck", "modify-status-check"));
        assertEquals("RENEW INB001", changes(server));
        // The InCable change report names the flag, the activation type and the box id.
        JSONObject report = NxtRun.calls(server, "imcl_change_status").get(0);
        assertEquals("A RENEW 9401", report.getString("flag") + " " + report.getString("activation_type") + " " + report.getString("stbId"));
        assertEquals("Done", server.store().find("packQueue", "prod_id", "INB001").getString("status"));
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        assertEquals("SuccessPage", NxtRun.open(main, PaymentCollectionFragment.class, f -> true).getTag());
    }

    @Test
    public void renewingAnExpiredInCableBoxRunsTheInCableStatusCheck() throws Exception {
        ReplacementServer server = AppRun.server();
        NxtRun.boxEnds(server, "9401", "INC500901", -3);
        MainActivity main = NxtRun.hub("deepa", "deepa@123", "Sunita Menon");
        main.findViewById(R.id.nxt_wallet).performClick();
        PackModifyFragment3 page = NxtRun.open(main, PackModifyFragment3.class, f -> f.activePacks != null);
        // The expired flag is already set once activePacks has loaded, so no further wait is
        // needed here.
        assertEquals("Y", page.expStatus);
        main.findViewById(R.id.applyPacksButton).performClick();
        NxtRun.popupOk();
        assertEquals("SUCCESS\nYour Request Submitted Successfully", NxtRun.alert("SUCCESS"));
        // The expired InCable case also sends checks on incablemodifystatuscheck. The slash prefix
        // in checks keeps that route from matching modifystatuscheck.
        assertEquals("A, B RENEW, C RENEW, D RENEW", checks(server, "modifystatuscheck", "incablemodifystatuscheck"));
        // Only one of the four checks goes on the InCable route.
        assertEquals(1, NxtRun.calls(server, "incablemodifystatuscheck").size());
        assertEquals(LocalDate.now().plusMonths(1).toString(),
                server.store().find("platformSubscriptions", "contract_id", "C940101").getString("expiry_date"));
        assertEquals("Done", server.store().find("packQueue", "prod_id", "INB001").getString("status"));
    }

    @Test
    public void aPlatformRefusalInTheStatusCheckChainIsReportedAndShown() throws Exception {
        ReplacementServer server = AppRun.server();
        // The franchise balance is lowered before the hub opens, so the platform refuses the
        // activation.
        server.store().find("platformLcos", "frcode", "FR5005").put("balance", "100");
        NxtRun.boxEnds(server, "9401", "INC500901", 10);
        MainActivity main = NxtRun.hub("deepa", "deepa@123", "Sunita Menon");
        main.findViewById(R.id.nxt_wallet).performClick();
        NxtRun.open(main, PackModifyFragment3.class, f -> f.activePacks != null);
        main.findViewById(R.id.applyPacksButton).performClick();
        NxtRun.popupOk();
        // The status chain runs in the background, so the test waits up to ten seconds for its
        // first report.
        AppRun.waitFor(() -> !NxtRun.calls(server, "imcl_change_status").isEmpty(), 10000);
        JSONObject report = NxtRun.calls(server, "imcl_change_status").get(0);
        // The report carries flag B with the platform's error code and message.
        assertEquals("B 1005 Insufficient balance", report.getString("flag") + " " + report.getString("errorcode") + " "
                + report.getString("error"));
        // The dialog title must match the app's exact spelling.
        assertEquals("Errror\nInsufficient balance", NxtRun.alert("Errror"));
        // The refused pack stays Pending and nothing is taken from the balance.
        assertEquals("Pending", server.store().find("packQueue", "prod_id", "INB001").getString("status"));
        assertEquals("100", server.store().find("platformLcos", "frcode", "FR5005").getString("balance"));
    }

    @Test
    public void renewingMoreThan15DaysBeforeTheEndIsRefused() throws Exception {
        ReplacementServer server = AppRun.server();
        // The box's end date is left at its fixture value, so apply is refused before any request
        // is sent.
        MainActivity main = NxtRun.hub("ravi", "ravi@123", "Asha Rao");
        main.findViewById(R.id.nxt_wallet).performClick();
        NxtRun.open(main, NxtModifyPacksFragment.class, f -> f.activePacks != null);
        main.findViewById(R.id.applyPacksButton).performClick();
        assertEquals("Error\nTry Renew Within 15 days of expiry", CustomerRun.dialogText());
        assertTrue(NxtRun.calls(server, "nxt_mobilemodifypacks").isEmpty());
    }

    @Test
    public void renewalRefusesALowWalletAndATotalUnder100() throws Exception {
        ReplacementServer server = AppRun.server();
        NxtRun.boxEnds(server, "9001", "NXT100501", 10);
        // A wallet of 40 is too low for the renewal, so the first apply only shows a toast.
        server.store().find("platformLcos", "lcousername", "SUN-LCO-01").put("balance", "40");
        server.store().find("packs", "packId", "1001").put("packTotalPrice", "90");
        MainActivity main = NxtRun.hub("ravi", "ravi@123", "Asha Rao");
        main.findViewById(R.id.nxt_wallet).performClick();
        NxtModifyPacksFragment page = NxtRun.open(main, NxtModifyPacksFragment.class, f -> f.activePacks != null);
        main.findViewById(R.id.applyPacksButton).performClick();
        assertEquals("Insufficient Balance.....", ShadowToast.getTextOfLatestToast());
        // Tapping the row's icon removes the bouquet and leaves only the free base pack selected.
        NxtRun.tapIcon(page.packsLayout, "Family Bouquet");
        assertEquals("Basic FTA", NxtAddChannelJobsTest.names(page));
        main.findViewById(R.id.applyPacksButton).performClick();
        // With no base pack or MSO bouquet left, apply is refused again and no modify request is
        // ever sent.
        assertEquals("You should select atleast one Basepack or MSO Bouquet to proceed", ShadowToast.getTextOfLatestToast());
        assertTrue(NxtRun.calls(server, "nxt_mobilemodifypacks").isEmpty());
    }

    /** The platform's plan changes, as "activation_type plan_code" in order. */
    static String changes(ReplacementServer server) throws Exception {
        // Rows are read in stored order, with one entry per plan in each row's planlist. An empty
        // store gives an empty string.
        List<String> out = new ArrayList<>();
        for (JSONObject change : server.store().rows("planChanges")) {
            for (int i = 0; i < change.getJSONArray("planlist").length(); i++) {
                out.add(change.getString("activation_type") + " " + change.getJSONArray("planlist").getJSONObject(i).getString("plan_code"));
            }
        }
        return String.join(", ", out);
    }

    /** The status checks sent on the given routes, as "flag mode" in order. */
    static String checks(ReplacementServer server, String... routes) {
        List<String> out = new ArrayList<>();
        // Holds the store's lock while iterating, since server threads can append requests during
        // the scan.
        synchronized (server.store()) {
            for (JSONObject call : server.store().rows("requests")) {
                for (String route : routes) {
                    // The leading slash keeps a route from matching a longer route that ends with
                    // the same text.
                    if (call.optString("path").endsWith("/" + route)) {
                        JSONObject body = call.optJSONObject("body");
                        // The trim drops the trailing space when mode is empty, so a bare flag
                        // such as "A" stays comparable.
                        out.add((body.optString("flag") + " " + body.optString("mode")).trim());
                    }
                }
            }
        }
        return String.join(", ", out);
    }
}
