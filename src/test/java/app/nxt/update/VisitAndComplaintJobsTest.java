/*
 * From the customer hub reached as kiran for "Ganesh", tests the visit barcode page and the
 * complaint page against a server started before each test. A scanned visit must send the code
 * with the time shown on the screen, and the server must record the visit under the customer's id
 * and the agent's id. A code typed by hand that the server does not know is refused with the
 * server's message, and nothing is recorded. A complaint must be stored, the customer gets an SMS
 * and a toast is shown. The receipt must reach the Bluetooth socket of MainActivity.printerThread.
 */
package app.nxt.update;

import static app.nxt.update.EditJobsRun.hub;
import static app.nxt.update.EditJobsRun.page;
import static app.nxt.update.EditJobsRun.shown;
import static app.nxt.update.NxtRun.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.billing.db.BillingDatabase;
import stubs.server.ReplacementServer;
import testing.AppRun;

/** From the customer hub: the visit barcode (ScanBarcodeFragment "barcode") and a complaint (ComplaintFragment "ComplaintsPage"). */
@RunWith(RobolectricTestRunner.class)
public class VisitAndComplaintJobsTest {
    /**
     * A new server is started before each test, so store rows and calls start empty.
     */
    ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.server();
    }

    @Test
    public void aScannedVisitIsSentWithTheScreensTimeAndRecorded() throws Exception {
        MainActivity main = hub("kiran", "kiran@123", "Ganesh");
        main.findViewById(R.id.barcode_click).performClick();
        // Gives the page transaction time to finish before the page is looked up by tag.
        AppRun.settle(300);
        View visit = page(main, "barcode");
        visit.findViewById(R.id.buttonscan).performClick();
        // The scan button starts an activity; its intent is taken so the scanner can be built from
        // it.
        Intent started = shadowOf(main).getNextStartedActivity();
        // The scanner is built from that intent and given TR-001 through showResult, which sends
        // the code back to the visit page.
        Robolectric.buildActivity(scanner.class, started).setup().get().showResult("TR-001");
        visit.findViewById(R.id.Add_Button).performClick();
        AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);

        // The first call on the barcode route holds what the page sent.
        JSONObject sent = calls(server, "cableguy2-barcode").get(0);
        assertEquals("TR-001", sent.getString("customerId"));
        // The time sent must equal the text shown in ee3 at send time, not a fresh clock reading.
        assertEquals(((TextView) visit.findViewById(R.id.ee3)).getText().toString(), sent.getString("dateTime"));
        // The server records the customer code TR-001 under customer id 7001 and agent 301.
        JSONObject recorded = server.store().rows("visits").get(0);
        assertEquals("7001", recorded.getString("customerId"));
        assertEquals("301", recorded.getString("agentId"));
        assertEquals("Visited Record Successfully Inserted",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anUnknownCustomerCodeIsRefusedWithTheServersMessage() throws Exception {
        MainActivity main = hub("kiran", "kiran@123", "Ganesh");
        main.findViewById(R.id.barcode_click).performClick();
        AppRun.settle(300);
        View visit = page(main, "barcode");
        ((EditText) visit.findViewById(R.id.amount)).setText("TR-999");
        // The code is typed into the field with id amount instead of being scanned.
        visit.findViewById(R.id.Add_Button).performClick();
        AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);

        assertEquals("Invalid Customer ID TR-999", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused code leaves the visits table empty.
        assertTrue(server.store().rows("visits").isEmpty());
    }

    @Test
    public void aComplaintIsRegisteredTheCustomerGetsAnSmsAndTheReceiptIsPrinted() throws Exception {
        // A printer address is stored before the hub opens, so the receipt has a socket to go to.
        BillingDatabase.setPreference(RuntimeEnvironment.getApplication(), "printerMACAddress", "00:11:22:33:44:55");
        MainActivity main = hub("kiran", "kiran@123", "Ganesh");
        main.findViewById(R.id.customerComplaintsButton).performClick();
        AppRun.settle(300);
        View form = page(main, "ComplaintsPage");
        ((Spinner) form.findViewById(R.id.complaintTypeSpinner)).setSelection(1);
        ((EditText) form.findViewById(R.id.complaintDetails)).setText("No picture since morning");
        // Spinner position 1 is the "No Signal" type asserted below.
        form.findViewById(R.id.raiseComplaintButton).performClick();
        // Registering returns the app to PaymentCollectionPage, which is the signal that the flow
        // has finished.
        AppRun.waitFor(() -> shown(main, "PaymentCollectionPage"), 10000);

        JSONObject complaint = server.store().find("complaints", "customerId", "7001");
        assertEquals("No Signal", complaint.getString("complaintType"));
        assertEquals("No picture since morning", complaint.getString("complaintDetails"));
        assertEquals("REGISTERED", complaint.getString("status"));
        // Only the ending of the complaint id is fixed: "1" followed by the customer code.
        assertTrue(complaint.getString("complaintId").endsWith("1TR-001"));
        assertEquals("No Signal", calls(server, "customer_sms_complaints").get(0).getString("complaints_title"));
        // The SMS is sent to the customer's mobile number from the server's store.
        assertEquals("9880000006", server.store().rows("sms").get(0).getString("mobile_number"));
        assertTrue(ShadowToast.showedToast("Complaint Registered Successfully"));
        // Reads all the bytes available from what was written to the printer socket, decoded as
        // UTF-8.
        InputStream printed = shadowOf(MainActivity.printerThread.socket).getOutputStreamSink();
        byte[] bytes = new byte[printed.available()];
        printed.read(bytes);
        String receipt = new String(bytes, StandardCharsets.UTF_8);
        assertTrue(receipt, receipt.contains("Register Complaint") && receipt.contains("Complaint Type : No Signal")
                && receipt.contains("Customer ID   : TR-001"));
    }
}
