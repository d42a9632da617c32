/*
 * Drives the assigned-complaints screen of MainActivity for a logged-in collector, talking to a
 * ReplacementServer. Each test taps the complaint tile, waits for the fragment tagged "comp_list",
 * reads its first card, and then checks both the screen and the rows in the server's store. One
 * test closes a complaint through the card's form. Another empties the list by changing the stored
 * agentId. The last makes the update refused by changing the stored operatorId after the list has
 * loaded.
 */
package com.mb.sp.cableguyV2.mainPageUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ReplacementServer;
import testing.AppRun;

/** The operator's assigned complaints, from the home tile (a collector's login behind the account check). */
@RunWith(RobolectricTestRunner.class)
public class AssignedComplaintJobsTest {
    /**
     * Id of the complaint behind the first card; the tests look it up in the store's complaints
     * table to check its stored status and remark.
     */
    static final String COMPLAINT = "1205103000015003";
    ReplacementServer server;
    MainActivity main;

    @Before
    public void operatorHome() throws Exception {
        // The placeholder host of getmobileassignedcomplaints is a setting; the tests point it at the replacement.
        System.setProperty("cableguy.assignedComplaintsHost", "complaint-api.example");
        server = AppRun.server();
        Intent next = AppRun.behindTheCheck("ravi", "ravi@123");
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets the home screen's startup work run for 300 ms, so each test's first tile click
        // meets a settled screen.
        AppRun.settle(300);
    }

    /**
     * Runs queued work first, so a fragment transaction that was just committed is visible. It
     * then fails with the fragment's string form if the "comp_list" tag holds nothing or another
     * type. Finally it waits up to 20 seconds for the RecyclerView to have a child, so card() has
     * a bound position 0 to read.
     */
    dash_AssignedComplaint list() {
        AppRun.settle(0);
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("comp_list");
        assertTrue(String.valueOf(shown), shown instanceof dash_AssignedComplaint);
        dash_AssignedComplaint list = (dash_AssignedComplaint) shown;
        assertTrue(AppRun.waitFor(() -> list.complaintRecyclerView != null && list.complaintRecyclerView.getChildCount() > 0, 20000));
        return list;
    }

    /**
     * Reads one TextView of the first card only; findViewHolderForAdapterPosition gives null for
     * an unbound position, so call this only after list() has seen children.
     */
    static TextView card(dash_AssignedComplaint list, int id) {
        return list.complaintRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    @Test
    public void theHomeTileListsTheAssignedComplaintsAndACardUpdatesItsStatus() throws Exception {
        main.findViewById(R.id.card_comp).performClick();
        dash_AssignedComplaint list = list();
        assertEquals("Fatima Begum", card(list, R.id.customerNameTextView).getText().toString());
        assertEquals("REGISTERED", card(list, R.id.complaintstatus).getText().toString());
        assertEquals("10:30 AM 05-12-2024", card(list, R.id.customerEndDateTextView).getText().toString());

        // Tapping the first card opens its status form, taken here as the latest dialog, which
        // shows the complaint's description.
        list.complaintRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(form.getWindow().getDecorView()).contains("CMP DESP : No picture since Monday"));
        ((Spinner) form.findViewById(R.id.comp_type)).setSelection(1);
        ((EditText) form.findViewById(R.id.ct_message)).setText("Cable rejoined at the pole");
        // Submits with the second status entry and the remark. The wait ends when the "comp_list"
        // tag points at a different fragment instance, which shows the list was rebuilt after the
        // update.
        form.findViewById(R.id.raiseComplaintButton).performClick();
        assertTrue(AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("comp_list") != list, 20000));
        // The store now holds CLOSED and the remark for this complaint, and the rebuilt list's
        // first card shows CLOSED.
        JSONObject complaint = server.store().find("complaints", "complaintId", COMPLAINT);
        assertEquals("CLOSED", complaint.getString("status"));
        assertEquals("Cable rejoined at the pole", complaint.getString("statusRemark"));
        assertEquals("CLOSED", card(list(), R.id.complaintstatus).getText().toString());
    }

    @Test
    public void anEmptyListSaysSoAndStopsTheSpinner() {
        // The agentId "none" is written before the tile is tapped, so the list request finds no
        // complaints; the screen toasts and hides the progress_circular5 spinner.
        BillingDatabase.setPreference(main, "agentId", "none");
        main.findViewById(R.id.card_comp).performClick();
        assertTrue(AppRun.waitFor(() -> "No Complaints to display...".equals(ShadowToast.getTextOfLatestToast()), 20000));
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("comp_list");
        assertEquals(View.GONE, shown.getView().findViewById(R.id.progress_circular5).getVisibility());
    }

    @Test
    public void aRefusedUpdateChangesNothingAndLeavesTheListBusy() throws Exception {
        main.findViewById(R.id.card_comp).performClick();
        dash_AssignedComplaint list = list();
        // Changing operatorId only after the list has loaded makes the server refuse the status
        // update. The test waits for the updatecomplaintstatus request to appear in the requests
        // table, because the screen shows no change to wait on.
        BillingDatabase.setPreference(main, "operatorId", "2");
        list.complaintRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.raiseComplaintButton).performClick();
        assertTrue(AppRun.waitFor(() -> server.store().rows("requests").stream()
                .anyMatch(r -> r.optString("path").endsWith("updatecomplaintstatus")), 20000));
        // Even 300 ms after the refused request, the stored status is still REGISTERED.
        AppRun.settle(300);
        assertEquals("REGISTERED", server.store().find("complaints", "complaintId", COMPLAINT).getString("status"));

        // A second tap on the card gives an alert that the earlier submission is still processing,
        // not the form.
        list.complaintRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Your Recent Submitted Data is Processing.Try Again",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
