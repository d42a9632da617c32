/*
 * Drives the technician's side of the app in Robolectric against a stub server. Each test logs in
 * as a technician through AppRun.behindTheCheck, builds HomePage from the intent that login ends
 * with, and walks from its tiles to the complaint lists, the detail screen and the directions
 * screen. The shared helpers open a list from a tile, reach a card's view holder and open a card's
 * detail, and each one asserts which activity was started before building it from that intent.
 * Assertions read both the screens and the stub server's store, which keeps every request and the
 * complaint rows the app updates.
 */
package com.mb.sp.cableguyV2.Technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubs.server.ReplacementServer;
import testing.AppRun;

/** The technician's complaint jobs, from his home screen (a technician's login behind the account check). */
@RunWith(RobolectricTestRunner.class)
public class TechnicianComplaintJobsTest {
    /**
     * Id of the complaint that the in-progress list shows; tests edit its row before a fetch or
     * read back the status and remark written to it.
     */
    static final String IN_PROGRESS = "1201114500025004";
    ReplacementServer server;
    /**
     * Intent that the technician's login and first sync end with; each call to home() builds a new
     * HomePage from it.
     */
    Intent next;

    @Before
    public void technicianBehindTheCheck() throws Exception {
        // A new stub server for every test, then a technician login, so store edits made before
        // home() are what the home screen fetches.
        server = AppRun.server();
        next = AppRun.behindTheCheck("suresh", "suresh@123");
    }

    /**
     * Builds a HomePage and blocks for up to 20 seconds until the count view has text, which
     * happens only once the fetch has been shown. A second call builds another home over the same
     * stored preferences, which is how tests check a return visit.
     */
    HomePage home() {
        HomePage home = Robolectric.buildActivity(HomePage.class, next).setup().get();
        TextView closed = home.findViewById(R.id.collectionAmountCollected);
        assertTrue(AppRun.waitFor(() -> closed.length() > 0, 20000));
        return home;
    }

    /** Taps a home tile and opens the list it starts; waits for its cards. */
    static <T extends Activity> T openList(HomePage home, int tile, Class<T> list, int cards) {
        // The click only records the started intent, so the list is then built by hand from that
        // intent and receives its extras as it would in the app.
        home.findViewById(tile).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(list.getName(), started.getComponent().getClassName());
        T screen = Robolectric.buildActivity(list, started).setup().get();
        RecyclerView view = screen.findViewById(R.id.complaintList_recyclerView);
        // Waits until the adapter exists, holds exactly the expected number of cards and has laid
        // out a child; a count that never matches fails after 20 seconds, with the list class's
        // simple name as the message.
        assertTrue(list.getSimpleName(), AppRun.waitFor(() -> view.getAdapter() != null
                && view.getAdapter().getItemCount() == cards && view.getChildCount() > 0, 20000));
        return screen;
    }

    /**
     * Finds a view inside the i-th card, after cardView has scrolled that card into place.
     */
    static TextView card(Activity list, int i, int id) {
        return cardView(list, i).findViewById(id);
    }

    static android.view.View cardView(Activity list, int i) {
        RecyclerView view = list.findViewById(R.id.complaintList_recyclerView);
        // Scrolling and then settling lets the RecyclerView bind position i; a card that is not
        // laid out has no view holder, and the next line would then throw.
        view.scrollToPosition(i);
        AppRun.settle(50);
        return view.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps a card and opens the detail screen it starts. */
    static detail_complaint_view openDetail(Activity list, int i) {
        // Same pattern as openList: click the card, assert that the detail class was started, then
        // build it from that intent.
        cardView(list, i).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(detail_complaint_view.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(detail_complaint_view.class, started).setup().get();
    }

    /**
     * Live row of the server's complaints table; putting a field here changes what the next fetch
     * returns.
     */
    JSONObject complaint(String id) {
        return server.store().find("complaints", "complaintId", id);
    }

    /**
     * With the seeded store the counts read one closed, one in progress and none today. Confirming
     * the server message saves its text under msg_check, and a second home then raises no dialog
     * for the same message.
     */
    @Test
    public void technicianHomeShowsTheCountsAndTheServerMessageOnce() {
        assertEquals("the first sync opens the technician's home", HomePage.class.getName(), next.getComponent().getClassName());
        HomePage home = home();
        String shown = AppRun.texts(home);
        assertTrue(shown, shown.contains("Closed complaints\n1\nComplaints in progress\n1\nToday's complaints\n0"));
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Collections close at 7 pm on Saturdays.", shadowOf(message).getMessage());
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(0);
        assertEquals("Collections close at 7 pm on Saturdays.", BillingDatabase.getPreference(home, "msg_check"));

        // Clears the latest dialog so the null check below sees only a dialog raised by the second
        // home.
        ShadowAlertDialog.reset();
        home();
        assertNull("a read message is not shown again", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aNewerServerVersionPromptsForAnUpdateUntilRemindLater() throws Exception {
        // A version on the operator row triggers the update prompt, and the message is blanked so
        // the server message dialog does not become the latest one.
        server.store().find("operators", "operatorId", "1").put("version", "41").put("message", "");
        home();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A New Updated Apk Released please Update", shadowOf(prompt).getMessage());
        // The positive button stores "n" under app_check, and after that the next home shows no
        // prompt.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(0);
        assertEquals("n", BillingDatabase.getPreference(RuntimeEnvironment.getApplication(), "app_check"));

        ShadowAlertDialog.reset();
        home();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void everyListShowsItsComplaintsColouredByStatusAndOpensTheDetail() throws Exception {
        Calendar day = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Dating this complaint now makes it the only one that counts as today's.
        complaint(IN_PROGRESS).put("complaintDate", format.format(day.getTime()));
        // Moves the other date to the 1st of this month, or to the 2nd when today is the 1st, so
        // it falls in this month but never today. On the 15th it becomes the 1st, and on the 1st
        // it becomes the 2nd; this is why the month list shows two cards.
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        complaint("1203162000025004").put("complaintDate", format.format(day.getTime()));
        HomePage home = home();

        // The closed card is green, rgb(1, 120, 17), and its detail shows the complaint id in the
        // customerBaseBillAmount view.
        closed_complaints closed = openList(home, R.id.closedc, closed_complaints.class, 1);
        assertEquals("CLOSED", card(closed, 0, R.id.complaintstatus).getText().toString());
        assertEquals(Color.rgb(1, 120, 17), card(closed, 0, R.id.complaintstatus).getCurrentTextColor());
        assertEquals("1128091500025004", openDetail(closed, 0).<TextView>findViewById(R.id.customerBaseBillAmount).getText().toString());

        // The in-progress card is blue, and its detail shows "Box Not On" in the
        // customerTaxBillAmount view.
        inprogress_comp inProgress = openList(home, R.id.inprogress, inprogress_comp.class, 1);
        assertEquals(Color.rgb(0, 0, 255), card(inProgress, 0, R.id.complaintstatus).getCurrentTextColor());
        assertEquals("Box Not On", openDetail(inProgress, 0).<TextView>findViewById(R.id.customerTaxBillAmount).getText().toString());

        daily_comp daily = openList(home, R.id.dailyc, daily_comp.class, 1);
        assertEquals("Joseph D'Souza", card(daily, 0, R.id.customerNameTextView).getText().toString());
        openDetail(daily, 0);

        // The second month card is the unfixed one, labelled NOT ABLE TO FIX and coloured red.
        month_complaints month = openList(home, R.id.mcomplaints, month_complaints.class, 2);
        assertEquals("NOT ABLE TO FIX", card(month, 1, R.id.complaintstatus).getText().toString());
        assertEquals(Color.rgb(255, 0, 0), card(month, 1, R.id.complaintstatus).getCurrentTextColor());
        openDetail(month, 1);

        // The all list comes last because its tile finishes the home screen that the other lists
        // are opened from.
        all_comp all = openList(home, R.id.allc, all_comp.class, 4);
        assertEquals("REGISTERED", card(all, 0, R.id.complaintstatus).getText().toString());
        assertEquals("Fatima Begum", openDetail(all, 0).<TextView>findViewById(R.id.customerNameTextView).getText().toString());
        assertTrue("the all tile closes the home screen", home.isFinishing());

        // Each list fetch is a gettechcomplaints request with a one-letter flag in its body.
        // Joined in request order they give BCDMA: one letter per list opened above, so closed is
        // B, in progress C, daily D, month M and all A.
        StringBuilder flags = new StringBuilder();
        for (JSONObject r : server.store().rows("requests")) {
            if (r.getString("path").endsWith("gettechcomplaints")) {
                flags.append(r.getJSONObject("body").getString("flag"));
            }
        }
        assertEquals("BCDMA", flags.toString());
    }

    @Test
    public void theDetailSendsStatusAndRemarkAndRefreshesItsList() throws Exception {
        inprogress_comp list = openList(home(), R.id.inprogress, inprogress_comp.class, 1);
        detail_complaint_view detail = openDetail(list, 0);
        Spinner status = detail.findViewById(R.id.comp_type);
        // Spinner position 1 sends CLOSED, as the row check below shows.
        status.setSelection(1);
        ((EditText) detail.findViewById(R.id.ct_message)).setText("Replaced the adapter");
        detail.findViewById(R.id.raiseComplaintButton).performClick();

        // The refresh is started only after the server answers, so the test polls for up to 20
        // seconds.
        assertTrue(AppRun.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null, 20000));
        Intent refreshed = shadowOf(detail).getNextStartedActivity();
        assertEquals(inprogress_comp.class.getName(), refreshed.getComponent().getClassName());
        assertTrue(detail.isFinishing());
        assertEquals("CLOSED", complaint(IN_PROGRESS).getString("status"));
        assertEquals("Replaced the adapter", complaint(IN_PROGRESS).getString("statusRemark"));

        // The rebuilt list finds no complaint left in progress and shows a toast instead of cards.
        inprogress_comp again = Robolectric.buildActivity(inprogress_comp.class, refreshed).setup().get();
        AppRun.waitFor(() -> "No Complaints to display...".equals(ShadowToast.getTextOfLatestToast()), 20000);
        again.onBackPressed();
        Intent back = shadowOf(again).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), back.getComponent().getClassName());
        // Back starts HomePage with FLAG_ACTIVITY_CLEAR_TOP, so an existing home is brought
        // forward rather than stacked again.
        assertTrue("the home screen below is reused, not piled up", (back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void theDialogUpdateSaysSoAndAComplaintOfAnotherOperatorIsRefused() throws Exception {
        detail_complaint_view detail = openDetail(openList(home(), R.id.inprogress, inprogress_comp.class, 1), 0);
        // updateC opens a separate dialog form that has its own spinner, message box and submit
        // button.
        detail.findViewById(R.id.updateC).performClick();
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        ((Spinner) form.findViewById(R.id.comp_type)).setSelection(2);
        ((EditText) form.findViewById(R.id.ct_message)).setText("Needs a new box");
        form.findViewById(R.id.raiseComplaintButton).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Status Updated Successfully".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 20000));
        assertEquals("NOT ABLE TO FIX", complaint(IN_PROGRESS).getString("status"));

        // Storing another operator id makes the server refuse the same complaint's next update.
        BillingDatabase.setPreference(detail, "operatorId", "2");
        detail.findViewById(R.id.raiseComplaintButton).performClick();
        // Gives the refused request time to come back before the test checks that no refresh was
        // started and that the status did not change.
        AppRun.settle(1500);
        assertNull("a refused update does not refresh the list", shadowOf(detail).getNextStartedActivity());
        assertEquals("NOT ABLE TO FIX", complaint(IN_PROGRESS).getString("status"));
    }

    @Test
    public void directionsNeedTheLocationPermissionThenShowThePositionAndOpenTheMaps() {
        all_comp all = openList(home(), R.id.allc, all_comp.class, 4);
        // The third card of the all list is a complaint with a destination position.
        detail_complaint_view detail = openDetail(all, 2);
        detail.findViewById(R.id.gmpas).performClick();
        // Without a location permission the tap starts the system permission request and nothing
        // else.
        assertEquals("no permission: it is asked for", "android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(detail).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) detail.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        detail.findViewById(R.id.gmpas).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        // Once permission is granted and GPS is enabled, the tap starts getlocation_dir with the
        // complaint's position as "dest".
        assertEquals("12.9719,77.5937", started.getStringExtra("dest"));
        getlocation_dir directions = Robolectric.buildActivity(getlocation_dir.class, started).setup().get();
        // Settling lets the screen register for updates before the simulated fix arrives; a fix
        // sent earlier would not reach the text views.
        AppRun.settle(200);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9352);
        here.setLongitude(77.6245);
        shadowOf(locations).simulateLocation(here);
        TextView latitude = directions.findViewById(R.id.latTextView);
        assertTrue(AppRun.waitFor(() -> latitude.getText().toString().equals("12.9352"), 5000));
        assertEquals("77.6245", ((TextView) directions.findViewById(R.id.lonTextView)).getText().toString());

        directions.findViewById(R.id.direction).performClick();
        Intent maps = shadowOf(directions).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The maps link searches for the destination, not for the device's own position.
        assertEquals("https://www.google.com/maps/search/?api=1&query=12.9719,77.5937", maps.getDataString());
    }

    @Test
    public void withTheGpsOffTheDirectionsOpenTheLocationSettingsOnceAndNotAgainOnReturn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Builds the directions intent by hand, so no login or list is needed to reach the GPS
        // check.
        Intent started = new Intent(RuntimeEnvironment.getApplication(), getlocation_dir.class).putExtra("dest", "12.9719,77.5937");
        ActivityController<getlocation_dir> directions = Robolectric.buildActivity(getlocation_dir.class, started).setup();
        // With GPS off, setup starts the location settings screen, and the null check that follows
        // shows it was started once.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(directions.get()).getNextStartedActivity().getAction());
        assertNull(shadowOf(directions.get()).getNextStartedActivity());
        // A pause and resume, as when returning from settings, does not start the settings screen
        // again.
        directions.pause().resume();
        assertNull(shadowOf(directions.get()).getNextStartedActivity());
    }

    @Test
    public void offlineTheListsAskForTheInternetAndSendNothing() {
        HomePage home = home();
        // Request count before going offline; the final check compares against it.
        int sent = server.store().rows("requests").size();
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the list treats as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        home.findViewById(R.id.dailyc).performClick();
        Robolectric.buildActivity(daily_comp.class, shadowOf(home).getNextStartedActivity()).setup();
        // Offline, the daily list shows the toast, and after a settle the server has received no
        // new request.
        assertEquals("Connect to internet and try again...", ShadowToast.getTextOfLatestToast());
        AppRun.settle(500);
        assertEquals(sent, server.store().rows("requests").size());
    }
}
