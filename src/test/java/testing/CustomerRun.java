package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The way to one customer's page as a collector goes: behind the account check, MainActivity with a paired
 * receipt printer, the dashboard tab, the customer's card. Also reads what reached the printer's Bluetooth socket
 * (Robolectric's socket pipes it) and the dialog on screen.
 */
public final class CustomerRun {
    public static final String PRINTER = "00:11:22:33:AA:BB";
    /**
     * Filled by the reader thread and read by the test thread; every access synchronizes on it. It
     * is static, so drainPrinter resets it for each new connection.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private CustomerRun() {
    }

    /** Logs in, runs the first sync, starts MainActivity with a printer paired and opens the dashboard tab. */
    public static MainActivity customerList(String username, String password) {
        Intent next = AppRun.behindTheCheck(username, password);
        Context context = RuntimeEnvironment.getApplication();
        BillingDatabase.setPreference(context, "printerMACAddress", PRINTER);
        // Taken before the activity starts, so the wait below ends only on a new connection, not
        // on the socket of an earlier run.
        BluetoothSocket before = MainActivity.printerThread.socket;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The stored printer is connected off the main thread.
        AppRun.waitFor(() -> MainActivity.printerThread.socket != before && MainActivity.printerThread.socket.isConnected(), 5000);
        // Must follow the connection, since the reader takes the sink of the socket printerThread
        // holds at this point.
        drainPrinter();
        main.findViewById(R.id.navigation_dashboard).performClick();
        AppRun.settle(200);
        return main;
    }

    /** Taps the card of the named customer on the dashboard list. */
    public static void openCustomer(MainActivity main, String customerName) {
        RecyclerView list = main.findViewById(R.id.customerList_recyclerView);
        // Only attached children are searched, that is, cards laid out on screen. A customer
        // further down the list ends in the AssertionError, which lists every text shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (AppRun.texts(card).contains(customerName)) {
                card.performClick();
                AppRun.settle(300);
                return;
            }
        }
        throw new AssertionError("no card for " + customerName + " in\n" + AppRun.texts(list));
    }

    /** Behind the check as the user, the customer's page opened from the customer list. */
    public static MainActivity customerPage(String username, String password, String customerName) {
        MainActivity main = customerList(username, password);
        openCustomer(main, customerName);
        return main;
    }

    /** Everything printed since the printer was connected. */
    public static String printed() {
        synchronized (printed) {
            return printed.toString();
        }
    }

    /** Waits until the printer got the text; returns all that was printed. */
    public static String printedWith(String text) {
        AppRun.waitFor(() -> printed().contains(text), 5000);
        return printed();
    }

    /** The next activity the screen started whose action or class is the given one, or null. */
    public static Intent startedWith(Activity screen, String actionOrClass) {
        // getNextStartedActivity consumes each intent, so intents passed over before the match are
        // gone for later calls.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (actionOrClass.equals(next.getAction())
                    || (next.getComponent() != null && actionOrClass.equals(next.getComponent().getClassName()))) {
                return next;
            }
        }
        return null;
    }

    /** The latest dialog, or null. */
    public static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The alert dialog still on screen with this message, or null. */
    public static AlertDialog dialog(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // String.valueOf lets a CharSequence message that is not a String match the plain
            // message. A null message reads "null".
            if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** The latest dialog's title and message. */
    public static String dialogText() {
        AlertDialog dialog = dialog();
        if (dialog == null) {
            return "";
        }
        return shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage();
    }

    /** Taps a button (AlertDialog.BUTTON_POSITIVE, ...) of the latest dialog. */
    public static void tap(int button) {
        dialog().getButton(button).performClick();
        AppRun.settle(100);
    }

    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs only the main looper's pending tasks, unlike tap, which settles for 100 ms.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tab the bottom bar's navigation host shows. */
    public static Fragment navShows(MainActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** A view of the screen in MainActivity's customer container. */
    public static <T extends View> T view(int id) {
        // The type is not checked here; a wrong T fails at the caller's use of the view.
        return MainActivity.customerFragmentContainer.findViewById(id);
    }

    public static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Reads what the app writes to the printer socket that MainActivity connected. */
    private static void drainPrinter() {
        synchronized (printed) {
            // Cleared before the new reader starts, so printed() holds only output since this
            // connection.
            printed.reset();
        }
        final InputStream sink = shadowOf(MainActivity.printerThread.socket).getOutputStreamSink();
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                int n;
                // read returns -1 at end of stream, after which the reader exits; an exception
                // from a closed socket ends it too.
                while ((n = sink.read(buffer)) > 0) {
                    synchronized (printed) {
                        printed.write(buffer, 0, n);
                    }
                }
            } catch (Exception e) {
                // the socket is gone with its activity
            }
        }, "printer");
        // A daemon thread, so a reader blocked on read does not keep the test JVM running.
        reader.setDaemon(true);
        reader.start();
    }
}
