/*
 * Covers first launch in Robolectric: IntroActivity's slides and its redirect for a returning
 * user, welcome_screen_1's choice between sign-in and sign-up, and the two forms of
 * welcome_screen_2. The forms post leads to the stub server and then start custom_message. Each
 * test builds activities directly and checks the started class through next(), along with the
 * preference store and the server's leads, sms and requests rows. The spinner1 selection switches
 * between the forms, so select() settles after each change before fields are typed.
 */
package com.mb.sp.cableguyV2.intro_package;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppRun.type;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.mb.sp.cableguyV2.LoginActivity;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.new_login.signin_activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.billing.db.BillingDatabase;
import stubs.server.ReplacementServer;
import testing.AppRun;

/** First launch: the intro slides, the new/existing user choice and the two sign-up forms of welcome_screen_2. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchJobsTest {
    /**
     * A new stub server for each test, so the leads and requests counts start from empty.
     */
    ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.server();
    }

    /**
     * Takes the next started intent and returns its class name, or null when nothing was started.
     */
    static String next(android.app.Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Settling after setSelection lets the spinner's selection callback run, which is what shows
     * the matching layout; without it, the visibility checks and the typing would hit the previous
     * form.
     */
    static void select(View screen, int id, int position) {
        ((Spinner) screen.findViewById(id)).setSelection(position);
        AppRun.settle(0);
    }

    @Test
    public void introSlidesNextThenGetStartedOpensWelcomeScreenOne() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // After the first Next, Next stays visible; the second Next reaches slide index 2, the
        // last slide.
        intro.nextButton.performClick();
        assertEquals(View.VISIBLE, intro.nextButton.getVisibility());
        intro.nextButton.performClick();
        // Lets the page change update the buttons before their visibility is read.
        AppRun.settle(0);
        assertEquals(2, intro.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, intro.getStartedButton.getVisibility());
        assertEquals(View.INVISIBLE, intro.skipText.getVisibility());
        // Get Started stores "n" under new, starts welcome_screen_1 and finishes the intro.
        intro.getStartedButton.performClick();
        assertEquals(welcome_screen_1.class.getName(), next(intro));
        assertEquals("n", BillingDatabase.getPreference(intro, "new"));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void skipShowsTheLastSlideAndAReturningUserGoesToTheLoginScreen() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.skipText.performClick();
        AppRun.settle(0);
        assertEquals(2, intro.viewPager.getCurrentItem());
        assertTrue(AppRun.texts(intro).contains("Get Organized"));
        assertEquals(View.VISIBLE, intro.getStartedButton.getVisibility());

        // Once a username is stored, a new IntroActivity skips the slides, starts LoginActivity
        // and finishes itself.
        BillingDatabase.setPreference(intro, "username", "ravi");
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void welcomeScreenOneSendsExistingUsersToSignInAndNewUsersToSignUp() {
        welcome_screen_1 welcome = Robolectric.buildActivity(welcome_screen_1.class).setup().get();
        welcome.findViewById(R.id.exist_user).performClick();
        assertEquals(signin_activity.class.getName(), next(welcome));
        // A fresh screen for the second choice, so each tap is checked on its own started intent.
        welcome = Robolectric.buildActivity(welcome_screen_1.class).setup().get();
        welcome.findViewById(R.id.new_user).performClick();
        assertEquals(welcome_screen_2.class.getName(), next(welcome));
    }

    @Test
    public void consumerSignUpRecordsTheLeadAndShowsTheSuccessMessage() throws Exception {
        welcome_screen_2 screen = Robolectric.buildActivity(welcome_screen_2.class).setup().get();
        View root = screen.getWindow().getDecorView();
        // Position 1 shows the customer form.
        select(root, R.id.spinner1, 1);
        assertEquals(View.VISIBLE, root.findViewById(R.id.customer_layout).getVisibility());
        type(root, R.id.signInUsername1, "Latha Rao");
        type(root, R.id.edittextphone, "9876500011");
        type(root, R.id.email, "Latha.Rao@Mail.co.in");
        type(root, R.id.op_name, "Sunrise Cable Network");
        type(root, R.id.op_phone, "9845000001");
        root.findViewById(R.id.validate1).performClick();
        // The lead is posted and answered asynchronously, so the test polls for up to 20 seconds
        // for the result screen.
        assertTrue(AppRun.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 20000));

        Intent result = shadowOf(screen).getNextStartedActivity();
        // Flag "S" is what makes custom_message show the success text.
        assertEquals("S", result.getStringExtra("flag"));
        custom_message message = Robolectric.buildActivity(custom_message.class, result).setup().get();
        assertTrue(AppRun.texts(message).contains("Your request has been registered"));
        List<JSONObject> leads = server.store().rows("leads");
        assertEquals(1, leads.size());
        assertEquals("CUSTOMER", leads.get(0).getString("type"));
        assertEquals("9876500011", leads.get(0).getString("customer_phone"));
        // The lead's name field carries the operator name that was typed, not the customer's name.
        assertEquals("Sunrise Cable Network", leads.get(0).getString("name"));
    }

    @Test
    public void operatorRegistrationRegistersThenSendsTheSalesFormAndShowsTheSuccessMessage() throws Exception {
        welcome_screen_2 screen = Robolectric.buildActivity(welcome_screen_2.class).setup().get();
        View root = screen.getWindow().getDecorView();
        // Position 2 shows the operator registration form.
        select(root, R.id.spinner1, 2);
        assertEquals(View.VISIBLE, root.findViewById(R.id.user_reg_layout).getVisibility());
        type(root, R.id.registerName, "Mohan Das");
        type(root, R.id.registerCompanyName, "Coastal Cable");
        type(root, R.id.registerContactNumber, "9886012345");
        type(root, R.id.reg_contact_email, "mohan@coastal-cable.co.in");
        type(root, R.id.registerCity, "Mangaluru");
        type(root, R.id.registerState, "Karnataka");
        select(root, R.id.registerlang, 3);
        select(root, R.id.contact_mode, 2);
        type(root, R.id.registerMessage, "200 customers");
        root.findViewById(R.id.submit).performClick();
        assertTrue(AppRun.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 20000));

        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(custom_message.class.getName(), result.getComponent().getClassName());
        assertEquals("S", result.getStringExtra("flag"));
        List<JSONObject> leads = server.store().rows("leads");
        // One submit sends two leads: first the user-register record, then the LCO sales form.
        assertEquals(2, leads.size());
        assertEquals("user-register", leads.get(0).getString("route"));
        // The remarks join the language and the contact mode with "---"; language position 3 and
        // mode position 2 give "Kannada---Send me WhatsApp video".
        assertEquals("Kannada---Send me WhatsApp video", leads.get(0).getString("remarks"));
        assertEquals("LCO", leads.get(1).getString("type"));
        assertEquals("Coastal Cable", leads.get(1).getString("network_name"));
        assertEquals("200 customers", leads.get(1).getString("remark"));
        // An sms row goes to the registered contact number.
        assertEquals("9886012345", server.store().rows("sms").get(0).getString("mobile_number"));
    }

    @Test
    public void signUpFormsRefuseEmptyAndMalformedFieldsWithoutSendingAnything() {
        welcome_screen_2 screen = Robolectric.buildActivity(welcome_screen_2.class).setup().get();
        View root = screen.getWindow().getDecorView();
        select(root, R.id.spinner1, 1);
        // An address with no dot after the @ is refused, as the Enter Valid Email error shows.
        type(root, R.id.email, "latha@mail");
        root.findViewById(R.id.validate1).performClick();
        assertEquals("Name is mandatory", ((TextView) root.findViewById(R.id.signInUsername1)).getError().toString());
        assertEquals("Enter Valid Email", ((TextView) root.findViewById(R.id.email)).getError().toString());
        assertEquals("Contact Number is mandatory", ((TextView) root.findViewById(R.id.edittextphone)).getError().toString());
        assertEquals("Operator is mandatory", ((TextView) root.findViewById(R.id.op_name)).getError().toString());

        select(root, R.id.spinner1, 2);
        type(root, R.id.registerName, "Mohan Das");
        // A ten-digit number starting with 5 is refused, while 9886012345 passes in the test
        // above.
        type(root, R.id.registerContactNumber, "5886012345");
        root.findViewById(R.id.submit).performClick();
        assertEquals("Company Name is mandatory", ((TextView) root.findViewById(R.id.registerCompanyName)).getError().toString());
        assertEquals("Enter valid Contact Number", ((TextView) root.findViewById(R.id.registerContactNumber)).getError().toString());
        assertEquals("State is mandatory", ((TextView) root.findViewById(R.id.registerState)).getError().toString());
        // A filled name gets no error, so each field is checked on its own.
        assertNull(((TextView) root.findViewById(R.id.registerName)).getError());
        // An unselected language is reported by toast, not by a field error.
        assertEquals("Please Select Language", ShadowToast.getTextOfLatestToast());

        // After settling, the spinner is hidden, no request reached the server and no screen was
        // started.
        AppRun.settle(300);
        assertEquals(View.GONE, root.findViewById(R.id.progress_circular_d).getVisibility());
        assertTrue(server.store().rows("requests").isEmpty());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
