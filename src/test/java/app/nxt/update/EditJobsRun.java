package app.nxt.update;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.billing.db.BillingDatabase;
import testing.AppRun;

/** The way into the customer-edit and new-customer jobs: a user behind the account check, on the customer list. */
final class EditJobsRun {
    /**
     * Static helpers only.
     */
    private EditJobsRun() {
    }

    /** The customer list filtered by the search text, then a tap on the first card: the customer's hub. */
    static MainActivity hub(String user, String password, String search) {
        MainActivity main = AppRun.customerList(user, password);
        ((EditText) main.findViewById(R.id.searchCustomer)).setText(search);
        AppRun.settle(300);
        RecyclerView list = main.findViewById(R.id.customerList_recyclerView);
        list.getChildAt(0).performClick();
        AppRun.settle(800);
        return main;
    }

    /** The view of the screen shown under the tag (the fragment the user sees). */
    static View page(MainActivity main, String tag) {
        // Fails if no fragment carries the tag, or if that fragment has no view yet.
        return main.getSupportFragmentManager().findFragmentByTag(tag).requireView();
    }

    /** Picks a date in the date picker the last tap opened and presses OK. */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so pickDate(2026, 0, 5) is 5 January 2026.
        picker.getDatePicker().updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the OK handler before the caller's next step reads the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The customer's row in the local store. */
    static JSONObject local(String customerId) throws Exception {
        BillingDatabase db = new BillingDatabase(RuntimeEnvironment.getApplication());
        db.openDatabase();
        // Only the first matching row is returned, and a missing customer throws. The database is
        // closed before the row is returned.
        JSONObject row = db.getCustomerById(customerId).getJSONObject(0);
        db.close();
        return row;
    }

    static boolean shown(MainActivity main, String tag) {
        // True while a fragment is under the tag, visible or not.
        return main.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
