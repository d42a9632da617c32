package app.nxt.update;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.billing.db.BillingDatabase;
import stubs.server.ReplacementServer;
import testing.AppRun;

/** The way into the customer-edit and new-customer jobs: a user behind the account check, on the customer list. */
final class EditJobsRun {
    private EditJobsRun() {
    }

    /** MainActivity of a logged-in user (first sync done), on the dashboard's customer list. */
    static MainActivity customerList(String user, String password) {
        Intent next = AppRun.behindTheCheck(user, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.navigation_dashboard).performClick();
        AppRun.settle(300);
        return main;
    }

    /** The customer list filtered by the search text, then a tap on the first card: the customer's hub. */
    static MainActivity hub(String user, String password, String search) {
        MainActivity main = customerList(user, password);
        ((EditText) main.findViewById(R.id.searchCustomer)).setText(search);
        AppRun.settle(300);
        RecyclerView list = main.findViewById(R.id.customerList_recyclerView);
        list.getChildAt(0).performClick();
        AppRun.settle(800);
        return main;
    }

    /** The view of the screen shown under the tag (the fragment the user sees). */
    static View page(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag).requireView();
    }

    static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Picks a date in the date picker the last tap opened and presses OK. */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bodies of the calls the server got on a route, in order. */
    static List<JSONObject> calls(ReplacementServer server, String route) {
        List<JSONObject> bodies = new ArrayList<>();
        for (JSONObject r : server.store().rows("requests")) {
            if (r.optString("path").endsWith("/" + route)) {
                bodies.add(r.optJSONObject("body"));
            }
        }
        return bodies;
    }

    /** The customer's row in the local store. */
    static JSONObject local(MainActivity main, String customerId) throws Exception {
        BillingDatabase db = new BillingDatabase(main);
        db.openDatabase();
        JSONObject row = db.getCustomerById(customerId).optJSONObject(0);
        db.close();
        return row;
    }

    static boolean shown(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
