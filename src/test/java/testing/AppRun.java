package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.intro_package.First_sync_activity;
import com.mb.sp.cableguyV2.new_login.signin_activity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.server.ReplacementServer;

/** What the job tests share: the replacement server, the main looper run with the network, and the way in. */
public final class AppRun {

    static {
        // The platform always has a default handler for a thread's crash (it logs it); the payment SDK's crash
        // capture (app.core2.CrashReporter) passes each crash on to it, and ends the process without one.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
    }

    private AppRun() {
    }

    /** Starts the replacement server, or puts its data back to the seed when it already runs. */
    public static ReplacementServer server() throws IOException {
        return ReplacementServer.start();
    }

    /** Runs the main looper while the app's network threads answer, until done holds or the time is up. */
    public static boolean waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the main looper with the network for a while, for answers a test does not wait on by name. */
    public static void settle(long millis) {
        waitFor(() -> false, millis);
    }

    /** Has the route answer with a server error a second late, as a backend that is down does. */
    public static void failLate(ReplacementServer server, String route) {
        server.handle((call, store) -> {
            Thread.sleep(1000);
            throw new IllegalStateException("backend down");
        }, route);
    }

    /**
     * Logs in on the sign-in screen as a user does. The login stores the operator's preferences and then meets
     * the account check; the returned screen has started whatever the check decided (see its next started intent).
     */
    public static signin_activity login(String username, String password) {
        signin_activity screen = Robolectric.buildActivity(signin_activity.class).setup().get();
        screen.usernameInput.setText(username);
        screen.passwordInput.setText(password);
        screen.findViewById(R.id.signInButton).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null
                || screen.progressBar.getVisibility() != View.VISIBLE, 20000);
        return screen;
    }

    /**
     * Behind the account check: the preferences a login stores (a real login against the replacement server),
     * then the first sync that the program runs after a first login, until it opens the next screen.
     */
    public static Intent behindTheCheck(String username, String password) {
        signin_activity screen = login(username, password);
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the screens the account check opened are not followed: the run goes on behind it
        }
        First_sync_activity sync = Robolectric.buildActivity(First_sync_activity.class).setup().get();
        waitFor(() -> shadowOf(sync).peekNextStartedActivity() != null, 30000);
        return shadowOf(sync).getNextStartedActivity();
    }

    /** MainActivity of a logged-in user (first sync done), on the dashboard's customer list; no printer paired. */
    public static MainActivity customerList(String user, String password) {
        Intent next = behindTheCheck(user, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.navigation_dashboard).performClick();
        settle(300);
        return main;
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The texts of the visible text views under a view, one per line, in layout order. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
