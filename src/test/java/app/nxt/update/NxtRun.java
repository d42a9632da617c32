package app.nxt.update;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import app.billing.db.BillingDatabase;
import stubs.server.ReplacementServer;
import testing.AppRun;
import testing.CustomerRun;

/** The NXT/InCable customer's hub as a collector reaches it, and the taps the pack screens take. */
final class NxtRun {
    private NxtRun() {
    }

    /** Behind the check, the customer's NXT hub opened from the list, once the platform token is stored. */
    static MainActivity hub(String user, String password, String customer) {
        MainActivity main = CustomerRun.customerPage(user, password, customer);
        // Waits up to 10 s for a non-empty "access" preference before opening the hub, and fails
        // the test if it never gets one.
        assertTrue("no platform token", AppRun.waitFor(() -> !BillingDatabase.getPreference(main, "access").isEmpty(), 10000));
        // The predicate is always true, so this waits only for the hub page to be in place with
        // its view created.
        open(main, NxtPaymentCollectionFragment.class, f -> true);
        return main;
    }

    /** Moves the end date of a box and of its subscriber's plans on the platform (days from today). */
    static void boxEnds(ReplacementServer server, String stbId, String subscriber, int days) throws Exception {
        // LocalDate.toString gives ISO yyyy-MM-dd; for example, 30 days from 2024-12-01 is
        // "2024-12-31". Negative days put the end in the past. The box and every plan of the
        // subscriber get the same date.
        String end = LocalDate.now().plusDays(days).toString();
        server.store().find("boxes", "STB_ID", stbId).put("PRE_END_DATE", end);
        for (JSONObject plan : server.store().where("platformSubscriptions", "customer_id", subscriber)) {
            plan.put("expiry_date", end);
        }
    }

    static Fragment page(MainActivity main) {
        // Null until a fragment is placed in the customer container.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_activity_customer_fragment);
    }

    /** Waits until the customer container shows a loaded page of that class. */
    static <T extends Fragment> T open(MainActivity main, Class<T> type, Predicate<T> loaded) {
        // The page is looked up again on each poll because navigation replaces the container's
        // fragment. The loaded predicate runs only after the type and view checks pass, so it may
        // read the view.
        assertTrue("not on " + type.getSimpleName() + ": " + page(main), AppRun.waitFor(() -> type.isInstance(page(main))
                && page(main).getView() != null && loaded.test(type.cast(page(main))), 15000));
        return type.cast(page(main));
    }

    /** Taps the add or delete icon of the named pack's row. */
    static void tapIcon(LinearLayout list, String name) {
        // A row matches on the text of its first child, which must be a TextView. Only the first
        // ImageView of that row is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().toString().equals(name)) {
                for (int j = 0; j < row.getChildCount(); j++) {
                    if (row.getChildAt(j) instanceof ImageView) {
                        row.getChildAt(j).performClick();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no row " + name + " in " + AppRun.texts(list));
    }

    static void pickStart(MainActivity main, int year, int month, int day) {
        main.findViewById(R.id.startdate).performClick();
        // Month is zero-based, as DatePickerDialog.updateDate takes it;
        // ReportCollectionJobsTest.pick takes a 1-based month instead.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.settle(50);
    }

    /** Presses OK on the "ARE YOU SURE" popup and returns its text. */
    static String popupOk() {
        Dialog popup = ShadowDialog.getLatestDialog();
        // The message is read before OK is pressed, because the popup may be gone afterwards.
        String text = ((TextView) popup.findViewById(R.id.MSG)).getText().toString();
        popup.findViewById(R.id.btn_OK).performClick();
        return text;
    }

    /** Waits for the dialog whose title is given, then returns its title and message. */
    static String alert(String title) {
        // Requiring title plus "\n" keeps a title from matching a longer one that starts with it.
        // The wait's result is not asserted: on timeout this returns whatever dialog text is
        // current, and the caller's assertion fails on it.
        AppRun.waitFor(() -> CustomerRun.dialogText().startsWith(title + "\n") && CustomerRun.dialog().isShowing(), 15000);
        return CustomerRun.dialogText();
    }

    /** The bodies of the requests the server got on that route, oldest first. */
    static List<JSONObject> calls(ReplacementServer server, String route) {
        List<JSONObject> found = new ArrayList<>();
        // Holds the store's monitor while reading, so a writer that locks the store cannot add a
        // row mid-loop.
        synchronized (server.store()) {
            for (JSONObject call : server.store().rows("requests")) {
                // Matching on "/" plus the route means "api/NXT_BOX.php" matches
                // ".../api/NXT_BOX.php" but not a path that only ends in those letters. The body
                // is null for a request without a JSON body.
                if (call.optString("path").endsWith("/" + route)) {
                    found.add(call.optJSONObject("body"));
                }
            }
        }
        return found;
    }

    static JSONObject boxPack(ReplacementServer server, String stbId, String packId) {
        // Returns the first row of that box with the pack id, and throws if there is none.
        for (JSONObject row : server.store().where("boxPacks", "STB_ID", stbId)) {
            if (row.optString("packId").equals(packId)) {
                return row;
            }
        }
        throw new AssertionError("box " + stbId + " has no pack " + packId);
    }
}
