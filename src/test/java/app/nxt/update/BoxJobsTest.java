/*
 * Drives the customer hub's box screens against the replacement server. It checks what each screen
 * sends, what the server's box and history tables hold afterwards, and what the app's own customer
 * rows show. Each test opens a customer's hub through hub() and taps through the pages found by
 * their fragment tags. calls() returns the request bodies the server recorded under a name, and
 * local() reads a customer row from the app's database. scan() plays the external scanner and
 * returns a code the way a real scan does.
 */
package app.nxt.update;

import static app.nxt.update.EditJobsRun.hub;
import static app.nxt.update.EditJobsRun.local;
import static app.nxt.update.EditJobsRun.page;
import static app.nxt.update.EditJobsRun.shown;
import static app.nxt.update.NxtRun.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.mb.sp.cableguyV2.JavaClass.scanner_stb;
import com.mb.sp.cableguyV2.JavaClass.scanner_vc;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.billing.db.BillingDatabase;
import stubs.server.ReplacementServer;
import testing.AppRun;

/**
 * A customer's boxes from the customer hub: choosing one (CheckStbFragment "check_stb"), editing several
 * (StbEditFragment "check_stb1") or one with the scanners (EditStbScanFragment "check_stb2"), and the box history
 * (StbReportFragment "stb"). arun (MSOID 0) has RR-101 with two boxes and RR-102 with one.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxJobsTest {
    /**
     * A fresh server is started before each test, so edits made in one test are not seen by the
     * next.
     */
    ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.server();
    }

    /** Starts the scanner activity the tap started and delivers a code the way it does. */
    static void scan(MainActivity main, View button, String code) {
        // Picks the box-number or card scanner class from the component the tap started, so one
        // helper serves both scan buttons. showResult then delivers the code.
        button.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        Class<? extends scanner> type = started.getComponent().getClassName().equals(scanner_stb.class.getName())
                ? scanner_stb.class : scanner_vc.class;
        Robolectric.buildActivity(type, started).setup().get().showResult(code);
    }

    @Test
    public void choosingOneOfTheBoxesKeepsItsIdAndOpensThePackPage() throws Exception {
        MainActivity main = hub("arun", "arun@123", "Shobha");
        main.findViewById(R.id.customerModifyPacks).performClick();
        AppRun.settle(300);
        LinearLayout rows = page(main, "check_stb").findViewById(R.id.stbListLayout);
        // The box list fills after the server answers, so the wait for two rows comes before the
        // rows are read.
        assertTrue(AppRun.waitFor(() -> rows.getChildCount() == 2, 10000));
        assertTrue(AppRun.texts(rows).contains("STB No : RVC0000102"));
        // Tapping the second row stores that box's id, 9312, and its status as preferences that
        // the pack page then reads.
        rows.getChildAt(1).performClick();
        AppRun.settle(300);
        assertEquals("9312", BillingDatabase.getPreference(main, "stbId"));
        assertEquals("Active", BillingDatabase.getPreference(main, "status"));
        assertTrue(shown(main, "ModifyPacksPage"));
    }

    @Test
    public void editingSeveralBoxesSendsThemAllAndTheLocalStoreFollows() throws Exception {
        MainActivity main = hub("arun", "arun@123", "Shobha");
        main.findViewById(R.id.edit_stb).performClick();
        // The wait's result is not asserted; settle then lets the list render whatever has
        // arrived.
        AppRun.waitFor(() -> !calls(server, "cableguy2-get-stb-details-test").isEmpty(), 5000);
        AppRun.settle(500);
        RecyclerView boxes = page(main, "check_stb1").findViewById(R.id.transactionHistoryRecyclerView);
        assertEquals(2, boxes.getChildCount());
        boxes.getChildAt(1).findViewById(R.id.check_stb_detail).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view holds the form. Child 0 is the box number and child 2 the
        // status spinner, whose position 1 shows up as Suspended on the server row.
        ViewGroup fields = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText("RVC0000199");
        ((Spinner) fields.getChildAt(2)).setSelection(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(200);
        // Applying sends both listed boxes in one request with flag M, then the app fetches the
        // customer data again.
        page(main, "check_stb1").findViewById(R.id.apply_stb).performClick();
        AppRun.waitFor(() -> !calls(server, "cableguy2-mobile-data-fetch-test").isEmpty(), 10000);
        AppRun.settle(500);

        JSONObject sent = calls(server, "mobile-edit-stb-info").get(0);
        assertEquals("M", sent.getString("flag"));
        assertEquals(2, sent.getJSONArray("stb").length());
        JSONObject box = server.store().find("boxes", "STB_ID", "9312");
        assertEquals("RVC0000199", box.getString("STB_NUMBER"));
        assertEquals("Suspended", box.getString("SERVICE_STATUS"));
        assertEquals(2, server.store().where("stbHistory", "STB_ID", "9312").size());
        // The local row joins both box numbers with a comma in list order and keeps the customer's
        // status Active.
        JSONObject row = local("8101");
        assertEquals("RVC0000101,RVC0000199", row.getString("stbNumber"));
        assertEquals("Active", row.getString("status"));
    }

    @Test
    public void editingOneBoxTakesTheScannedNumbersAndTheStoredBoxId() throws Exception {
        MainActivity main = hub("arun", "arun@123", "Dinesh");
        main.findViewById(R.id.edit_stb).performClick();
        AppRun.settle(300);
        View form = page(main, "check_stb2");
        // With a single box the chooser is skipped, and the box id 9313 is stored before any scan.
        assertEquals("9313", BillingDatabase.getPreference(main, "stbId"));
        scan(main, form.findViewById(R.id.button_stb_scan), "RVC0000777");
        scan(main, form.findViewById(R.id.buttonscan_VC), "RSC0000777");
        // Only the box-number field is read back here; the scanned card number is checked on the
        // server row.
        assertEquals("RVC0000777", ((EditText) form.findViewById(R.id.stb_sc_no)).getText().toString());
        form.findViewById(R.id.edit_scan_btn).performClick();
        // The app refreshes the customer's data after the edit, and that refresh is what updates
        // the local row checked below.
        AppRun.waitFor(() -> !calls(server, "mobile-data-fetch-test").isEmpty(), 10000);
        AppRun.settle(500);

        JSONObject sent = calls(server, "mobile-edit-stb-info").get(0);
        assertEquals("9313", sent.getString("stb_id"));
        assertEquals("Active", sent.getString("status"));
        JSONObject box = server.store().find("boxes", "STB_ID", "9313");
        assertEquals("RVC0000777", box.getString("STB_NUMBER"));
        assertEquals("RSC0000777", box.getString("VC_NUMBER"));
        JSONObject row = local("8102");
        assertEquals("RVC0000777", row.getString("stbNumber"));
        // After the refresh the local end date is in dd-MM-yyyy form, and the default container is
        // visible again.
        assertEquals("31-12-2030", row.getString("endDate"));
        assertEquals(View.VISIBLE, MainActivity.defaultFragmentContainer.getVisibility());
    }

    @Test
    public void aBoxNumberOfAnotherBoxIsRefusedAndNothingChanges() throws Exception {
        MainActivity main = hub("arun", "arun@123", "Dinesh");
        main.findViewById(R.id.edit_stb).performClick();
        AppRun.settle(300);
        View form = page(main, "check_stb2");
        ((EditText) form.findViewById(R.id.stb_sc_no)).setText("RVC0000101");
        ((Spinner) form.findViewById(R.id.status_spinner)).setSelection(2);
        AppRun.settle(200);
        form.findViewById(R.id.edit_scan_btn).performClick();
        AppRun.waitFor(() -> !calls(server, "mobile-edit-stb-info").isEmpty(), 5000);
        AppRun.settle(500);

        // The server refuses the number, so box 9313 keeps RVC0000103 on both sides, no refresh is
        // requested and the form stays on screen.
        assertEquals("Cancelled", calls(server, "mobile-edit-stb-info").get(0).getString("status"));
        assertEquals("RVC0000103", server.store().find("boxes", "STB_ID", "9313").getString("STB_NUMBER"));
        assertTrue(calls(server, "mobile-data-fetch-test").isEmpty());
        assertEquals("RVC0000103", local("8102").getString("stbNumber"));
        assertTrue(shown(main, "check_stb2"));
    }

    @Test
    public void theBoxReportShowsTheBoxHistory() throws Exception {
        MainActivity main = hub("kiran", "kiran@123", "Ganesh");
        main.findViewById(R.id.customerTransactionsDetails).performClick();
        AppRun.settle(500);
        page(main, "TransactionHistoryPage").findViewById(R.id.activation_history).performClick();
        AppRun.waitFor(() -> !calls(server, "get-customer-stb-details").isEmpty(), 5000);
        AppRun.settle(500);

        // The report asks by customer number 7001 and shows box number, card number, time and
        // status, one per line.
        assertEquals("7001", calls(server, "get-customer-stb-details").get(0).getString("cust_num"));
        String shown = AppRun.texts(page(main, "stb"));
        assertTrue(shown, shown.contains("BRD0000001\nBSC0000001\n12:00 AM 01-01-2025\nActive"));
    }
}
