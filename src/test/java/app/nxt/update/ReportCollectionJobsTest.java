/*
 * Tests the collection report screen, reached from the reports tab or the home tiles, against
 * payments seeded on the replacement server. The helpers take a fixed order: paid seeds rows
 * before sign-in, report waits for the fragment by its tag, and tap clears the record count before
 * each query. answered then waits until the count is filled again, so each test reads the new
 * answer, and lastBody shows what the last report request sent. Picker choices cover the office, a
 * single collector and picked dates, along with a server outage and a non-main agent's restricted
 * view.
 */
package app.nxt.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.server.ReplacementServer;
import testing.AppRun;
import testing.CustomerRun;

/** Collection report (CollectionReportFragment "Reports") from the reports tab and the home tiles, behind the check. */
@RunWith(RobolectricTestRunner.class)
public class ReportCollectionJobsTest {
    /**
     * Today's date from the test clock, in US locale so the digits are ASCII. It prefixes seeded
     * timestamps and gives the month-start check.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    /** A collection recorded on the server (as the upload records it). */
    static void paid(ReplacementServer server, String customerId, String agentId, String amount, String time) throws Exception {
        // Operator is fixed at 1. The timestamp is in ISO UTC form, so collections seeded with
        // TODAY fall in the daily report.
        server.store().insert("payments", new JSONObject().put("customerId", customerId).put("operator_id", "1")
                .put("agentID", agentId).put("collectedAmount", amount).put("collectionTimestamp", time));
    }

    /** Behind the check as the user, MainActivity with the printer, on the reports tab. */
    static MainActivity reportsTab(String user, String password) {
        MainActivity main = CustomerRun.customerList(user, password);
        main.findViewById(R.id.navigation_reports).performClick();
        // Lets the tab switch finish before a report tile is tapped.
        AppRun.settle(200);
        return main;
    }

    static CollectionReportFragment report(MainActivity main) {
        // Waits up to five seconds for the "Reports" fragment. If it never appears, the cast of
        // null returns null.
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Reports") != null, 5000);
        return (CollectionReportFragment) main.getSupportFragmentManager().findFragmentByTag("Reports");
    }

    /** Runs until the answer's row count is shown, then gives the screen's texts. */
    static String answered(CollectionReportFragment report) {
        // The record count is filled only when an answer is drawn, so a non-empty count signals a
        // finished query.
        AppRun.waitFor(() -> report.recordCount.getText().length() > 0, 15000);
        return AppRun.texts(report.getView());
    }

    static void tap(CollectionReportFragment report, int id) {
        // Clearing the count first makes the next answered wait for this query rather than read
        // the earlier answer.
        report.recordCount.setText("");
        report.getView().findViewById(id).performClick();
    }

    /** Picks a date in the picker that the date field opens, as a user does. */
    static void pick(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Takes a 1-based month and converts it for DatePickerDialog, so 11 means November.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(50);
    }

    static JSONObject lastBody(ReplacementServer server, String path) {
        List<JSONObject> requests = server.store().rows("requests");
        // Scans newest first, so the latest request on that path is returned. Returns null when
        // none matches.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).optString("path").endsWith(path)) {
                return requests.get(i).optJSONObject("body");
            }
        }
        return null;
    }

    @Test
    public void dailyReportShowsTodaysCollectionsWithTheirTotalAndPrintsThem() throws Exception {
        ReplacementServer server = AppRun.server();
        // Two collections today, by agents 101 and 102.
        paid(server, "5001", "101", "150", TODAY + "T09:30:00.000Z");
        paid(server, "5004", "102", "295.5", TODAY + "T11:00:00.000Z");
        MainActivity main = reportsTab("ravi", "ravi@123");
        main.findViewById(R.id.daily).performClick();
        CollectionReportFragment report = report(main);

        String shown = answered(report);
        // Amounts appear as stored, but the total has two decimals: 150 + 295.5 gives 445.50.
        assertTrue(shown, shown.contains("Daily Report") && shown.contains("Asha Rao\n150\n")
                && shown.contains("Joseph D'Souza\n295.5\n") && shown.contains("₹ 445.50"));
        assertEquals("2", report.recordCount.getText().toString());

        report.getView().findViewById(R.id.printReport).performClick();
        // The printout is complete once its closing "Thank You" line is written.
        AppRun.waitFor(() -> CustomerRun.printed().contains("Thank You"), 5000);
        String printed = CustomerRun.printed();
        assertTrue(printed, printed.contains("Daily Report") && printed.contains("Cust ID: 5001")
                && printed.contains("Name: Asha Rao") && printed.contains("150.00")
                && printed.contains(MainActivity.formatRightAligned("Total", "445.50"))
                && printed.contains(MainActivity.formatRightAligned("Transaction", "2"))
                && printed.contains("Ravi Kumar"));

        // one agent of the picker: the office takes no collections here
        ((Spinner) report.getView().findViewById(R.id.agent_spinner)).setSelection(1);
        AppRun.settle(100);
        tap(report, R.id.getReport1);
        shown = answered(report);
        assertEquals("0", report.recordCount.getText().toString());
        assertTrue(shown, shown.contains("₹ 0.00") && !shown.contains("Asha Rao"));
        JSONObject sent = lastBody(server, "mobilecollectionreport");
        assertEquals("0", sent.getString("agentId"));
        assertEquals("N", sent.getString("considerAgentType"));

        // one collector of the operator's, as the sync stored them
        ((Spinner) report.getView().findViewById(R.id.agent_spinner)).setSelection(4);
        AppRun.settle(100);
        tap(report, R.id.getReport1);
        shown = answered(report);
        assertTrue(shown, shown.contains("Joseph D'Souza\n295.5\n") && !shown.contains("Asha Rao"));
        assertEquals("102", lastBody(server, "mobilecollectionreport").getString("agentId"));
    }

    @Test
    public void monthlyReportFromTheHomeTileCoversTheMonthOrThePickedDates() throws Exception {
        ReplacementServer server = AppRun.server();
        paid(server, "5003", "101", "300", TODAY + "T10:00:00.000Z");
        MainActivity main = reportsTab("ravi", "ravi@123");
        main.findViewById(R.id.navigation_home).performClick();
        AppRun.settle(300);
        // The home tile for paid collections opens the report in monthly mode.
        main.findViewById(R.id.paid).performClick();
        CollectionReportFragment report = report(main);

        String shown = answered(report);
        assertTrue(shown, shown.contains("Monthly Report") && shown.contains("Fatima Begum\n300\n") && shown.contains("₹ 300.00"));

        // owner summary with no dates picked: this month, sent with a two-digit month
        tap(report, R.id.getReport1);
        answered(report);
        JSONObject sent = lastBody(server, "filtermobilecollectionreport");
        // The first eight characters of yyyy-MM-dd keep year and month, so 2025-03-17 becomes
        // 2025-03-01.
        assertEquals(TODAY.substring(0, 8) + "01", sent.getString("Startdate"));
        assertEquals("1", report.recordCount.getText().toString());

        // the dates picked are the dates sent
        pick(report.getView().findViewById(R.id.startdate), 2024, 11, 1);
        pick(report.getView().findViewById(R.id.enddateforagent), 2024, 12, 31);
        assertEquals("01/11/24", ((TextView) report.getView().findViewById(R.id.startdate)).getText().toString());
        tap(report, R.id.getReport1);
        shown = answered(report);
        sent = lastBody(server, "filtermobilecollectionreport");
        assertEquals("2024/11/01", sent.getString("Startdate"));
        assertEquals("2024/12/31", sent.getString("Enddate"));
        // Only payments in the picked range count: 472 + 295 gives 767.00, and today's seeded
        // payment is left out.
        assertTrue(shown, shown.contains("Prakash Hegde\n472\n") && shown.contains("Asha Rao\n295\n")
                && shown.contains("₹ 767.00") && !shown.contains("Fatima Begum"));
        assertEquals("2", report.recordCount.getText().toString());
    }

    @Test
    public void aReportThatCannotReachTheServerSaysSoAndOffersItsButtonAgain() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = reportsTab("ravi", "ravi@123");
        main.findViewById(R.id.monthly).performClick();
        CollectionReportFragment report = report(main);
        answered(report);
        View button = report.getView().findViewById(R.id.getReport1);
        // The server is closed before the click so the request fails. The button hides while the
        // request runs and shows again on failure.
        server.close();
        try {
            button.performClick();
            assertEquals(View.INVISIBLE, button.getVisibility());
            AppRun.waitFor(() -> button.getVisibility() == View.VISIBLE, 15000);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals("Request couldn't be processed. Please try after some time.", ShadowToast.getTextOfLatestToast());
        } finally {
            // Starts a fresh server for the tests that follow.
            AppRun.server();
        }
    }

    @Test
    public void anAgentWhoIsNotTheMainAgentSeesOnlyOwnCollectionsAndNoAgentPicker() throws Exception {
        ReplacementServer server = AppRun.server();
        paid(server, "5001", "101", "150", TODAY + "T09:30:00.000Z");
        paid(server, "5004", "102", "295", TODAY + "T11:00:00.000Z");
        MainActivity main = reportsTab("meena", "meena@123");
        main.findViewById(R.id.daily).performClick();
        CollectionReportFragment report = report(main);

        String shown = answered(report);
        assertTrue(shown, shown.contains("Joseph D'Souza\n295\n") && !shown.contains("Asha Rao") && shown.contains("₹ 295.00"));
        // A user who is not the main agent sees only their own collections, and the agent picker's
        // layout is gone.
        assertEquals(View.GONE, report.getView().findViewById(R.id.agent_report_layout).getVisibility());
    }
}
