/*
 * Drives signin_activity through AppRun.login against the server set up before each test, and
 * checks where each login leads: the preferences stored, the activity started, and the toasts or
 * field errors on failure. The first test follows an Inactive operator into inactive_payment and
 * its Cashfree checkout, whose result is handed back by hand. The others cover wrong, empty and
 * unreachable logins, forced update, and Remember me filling both sign-in screens.
 */
package com.mb.sp.cableguyV2.new_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cashfree.pg.CFPaymentService;
import com.cashfree.pg.ui.web_checkout.CFPaymentActivity;
import com.mb.sp.cableguyV2.LoginActivity;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.intro_package.force_update;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.billing.db.BillingDatabase;
import stubs.server.ReplacementServer;
import testing.AppRun;

/** Login on signin_activity: the password and account checks, the dues screen, force update, Remember me. */
@RunWith(RobolectricTestRunner.class)
public class SigninJobsTest {
    ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.server();
    }

    /**
     * Reads preferences from the application context, the same place the sign-in screens write
     * them.
     */
    String pref(String key) {
        return BillingDatabase.getPreference(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void loginStoresTheOperatorThenTheAccountCheckOpensTheDuesScreenWhosePaymentComesBackUnpaid() throws Exception {
        signin_activity signin = AppRun.login("ravi", "ravi@123");
        // After the password check, the operator's MSOID, agent id, lock flag and company status
        // are saved; the saved otp equals the DeviceId the server recorded for the agent.
        assertEquals("4", pref("MSOID"));
        assertEquals("101", pref("agentId"));
        assertEquals("N", pref("lock"));
        assertEquals("Inactive", pref("companyStatus"));
        assertEquals(pref("otp"), server.store().find("agents", "username", "ravi").getString("DeviceId"));
        // An Inactive company status sends the login to inactive_payment and finishes
        // signin_activity.
        Intent dues = shadowOf(signin).getNextStartedActivity();
        assertEquals(inactive_payment.class.getName(), dues.getComponent().getClassName());
        assertTrue(signin.isFinishing());
        while (shadowOf(signin).getNextStartedActivityForResult() != null) {
            // the screens started so far are also listed here
        }

        // Builds the dues screen from the started intent; it shows the operator's name and the
        // 4500 pending.
        inactive_payment pay = Robolectric.buildActivity(inactive_payment.class, dues).setup().get();
        String shown = AppRun.texts(pay);
        assertTrue(shown, shown.contains("Sunrise Cable Network") && shown.contains("Amount Pending : 4500"));
        pay.findViewById(R.id.pay_button).performClick();
        // Pay can take up to 20 seconds to launch the checkout, which comes after the
        // order-creation call. The launch uses CFPaymentService.REQ_CODE, and the stored order
        // carries amount 4500 and operator_id 1.
        assertTrue(AppRun.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null, 20000));
        ShadowActivity.IntentForResult checkout = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(CFPaymentService.REQ_CODE, checkout.requestCode);
        JSONObject order = server.store().rows("cashfreeOrders").get(0);
        assertEquals("4500", order.getString("orderAmount"));
        assertEquals("1", order.getString("operator_id"));

        // The checkout activity ends on its own. Its result code and data, passed back to the pay
        // screen, show CANCELLED and leave remainingBalance at 4500.
        ActivityController<CFPaymentActivity> gateway = Robolectric.buildActivity(CFPaymentActivity.class, checkout.intent).setup();
        assertTrue(AppRun.waitFor(gateway.get()::isFinishing, 10000));
        ShadowActivity shadowGateway = shadowOf(gateway.get());
        shadowOf(pay).receiveResult(checkout.intent, shadowGateway.getResultCode(), shadowGateway.getResultIntent());
        assertEquals("Payment not completed : CANCELLED", pay.statusText.getText().toString());
        assertEquals("4500", pref("remainingBalance"));
    }

    @Test
    public void wrongOrEmptyCredentialsAndAnUnreachableServerKeepTheUserOnTheSignInScreen() throws Exception {
        // A wrong password toasts, hides the progress bar, starts nothing and stores no username.
        signin_activity signin = AppRun.login("ravi", "ravi@124");
        assertEquals("Invalid Credentials", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, signin.progressBar.getVisibility());
        assertNull(shadowOf(signin).getNextStartedActivity());
        assertEquals("", pref("username"));

        // Signing in with both fields empty sets errors on both inputs and sends nothing: the
        // requests table still holds only the wrong-password login's row.
        signin = Robolectric.buildActivity(signin_activity.class).setup().get();
        signin.findViewById(R.id.signInButton).performClick();
        assertEquals("Username is mandatory", signin.usernameInput.getError().toString());
        assertEquals("Password is mandatory", signin.passwordInput.getError().toString());
        assertEquals(1, server.store().rows("requests").size());

        // With the server closed, the login request fails and gives the generic retry toast
        // instead of Invalid Credentials, and the progress bar is hidden again.
        server.close();
        signin = AppRun.login("ravi", "ravi@123");
        assertEquals("Request couldn't be processed. Please try after some time.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, signin.progressBar.getVisibility());
        assertNull(shadowOf(signin).getNextStartedActivity());

        // With no active network, the login toasts Invalid Credentials and starts nothing.
        shadowOf((ConnectivityManager) signin.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        signin = AppRun.login("ravi", "ravi@123");
        assertEquals("Invalid Credentials", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signin).getNextStartedActivity());
    }

    @Test
    public void forceUpdateStatusZeroOpensTheForceUpdateScreenWhichOffersTheStorePage() throws Exception {
        // force_update_status "0" sends the login to force_update with a toast; its button opens
        // the store page for the app's own package name.
        server.store().find("operators", "operatorId", "1").put("force_update_status", "0");
        signin_activity signin = AppRun.login("meena", "meena@123");
        assertEquals("Please Update the App to Continue the Work", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(signin).getNextStartedActivity();
        assertEquals(force_update.class.getName(), next.getComponent().getClassName());

        force_update update = Robolectric.buildActivity(force_update.class, next).setup().get();
        update.findViewById(R.id.update_button).performClick();
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals("market://details?id=" + update.getPackageName(), store.getDataString());
    }

    @Test
    public void rememberMeFillsTheLoginFieldsBack() {
        // Remember me is checked before signing in. The wait for the next started activity only
        // lets the login finish and is not asserted.
        signin_activity signin = Robolectric.buildActivity(signin_activity.class).setup().get();
        signin.usernameInput.setText("meena");
        signin.passwordInput.setText("meena@123");
        ((CheckBox) signin.findViewById(R.id.remember)).setChecked(true);
        signin.findViewById(R.id.signInButton).performClick();
        AppRun.waitFor(() -> shadowOf(signin).peekNextStartedActivity() != null, 20000);

        // A new signin_activity fills both fields from the saved login and hides the checkbox, and
        // LoginActivity's password field is filled the same way.
        signin_activity again = Robolectric.buildActivity(signin_activity.class).setup().get();
        assertEquals("meena", again.usernameInput.getText().toString());
        assertEquals("meena@123", again.passwordInput.getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.remember).getVisibility());
        LoginActivity fragmentFlow = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("meena@123", ((TextView) fragmentFlow.findViewById(R.id.editTextPassword)).getText().toString());
    }
}
