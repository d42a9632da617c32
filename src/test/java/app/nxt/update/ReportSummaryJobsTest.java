/*
 * Covers the renewal report, the area summary and the operator summary, all reached from the
 * reports tab. It uses the helpers reportsTab, paid, pick and lastBody from
 * ReportCollectionJobsTest, and shown and row from ReportExpiryJobsTest. The renewal test records
 * a payment dated today for customer 5001 and checks that the default month is empty. It then
 * picks a two-month range and checks the rows, the date format sent to the server and the
 * agreement dialog. The other tests check which reports each login sees, that the area totals do
 * not build up across runs, and the operator counts in both text and pie chart.
 */
package app.nxt.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.data.PieEntry;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.server.ReplacementServer;
import testing.AppRun;

/** Renewal report (RenewalReportFragment), area summary (AreaSummaryFragment) and operator summary (OperatorSummaryFragment). */
@RunWith(RobolectricTestRunner.class)
public class ReportSummaryJobsTest {

    /**
     * Reads the text of a TextView under root; an id that is missing or not a TextView fails with
     * an exception rather than an assertion.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void renewalReportListsTheCustomersRenewedInThePickedDatesWithTheirLastPayment() throws Exception {
        ReplacementServer server = AppRun.server();
        // Locale.US keeps the digits ASCII, so the date matches the string used both in the
        // payment time sent to the server and in the expected row.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        ReportCollectionJobsTest.paid(server, "5001", "101", "150", today + "T09:30:00.000Z");
        MainActivity main = ReportCollectionJobsTest.reportsTab("ravi", "ravi@123");
        main.findViewById(R.id.brds_report).performClick();
        RenewalReportFragment renewal = (RenewalReportFragment) ReportExpiryJobsTest.shown(main, "Reports");
        View view = renewal.getView();
        // opened: this month's renewals, none
        AppRun.waitFor(() -> text(view, R.id.TotalAmountCollected).equals("0"), 15000);
        assertEquals(0, renewal.reportContainer.getChildCount());

        // pick's month is given as written: 11 gives November, as the Startdate of 2024/11/01 sent
        // below confirms.
        ReportCollectionJobsTest.pick(view.findViewById(R.id.startdate), 2024, 11, 1);
        ReportCollectionJobsTest.pick(view.findViewById(R.id.enddateforagent), 2024, 12, 31);
        view.findViewById(R.id.getReport1).performClick();
        AppRun.waitFor(() -> text(view, R.id.TotalAmountCollected).equals("2"), 15000);
        String rows = AppRun.texts(renewal.reportContainer);
        // Each row is name, renewal date, amount and last payment time; Asha Rao's last payment is
        // the one recorded above for today at 09:30.
        assertTrue(rows, rows.contains("Asha Rao\n2024-12-05\n150\n" + today + " 09:30\n")
                && rows.contains("Prakash Hegde\n2024-11-03\n472\n2024-11-03 09:00\n"));
        // The request uses slash-separated dates, while rows show dashes.
        assertEquals("2024/11/01", ReportCollectionJobsTest.lastBody(server, "filter_nxt_renewal_report").getString("Startdate"));

        // Clicking the first child of a row opens a dialog with the customer's agreement number.
        ReportExpiryJobsTest.row(renewal.reportContainer, "Asha Rao").getChildAt(0).performClick();
        AppRun.settle(100);
        assertEquals("Agreement No : NXT100501", String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void renewalReportIsOfferedOnlyForTheSetTopBoxPlatforms() throws Exception {
        AppRun.server();
        MainActivity main = ReportCollectionJobsTest.reportsTab("kiran", "kiran@123");
        // For the kiran login the renewal report is hidden while the daily report stays available.
        assertEquals(View.GONE, main.findViewById(R.id.brds_report).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.daily).getVisibility());
    }

    @Test
    public void areaSummaryShowsCustomersAndPendingAmountPerAreaWithTotalsOfThisRunOnly() throws Exception {
        AppRun.server();
        MainActivity main = ReportCollectionJobsTest.reportsTab("ravi", "ravi@123");
        main.findViewById(R.id.area_sumy).performClick();
        AreaSummaryFragment area = (AreaSummaryFragment) ReportExpiryJobsTest.shown(main, "area_summary");
        AppRun.waitFor(() -> text(area.getView(), R.id.TotalC).length() > 0, 15000);
        String rows = AppRun.texts(area.reportLayout);
        // Each area row is area name, customer count and pending amount; the totals follow from
        // these, 967 + 885 = 1852 and 2 + 1 = 3.
        assertTrue(rows, rows.contains("Gandhi Nagar\n2\n967\n") && rows.contains("Station Road\n1\n885\n"));
        assertEquals("1852.0", text(area.getView(), R.id.TotalAmountCollected));
        assertEquals("3", text(area.getView(), R.id.TotalC));

        // the same screen run again (its view made anew): the totals are this run's
        main.getSupportFragmentManager().beginTransaction().detach(area).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(area).commitNow();
        AppRun.waitFor(() -> text(area.getView(), R.id.TotalC).length() > 0, 15000);
        assertEquals("1852.0", text(area.getView(), R.id.TotalAmountCollected));
        assertEquals("3", text(area.getView(), R.id.TotalC));
    }

    @Test
    public void operatorSummaryCountsCustomersByStatusInTextAndChart() throws Exception {
        AppRun.server();
        MainActivity main = ReportCollectionJobsTest.reportsTab("ravi", "ravi@123");
        main.findViewById(R.id.op_sumy).performClick();
        OperatorSummaryFragment summary = (OperatorSummaryFragment) ReportExpiryJobsTest.shown(main, "comp_list");
        // tcount is filled last, so waiting on it means the counts are in.
        AppRun.waitFor(() -> text(summary.getView(), R.id.tcount).length() > 0, 15000);
        assertEquals("2", text(summary.getView(), R.id.act));
        assertEquals("1", text(summary.getView(), R.id.sus));
        assertEquals("0", text(summary.getView(), R.id.can));
        // The total is the sum of active, suspended and cancelled: 2 + 1 + 0 = 3.
        assertEquals("3", text(summary.getView(), R.id.tcount));
        List<PieEntry> slices = summary.pieDataSet.getValues();
        // Only two slices exist for three statuses, so the status with a count of 0, cancelled
        // here, gets no slice; slices keep the order active then temporarily disconnected.
        assertEquals(2, slices.size());
        assertEquals("Active", slices.get(0).getLabel());
        assertEquals(2f, slices.get(0).getValue(), 0f);
        assertEquals("Temporary Disconnected", slices.get(1).getLabel());
    }
}
