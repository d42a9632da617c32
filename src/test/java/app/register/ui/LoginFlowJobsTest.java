/*
 * Tests the fragments inside LoginActivity. A returning user's sign-in meets the account check and
 * lands on InactivePaymentFragment with lock set to N and otp equal to the agent's DeviceId. After
 * more than fifteen minutes no down-sync has run and no activity has started. A second test runs
 * SyncService.syncAll directly and checks that the local database gets agent 101's customers from
 * exactly one down-sync. The register tests cover a full demo request that produces two leads in
 * order, field validation, and the two other purposes, which send nothing.
 */
package app.register.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppRun.type;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mb.sp.cableguyV2.JavaClass.SyncService;
import com.mb.sp.cableguyV2.LoginActivity;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.intro_package.IntroActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.billing.db.BillingDatabase;
import stubs.server.ReplacementServer;
import testing.AppRun;

/** The fragment flow of LoginActivity: SignupFragment's login and its account check, and RegisterFragment. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowJobsTest {
    /**
     * A new server is started before each test, so requests, leads and agents start from its fresh
     * store.
     */
    ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.server();
    }

    /**
     * Returns whatever fragment sits in the login container, whatever its class, so callers check
     * its type.
     */
    static Fragment shown(LoginActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.login_activity_fragment);
    }

    /** Selects as the platform does: the listener gets the selected row view (Robolectric's shortcut passes null). */
    static void select(View root, int id, int position) {
        // The property turns on Robolectric's real spinner selection for this call only, so the
        // listener gets the selected row view.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            ((Spinner) root.findViewById(id)).setSelection(position);
            // Runs the posted selection work so the listener has fired before returning.
            AppRun.settle(0);
        } finally {
            // Cleared in finally so later selections, and other tests, go back to the default even
            // if setSelection throws.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /**
     * Counts logged requests whose path ends in down-sync-offline; optString gives an empty string
     * for rows without a path, and these are not counted.
     */
    int downSyncs() {
        int n = 0;
        for (JSONObject r : server.store().rows("requests")) {
            n += r.optString("path").endsWith("down-sync-offline") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void returningUsersLoginMeetsTheAccountCheckAndShowsTheInactivePaymentScreen() throws Exception {
        // login stores the preferences of a past sign-in; the activities it started are cleared so
        // the next one read is the intro's.
        shadowOf(AppRun.login("ravi", "ravi@123")).clearNextStartedActivities();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        View form = shown(login).getView();
        // A returning user's sign-in form hides the register button.
        assertEquals(View.GONE, form.findViewById(R.id.registerButton).getVisibility());
        type(form, R.id.signInUsername, "ravi");
        type(form, R.id.editTextPassword, "ravi@123");
        form.findViewById(R.id.signInButton).performClick();
        assertTrue(AppRun.waitFor(() -> shown(login) instanceof InactivePaymentFragment, 20000));

        assertTrue(AppRun.texts(login).contains("Your account is inactive"));
        assertEquals("N", BillingDatabase.getPreference(login, "lock"));
        // The otp preference must match the DeviceId the server holds for the agent.
        assertEquals(BillingDatabase.getPreference(login, "otp"),
                server.store().find("agents", "username", "ravi").getString("DeviceId"));
        // Advances the main looper by 901 seconds, past fifteen minutes, so delayed work due by
        // then has run before down-syncs are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(901));
        AppRun.settle(300);
        assertEquals(0, downSyncs());
        // The inactive screen starts no further activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void behindTheCheckThePeriodicSyncStoresTheAgentsCustomers() throws Exception {
        AppRun.login("ravi", "ravi@123"); // the preferences a login stores; the account check stops the login itself
        // Runs the sync directly, since the account check keeps sign-in from reaching it.
        SyncService.syncAll(RuntimeEnvironment.getApplication());

        BillingDatabase db = new BillingDatabase(RuntimeEnvironment.getApplication());
        db.openDatabase();
        // The server's customer count for agent 101 is the target that the local search over all
        // areas must reach.
        int customers = server.store().where("customers", "agentId", "101").size();
        assertTrue(AppRun.waitFor(() -> db.searchCustomers("All Areas", "", "managedCustomerId").length() == customers, 20000));
        // One full sync makes exactly one down-sync request.
        assertEquals(1, downSyncs());
        db.close();
    }

    @Test
    public void registerFragmentRegistersTheOperatorAndSendsTheSalesForm() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shown(login).getView().findViewById(R.id.registerButton).performClick();
        AppRun.settle(0);
        Fragment register = login.getSupportFragmentManager().findFragmentByTag("RegistrationFragment");
        assertTrue(register instanceof RegisterFragment);
        View form = register.getView();
        // Purpose 1 shows the demo request form.
        select(form, R.id.purpose, 1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_RegisterForDemo).getVisibility());
        type(form, R.id.registerName, "Mohan Das");
        type(form, R.id.registerCompanyName, "Coastal Cable");
        type(form, R.id.registerContactNumber, "9886012345");
        type(form, R.id.reg_contact_email, "mohan@coastal.in");
        type(form, R.id.registerCity, "Mangaluru");
        type(form, R.id.registerState, "Karnataka");
        type(form, R.id.registerlang, "Tamil");
        // Contact mode 2 is stored in the remarks joined after the language with "---", giving
        // "Tamil---Send me an email".
        select(form, R.id.contact_mode, 2);
        form.findViewById(R.id.signUpButton).performClick();
        assertTrue(AppRun.waitFor(() -> "Request has been registered. We shall contact you soon."
                .equals(ShadowToast.getTextOfLatestToast()), 20000));

        List<JSONObject> leads = server.store().rows("leads");
        // Two leads in order: first the SMS registration route, then the sales form carrying the
        // company as network_name.
        assertEquals(2, leads.size());
        assertEquals("cableguy-userregistersmsnew", leads.get(0).getString("route"));
        assertEquals("Tamil---Send me an email", leads.get(0).getString("remarks"));
        assertEquals("cableguy2-sales-form", leads.get(1).getString("route"));
        assertEquals("Coastal Cable", leads.get(1).getString("network_name"));
        // The progress indicator is hidden again once the request finishes.
        assertEquals(View.GONE, form.findViewById(R.id.progress_circular).getVisibility());
    }

    @Test
    public void registerFragmentRefusesEmptyFieldsAndOtherPurposesSendNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shown(login).getView().findViewById(R.id.registerButton).performClick();
        AppRun.settle(0);
        View form = login.getSupportFragmentManager().findFragmentByTag("RegistrationFragment").getView();
        select(form, R.id.purpose, 1);
        // Five digits are refused, while the ten-digit number in the test above passes.
        type(form, R.id.registerContactNumber, "12345");
        form.findViewById(R.id.signUpButton).performClick();
        assertEquals("Name is mandatory", ((TextView) form.findViewById(R.id.registerName)).getError().toString());
        assertEquals("Enter valid Contact Number", ((TextView) form.findViewById(R.id.registerContactNumber)).getError().toString());
        assertEquals("City is mandatory", ((TextView) form.findViewById(R.id.registerCity)).getError().toString());

        // Purpose 2 opens a dialog pointing to the login page and hides the demo form.
        select(form, R.id.purpose, 2);
        AlertDialog info = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(info).getMessage().toString().startsWith("Please go to login page"));
        assertEquals(View.GONE, form.findViewById(R.id.layout_RegisterForDemo).getVisibility());

        // Purpose 3 shows a separate form whose submit sends no request at all.
        select(form, R.id.purpose, 3);
        assertEquals(View.VISIBLE, form.findViewById(R.id.dummy_RegisterForDemo).getVisibility());
        form.findViewById(R.id.submit_dummy).performClick();
        AppRun.settle(300);
        assertTrue(server.store().rows("requests").isEmpty());
    }
}
