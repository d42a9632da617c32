/*
 * Walks the three-step new-customer flow: details, then set-top box, then packs. Each helper fills
 * one step, submits it and returns the next step's view by fragment tag, so `details`/`fill`,
 * `box`, `addFirst` and `apply` must run in that order. The first test follows the flow to the
 * server, the local store and a later down sync. The others check each step's validation, a
 * customer id the operator already uses, the area hint and the back button from each step. A new
 * stub server is set up before every test.
 */
package app.nxt.update;

import static app.nxt.update.EditJobsRun.local;
import static app.nxt.update.EditJobsRun.page;
import static app.nxt.update.EditJobsRun.pickDate;
import static app.nxt.update.EditJobsRun.shown;
import static app.nxt.update.NxtRun.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppRun.customerList;
import static testing.AppRun.type;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mb.sp.cableguyV2.JavaClass.SyncService;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.billing.db.BillingDatabase;
import stubs.server.ReplacementServer;
import testing.AppRun;

/**
 * A new customer from the customer list's Add Customer button: AddCustomerFragment ("AddCustomer"), AddStbFragment
 * ("add_stb_info"), AddPacksFragment ("AddPack"), for ravi (MSOID 4, operator 1: one base pack 1001, bouquets 1002
 * and 1003, pay channel 1004).
 */
@RunWith(RobolectricTestRunner.class)
public class NewCustomerJobsTest {
    /**
     * Set again by `startServer` before each test. The assertions read its stored records and the
     * requests logged by `calls`.
     */
    ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.server();
    }

    /** The details step opened from the list and filled in, as far as the STB step. */
    static View details(MainActivity main, String ownId) {
        // Opens the details step from the list's Add Customer button and hands it to `fill`.
        main.findViewById(R.id.addCustomerButton).performClick();
        AppRun.settle(300);
        return fill(main, page(main, "AddCustomer"), ownId);
    }

    /**
     * Fills every field the details step checks, then submits. Because `page` calls `requireView`
     * on `findFragmentByTag`, a refused submit makes the returned lookup fail with a
     * NullPointerException.
     */
    static View fill(MainActivity main, View form, String ownId) {
        type(form, R.id.addCustomerName, "Kavya Nayak");
        // `ownId` is the operator's own customer id. The server saves it as `managedCustomerId`
        // and the mirror as `customer_id`.
        type(form, R.id.addCustomerId, ownId);
        type(form, R.id.addCustomerPhone, "9845012345");
        type(form, R.id.addCustomerAddress, "11 Third Cross, Gandhi Nagar");
        // This opening balance of 100 is added to the pack total to give the payable amount
        // checked later.
        type(form, R.id.addCustomerOpenBalance, "100");
        type(form, R.id.nxt_cust_id, "NXT100599");
        form.findViewById(R.id.addActiveDate).performClick();
        // The date field opens a picker, and `pickDate` sets the date, presses OK and drains the
        // main looper.
        pickDate(2026, 0, 5);
        form.findViewById(R.id.signUpButton).performClick();
        AppRun.settle(300);
        return page(main, "add_stb_info");
    }

    /** The STB step filled in, as far as the pack step. */
    static View box(MainActivity main, View form) {
        // Sets the box number, VC number and model, the three fields the STB step needs along with
        // its activation date.
        type(form, R.id.stb_no, "STB0000099");
        type(form, R.id.vc_no, "VC00000099");
        type(form, R.id.stb_model, "NX-HD1");
        form.findViewById(R.id.stb_ActiveDate).performClick();
        pickDate(2026, 0, 5);
        form.findViewById(R.id.signUpButton).performClick();
        AppRun.settle(300);
        // Returns the pack step's view, with the same lookup failure as `fill` if the step did not
        // open.
        return page(main, "AddPack");
    }

    /** Taps Add on the first row of a pack list. */
    static void addFirst(View packs, int list) {
        ((ViewGroup) ((LinearLayout) packs.findViewById(list)).getChildAt(0)).getChildAt(2).performClick();
    }

    /** Picks the start date and applies; the confirmation dialog, if one opened. */
    static Dialog apply(View packs) {
        packs.findViewById(R.id.startdate).performClick();
        pickDate(2026, 0, 6);
        // Just before the tap, the latest dialog is the date picker that was just closed.
        Dialog before = ShadowDialog.getLatestDialog();
        packs.findViewById(R.id.applyPacksButton).performClick();
        AppRun.settle(200);
        // If the apply tap opened no new dialog, the latest dialog is still the picker and this
        // returns null; refusals that show only a toast end up here.
        return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
    }

    @Test
    public void aCustomerAddedFromTheAppIsOnTheServerInTheLocalStoreAndInTheNextDownSync() throws Exception {
        MainActivity main = customerList("ravi", "ravi@123");
        main.findViewById(R.id.addCustomerButton).performClick();
        AppRun.settle(300);
        View form = page(main, "AddCustomer");
        ((Spinner) form.findViewById(R.id.area_spinner)).setSelection(1);
        View packs = box(main, fill(main, form, "GN-003"));
        addFirst(packs, R.id.basePacksLinearLayout);
        Dialog confirm = apply(packs);
        // The confirmation shows the pack total before anything is sent. Here it is one base pack
        // at Rs.153.40.
        assertEquals("TOTAL PACK AMT IS Rs.153.40  CLICK OK TO ADD PACK  ", ((TextView) confirm.findViewById(R.id.MSG)).getText().toString());
        confirm.findViewById(R.id.btn_OK).performClick();
        // This fetch request marks the end of the add, with up to 10 seconds allowed.
        AppRun.waitFor(() -> !calls(server, "cableguy2-mobile-data-fetch-test").isEmpty(), 10000);
        AppRun.settle(500);

        JSONObject c = server.store().find("customers", "managedCustomerId", "GN-003");
        // The server assigns the internal customer id. The box, pack, mirror and local lookups
        // below all use it, not the typed one.
        String id = c.getString("customerId");
        assertEquals("Kavya Nayak", c.getString("customerName"));
        // Worked total: opening balance 100 plus pack total 153.40 gives 253.40.
        assertEquals("253.40", c.getString("totalPayableAmount"));
        assertEquals("NXT100599", c.getString("agreement_no"));
        assertEquals("12", c.getString("areaId"));
        JSONObject stb = server.store().find("boxes", "customerId", id);
        assertEquals("STB0000099", stb.getString("STB_NUMBER"));
        // The box's end date is one month after the activation date picked in `box`, stored
        // year-month-day on the server.
        assertEquals("2026-02-05", stb.getString("PRE_END_DATE"));
        // Only base pack 1001 was added, so it is the box's pack.
        assertEquals("1001", server.store().find("boxPacks", "STB_ID", stb.getString("STB_ID")).getString("packId"));
        JSONObject mirror = server.store().find("onlineCustomers", "customer_number", id);
        // An insert writes the mirror with `dmlType` "I" and the operator's own id as
        // `customer_id`.
        assertEquals("I", mirror.getString("dmlType"));
        assertEquals("GN-003", mirror.getString("customer_id"));
        assertEquals("Kavya Nayak", local(id).getString("customerName"));
        assertEquals(View.VISIBLE, MainActivity.defaultFragmentContainer.getVisibility());
        ((EditText) main.findViewById(R.id.searchCustomer)).setText("Kavya");
        AppRun.settle(300);
        assertTrue(AppRun.texts(main).contains("Kavya Nayak"));

        // This area exists only on the server, so it can reach the device only through the sync.
        server.store().insert("areas", new JSONObject().put("id", "13").put("operatorId", "1").put("area_name", "Lake View"));
        SyncService.syncAll(main);
        // The sync is done once two down-sync requests have been logged.
        AppRun.waitFor(() -> calls(server, "down-sync-offline").size() == 2, 10000);
        AppRun.settle(500);
        // After the down sync, the local row holds the same end date in day-month-year order.
        assertEquals("05-02-2026", local(id).getString("endDate"));
        BillingDatabase db = new BillingDatabase(main);
        db.openDatabase();
        // The new area is listed after the two seeded ones.
        assertEquals(List.of("Gandhi Nagar", "Station Road", "Lake View"), db.getAreaNames());
        db.close();
        // Switching to home and back rebuilds the customer list, and the search must then find the
        // operator's own id on a card.
        main.findViewById(R.id.navigation_home).performClick();
        AppRun.settle(300);
        main.findViewById(R.id.navigation_dashboard).performClick();
        AppRun.settle(300);
        ((EditText) main.findViewById(R.id.searchCustomer)).setText("Kavya");
        AppRun.settle(300);
        assertTrue(AppRun.texts(main).contains("GN-003"));
    }

    @Test
    public void eachStepRefusesWhatTheCodeChecks() throws Exception {
        MainActivity main = customerList("ravi", "ravi@123");
        main.findViewById(R.id.addCustomerButton).performClick();
        AppRun.settle(300);
        View form = page(main, "AddCustomer");
        // Five digits fail the contact-number check, while the empty name and opening balance fail
        // the mandatory checks.
        type(form, R.id.addCustomerPhone, "98450");
        form.findViewById(R.id.signUpButton).performClick();
        assertEquals("CustomerName is mandatory", ((EditText) form.findViewById(R.id.addCustomerName)).getError().toString());
        assertEquals("OpeningBalance is mandatory", ((EditText) form.findViewById(R.id.addCustomerOpenBalance)).getError().toString());
        assertEquals("Enter valid Contact Number", ((EditText) form.findViewById(R.id.addCustomerPhone)).getError().toString());
        assertTrue(shown(main, "AddCustomer") && !shown(main, "add_stb_info"));

        // The same details form is filled again to get past the first step.
        View stb = fill(main, form, "GN-003");
        // Only the box number is entered, so the VC number and activation date must both be
        // refused.
        type(stb, R.id.stb_no, "STB0000099");
        stb.findViewById(R.id.signUpButton).performClick();
        assertEquals("VC_NO Mandatory", ((EditText) stb.findViewById(R.id.vc_no)).getError().toString());
        assertEquals("STB Activation Date Required", ((TextView) stb.findViewById(R.id.stb_ActiveDate)).getError().toString());
        assertTrue(!shown(main, "AddPack"));

        View packs = box(main, stb);
        // Applying before any start date is picked stops with a toast.
        packs.findViewById(R.id.applyPacksButton).performClick();
        assertEquals("You Must select start Date", ShadowToast.getTextOfLatestToast());
        ((Spinner) packs.findViewById(R.id.pack_type)).setSelection(1);
        addFirst(packs, R.id.bouquetPacksLinearLayout);
        assertNull(apply(packs));
        assertEquals("Active Packs must Contain only one BasePack", ShadowToast.getTextOfLatestToast());
        // No add request may reach the server from any of these refusals.
        assertTrue(calls(server, "managecustomer-prcnew").isEmpty());
    }

    @Test
    public void aCustomerIdTheOperatorAlreadyHasIsRefusedByTheServer() throws Exception {
        MainActivity main = customerList("ravi", "ravi@123");
        // The operator already has a customer with this id, so the server must refuse the add.
        View packs = box(main, details(main, "GN-001"));
        addFirst(packs, R.id.basePacksLinearLayout);
        apply(packs).findViewById(R.id.btn_OK).performClick();
        AppRun.waitFor(() -> !calls(server, "managecustomer-prcnew").isEmpty(), 10000);
        AppRun.settle(500);

        // The refusal leaves a single customer with this id, stores no box and sends no mirror
        // request. The app still returns to the list.
        assertEquals(1, server.store().where("customers", "managedCustomerId", "GN-001").size());
        assertNull(server.store().find("boxes", "STB_NUMBER", "STB0000099"));
        assertTrue(calls(server, "manageOnlineCustomer").isEmpty());
        assertEquals(View.VISIBLE, MainActivity.defaultFragmentContainer.getVisibility());
    }

    @Test
    public void choosingAnAreaShowsItsLastCustomerAsAHint() throws Exception {
        MainActivity main = customerList("ravi", "ravi@123");
        main.findViewById(R.id.addCustomerButton).performClick();
        AppRun.settle(300);
        View form = page(main, "AddCustomer");
        Spinner areas = form.findViewById(R.id.area_spinner);
        // The operator has two areas, the second being "Station Road".
        assertEquals(2, areas.getCount());
        assertEquals("Station Road", areas.getItemAtPosition(1));
        areas.setSelection(1);
        // The form asks for the last id once when it opens and again when an area is chosen, so
        // the second request belongs to index 1.
        AppRun.waitFor(() -> calls(server, "getLastCustomerID").size() == 2, 5000);
        AppRun.settle(300);
        form.findViewById(R.id.last_id).performClick();

        // That second request carries area id 12 and operator id 1 in its first record.
        JSONObject sent = calls(server, "getLastCustomerID").get(1).getJSONArray("records").getJSONObject(0);
        assertEquals("12", sent.getString("area_id"));
        assertEquals("1", sent.getString("operator_id"));
        // Tapping the hint shows the area's last customer id and name in an alert.
        assertEquals("Customer_id : SR-002\nName : Joseph D'Souza",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void backFromEachStepGoesAsMainActivitysBranchesSay() throws Exception {
        MainActivity main = customerList("ravi", "ravi@123");
        box(main, details(main, "GN-003"));
        // Each back press undoes one step: packs, then STB, then details.
        main.onBackPressed();
        AppRun.settle(300);
        assertTrue(shown(main, "add_stb_info") && !shown(main, "AddPack"));
        main.onBackPressed();
        AppRun.settle(300);
        assertTrue(shown(main, "AddCustomer") && !shown(main, "add_stb_info"));
        main.onBackPressed();
        AppRun.settle(300);
        // After the last step closes, the bottom navigation is visible again and the customer
        // container is hidden.
        assertEquals(View.VISIBLE, MainActivity.bottomNavigation.getVisibility());
        assertEquals(View.GONE, MainActivity.customerFragmentContainer.getVisibility());
    }
}
