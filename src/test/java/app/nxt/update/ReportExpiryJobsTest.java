/*
 * Checks the expiry report opened from the reports tab. It waits for the rows for each end date
 * and checks each row's box count and days left. It then checks the printed report, and that a
 * date's eye opens that date's customers. It also checks both choices of a customer's phone
 * dialog, and that back from the customer hub returns to the same date's list. The static helpers
 * shown, row and waitForRows are also called from ReportSummaryJobsTest, so a change to their
 * behaviour reaches those tests too.
 */
package app.nxt.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import app.billing.db.BillingDatabase;
import stubs.server.ReplacementServer;
import testing.AppRun;
import testing.CustomerRun;

/** Expiry report (app.nxt.update.ReportFragment) and the customers of one end date (CustomerReportFragment "single_expr"). */
@RunWith(RobolectricTestRunner.class)
public class ReportExpiryJobsTest {

    /**
     * Waits until the fragment manager holds a fragment with the tag, then looks it up again and
     * returns it; if the wait ends without one, the caller gets null and its cast or later use
     * fails.
     */
    static Fragment shown(MainActivity main, String tag) {
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The row of a report list whose texts contain the text. */
    static ViewGroup row(ViewGroup list, String text) {
        // Only direct children are searched and the first match wins, so with two rows sharing a
        // text the earlier one is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) {
                return (ViewGroup) list.getChildAt(i);
            }
        }
        // The failure message carries the texts of the whole list, so a missing row shows what was
        // there instead.
        throw new AssertionError("no row with " + text + " in\n" + AppRun.texts(list));
    }

    static ViewGroup waitForRows(Fragment screen, String text) {
        // The list is looked up before waiting, so the fragment's view must already exist; the
        // wait then watches that same list object fill.
        ViewGroup list = screen.getView().findViewById(R.id.reportLinearLayout);
        AppRun.waitFor(() -> AppRun.texts(list).contains(text), 15000);
        return list;
    }

    @Test
    public void expiryReportCountsBoxesPerEndDateAndOpensThatDatesCustomers() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = ReportCollectionJobsTest.reportsTab("ravi", "ravi@123");
        main.findViewById(R.id.expiry).performClick();
        ReportFragment expiry = (ReportFragment) shown(main, "Reports");
        ViewGroup rows = waitForRows(expiry, "2030-12-31");
        // Days left are computed at run time so the expected text holds on any day; run on
        // 2030-12-01, this gives 30.
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2030-12-31"));
        // A row's texts are the box count, the end date and the days left, each ended by a
        // newline, as the expected string shows.
        assertEquals("2\n2030-12-31\n" + days + "\n", AppRun.texts(row(rows, "2030-12-31")));
        // The first 13 characters are "1", newline, the ten-character date and a newline, so only
        // the count and date of this row are checked, not its days.
        assertEquals("1\n2030-06-30\n", AppRun.texts(row(rows, "2030-06-30")).substring(0, 13));
        // An end date already in the past is still listed; the assertion message is the whole
        // list.
        assertTrue(AppRun.texts(rows), AppRun.texts(rows).contains("2024-10-31"));

        expiry.getView().findViewById(R.id.printReport).performClick();
        // Printing is taken as finished once "Thank You" reaches the printer output.
        AppRun.waitFor(() -> CustomerRun.printed().contains("Thank You"), 5000);
        assertTrue(CustomerRun.printed(), CustomerRun.printed().contains("Expiry Report")
                && CustomerRun.printed().contains(MainActivity.formatRightAligned("2", "2030-12-31")));

        // the eye of a date: that date's customers
        ViewGroup dateRow = row(rows, "2030-12-31");
        // Child 3 of a date row is the eye, after the count, date and days texts.
        dateRow.getChildAt(3).performClick();
        CustomerReportFragment customers = (CustomerReportFragment) shown(main, "single_expr");
        ViewGroup list = waitForRows(customers, "Asha Rao");
        assertTrue(AppRun.texts(list), AppRun.texts(list).contains("GN-001\nAsha Rao\n9880000001\n")
                && AppRun.texts(list).contains("GN-002\nPrakash Hegde\n9880000002\n")
                && !AppRun.texts(list).contains("Fatima Begum"));
        // Opening a date's customers stores that date in the end_date_view preference.
        assertEquals("2030-12-31", BillingDatabase.getPreference(RuntimeEnvironment.getApplication(), "end_date_view"));

        // the phone: call, or open the customer's hub
        View phone = row(list, "Asha Rao").getChildAt(2);
        // The phone opens a dialog whose positive button dials and whose negative button opens the
        // customer hub.
        phone.performClick();
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the customer's number as a tel: URI.
        assertEquals("tel:9880000001", dial.getDataString());

        // The same phone view is clicked again, so the list must still be the one shown before the
        // dial.
        phone.performClick();
        CustomerRun.tap(AlertDialog.BUTTON_NEGATIVE);
        NxtPaymentCollectionFragment hub = (NxtPaymentCollectionFragment) shown(main, "NXTPaymentCollectionPage");
        // Asha Rao's hub is loaded with her customer id, 5001.
        assertEquals("5001", hub.getCustomerData().getString("customerId"));

        // back from the hub: the same date's customers again
        main.onBackPressed();
        // Back from the hub shows single_expr again, and its rows must load again with both
        // customers of the date.
        CustomerReportFragment again = (CustomerReportFragment) shown(main, "single_expr");
        assertTrue(AppRun.texts(waitForRows(again, "Prakash Hegde")).contains("Asha Rao"));
    }
}
