/*
 * Drives the customer hub's edit button end to end against a stubbed server and checks where each
 * save lands. In the save cases, `hub` opens a seeded customer, `page` fetches the edit form by
 * its fragment tag, and the form is filled and submitted. The test then waits for a data-fetch
 * request that marks the end of the save. The assertions read the server's customer record, its
 * `onlineCustomers` mirror, the local `BillingDatabase` row and the visible list. The other cases
 * cover validation errors, a user without edit rights and a device with no network.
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
import static testing.AppRun.type;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ReplacementServer;
import testing.AppRun;

/** Editing a customer from the customer hubs: EditCustomerFragment ("edit customer") and EditCustomerNxtFragment ("edit customer1"). */
@RunWith(RobolectricTestRunner.class)
public class CustomerEditJobsTest {
    /**
     * Set again before every test by `startServer`. Its store holds the records the assertions
     * read, and `calls` reads the requests it received, by name.
     */
    ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.server();
    }

    @Test
    public void editCustomerSavesOnTheServerMirrorsTheRecordAndUpdatesTheLocalStoreAndList() throws Exception {
        // `hub` searches the list and taps the first card, so this search must match the seeded
        // customer first. For this user the edit button opens the form tagged "edit customer"; for
        // the second test's user it opens "edit customer1".
        MainActivity main = hub("kiran", "kiran@123", "Ganesh");
        main.findViewById(R.id.edit).performClick();
        AppRun.settle(300);
        View form = page(main, "edit customer");
        type(form, R.id.addCustomerName, "Ganesh K Bhat");
        type(form, R.id.addCustomerPhone, "9870001111");
        type(form, R.id.addCustomerAddress, "6 Temple Road");
        form.findViewById(R.id.signUpButton).performClick();
        // The first "mobile-data-fetch-test" request is the signal that the save finished, with up
        // to 10 seconds allowed. The extra settle lets the UI return to the list before the
        // assertions run.
        AppRun.waitFor(() -> !calls(server, "mobile-data-fetch-test").isEmpty(), 10000);
        AppRun.settle(500);

        // Customer 7001 is the record the search reached. All three typed fields must appear in
        // its server row.
        JSONObject c = server.store().find("customers", "customerId", "7001");
        assertEquals("Ganesh K Bhat", c.getString("customerName"));
        assertEquals("9870001111", c.getString("phone"));
        assertEquals("6 Temple Road", c.getString("address"));
        // An edit also writes a mirror record keyed by customer number with `dmlType` "U"; the
        // new-customer flow writes "I" instead.
        JSONObject mirror = server.store().find("onlineCustomers", "customer_number", "7001");
        assertEquals("TR-001", mirror.getString("customer_id"));
        assertEquals("U", mirror.getString("dmlType"));
        assertEquals("manageOnlineCustomer", mirror.getString("service"));
        // `local` opens the on-device database and returns the first row for the id, so the edit
        // must have been copied into the local store as well.
        JSONObject row = local("7001");
        assertEquals("Ganesh K Bhat", row.getString("customerName"));
        assertEquals("9870001111", row.getString("phone"));
        // The visible default container and the new name among the on-screen texts show the app
        // went back to the refreshed list.
        assertEquals(View.VISIBLE, MainActivity.defaultFragmentContainer.getVisibility());
        assertTrue(AppRun.texts(main).contains("Ganesh K Bhat"));
    }

    @Test
    public void nxtEditCustomerSendsTheBoxNumbersAndTheB2cMirror() throws Exception {
        MainActivity main = hub("ravi", "ravi@123", "Asha");
        main.findViewById(R.id.edit).performClick();
        AppRun.settle(300);
        View form = page(main, "edit customer1");
        // The phone field must be editable on this form.
        assertTrue(form.findViewById(R.id.addCustomerPhone).isEnabled());
        type(form, R.id.addCustomerPhone, "9812345678");
        type(form, R.id.VC_N, "VC00000091");
        Spinner areas = form.findViewById(R.id.area_spinner);
        // The spinner starts on the first area. Choosing index 1 must end up as `areaId` "12" on
        // the server and "Station Road" in the local row.
        assertEquals("Gandhi Nagar", areas.getSelectedItem());
        areas.setSelection(1);
        AppRun.settle(100);
        form.findViewById(R.id.signUpButton).performClick();
        AppRun.waitFor(() -> !calls(server, "mobile-data-fetch-test").isEmpty(), 10000);
        AppRun.settle(500);

        // The first edit request from this form carries the flag `NXT_EDIT`.
        assertEquals("NXT_EDIT", calls(server, "mobile-edit-customer-info").get(0).getString("flag"));
        assertEquals("9812345678", server.store().find("customers", "customerId", "5001").getString("phone"));
        // The VC number is saved on the customer's box record (STB 9001), not on the customer
        // record.
        assertEquals("VC00000091", server.store().find("boxes", "STB_ID", "9001").getString("VC_NUMBER"));
        assertEquals("12", server.store().find("customers", "customerId", "5001").getString("areaId"));
        JSONObject mirror = server.store().find("onlineCustomers", "customer_number", "5001");
        // This form's mirror uses the b2c service name and `mso` "4", unlike the first test's
        // plain `manageOnlineCustomer`.
        assertEquals("b2c_manageOnlineCustomer", mirror.getString("service"));
        assertEquals("4", mirror.getString("mso"));
        JSONObject row = local("5001");
        assertEquals("9812345678", row.getString("phone"));
        assertEquals("VC00000091", row.getString("vcNumber"));
        assertEquals("Station Road", row.getString("area"));
    }

    @Test
    public void editCustomerRefusesEmptyFieldsAndAnInvalidPhone() throws Exception {
        MainActivity main = hub("kiran", "kiran@123", "Ganesh");
        main.findViewById(R.id.edit).performClick();
        AppRun.settle(300);
        View form = page(main, "edit customer");
        // Typing empty strings clears the two mandatory fields, so the first submit must stop with
        // an error on each.
        type(form, R.id.addCustomerName, "");
        type(form, R.id.addCustomerAddress, "");
        form.findViewById(R.id.signUpButton).performClick();
        assertEquals("CustomerName is mandatory", ((EditText) form.findViewById(R.id.addCustomerName)).getError().toString());
        assertEquals("Address is mandatory", ((EditText) form.findViewById(R.id.addCustomerAddress)).getError().toString());

        type(form, R.id.addCustomerName, "Ganesh Bhat");
        type(form, R.id.addCustomerAddress, "5 Temple Road");
        // A ten-digit number starting with 5 is still refused as a contact number.
        type(form, R.id.addCustomerPhone, "5876543210");
        form.findViewById(R.id.signUpButton).performClick();
        AppRun.settle(500);
        assertEquals("Enter valid Contact Number", ((EditText) form.findViewById(R.id.addCustomerPhone)).getError().toString());
        // Neither submit may reach the server, and the form must still be showing.
        assertTrue(calls(server, "mobile-edit-customer-info").isEmpty());
        assertTrue(shown(main, "edit customer"));
    }

    @Test
    public void anAgentWithoutEditPermissionIsToldSoAndStaysOnTheHub() throws Exception {
        MainActivity main = hub("meena", "meena@123", "Joseph");
        main.findViewById(R.id.edit).performClick();
        AppRun.settle(300);
        // This user's hub refuses the edit with an alert dialog instead of opening a form.
        assertEquals("You Don't have Permission to Edit the Customer.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The payment-collection page stays up and the edit form never appears.
        assertTrue(!shown(main, "edit customer1") && shown(main, "NXTPaymentCollectionPage"));
    }

    @Test
    public void offlineTheEditFormSendsTheUserBackToTheCustomerPage() throws Exception {
        MainActivity main = hub("kiran", "kiran@123", "Ganesh");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline before the form opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.edit).performClick();
        AppRun.settle(300);
        assertEquals("Connect to internet and try again...", ShadowToast.getTextOfLatestToast());
        // Only a toast appears and the user is returned to the customer page.
        assertTrue(shown(main, "PaymentCollectionPage") && !shown(main, "edit customer"));
    }
}
