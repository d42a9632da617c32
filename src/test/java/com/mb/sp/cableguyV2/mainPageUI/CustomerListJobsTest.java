/*
 * Checks MainActivity's customer list with the customers synced from a ReplacementServer. The
 * first test searches, dials and opens one customer's collection screen. The second edits the
 * store so one customer counts as paid, compares the unpaid and all tiles, then logs in a second
 * user whose card opens a different collection fragment. Card text is read through AppRun.texts,
 * whose lines begin with name, customer code and amount.
 */
package com.mb.sp.cableguyV2.mainPageUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.nxt.update.NxtPaymentCollectionFragment;
import app.nxt.update.PaymentCollectionFragment2;
import stubs.server.ReplacementServer;
import testing.AppRun;

/** The customer list (bottom bar's dashboard tab): the synced customers, search, the unpaid filter, call, open. */
@RunWith(RobolectricTestRunner.class)
public class CustomerListJobsTest {

    @Test
    public void customerListSearchesCallsAndOpensTheCustomersHub() throws Exception {
        AppRun.server();
        MainActivity main = AppRun.customerList("ravi", "ravi@123");
        RecyclerView cards = main.findViewById(R.id.customerList_recyclerView);
        // Three customers are synced for this login, and the first card's lines are name, code and
        // amount with the rupee sign and two decimals.
        assertEquals(3, cards.getAdapter().getItemCount());
        assertTrue(AppRun.texts(cards).startsWith("Asha Rao\nGN-001\n₹ 295.00\n"));

        ((EditText) main.findViewById(R.id.searchCustomer)).setText("Hegde");
        // Typing into the search field filters the adapter; settle(100) lets the filter apply
        // before counting, leaving the one customer whose name matches.
        AppRun.settle(100);
        assertEquals(1, cards.getAdapter().getItemCount());
        assertTrue(AppRun.texts(cards), AppRun.texts(cards).startsWith("Prakash Hegde\nGN-002\n₹ 672.00\n"));

        // The phone icon starts ACTION_DIAL with a tel: URI holding the customer's number, which
        // shows as the next started activity rather than a placed call.
        cards.getChildAt(0).findViewById(R.id.phone_pic).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9880000002", dial.getDataString());

        // Tapping the card puts the collection fragment under "NXTPaymentCollectionPage" and hides
        // the bottom bar. The result of waitFor isn't asserted, so the assertions below are the
        // real check.
        cards.getChildAt(0).performClick();
        AppRun.waitFor(() -> AppRun.texts(main).contains("Requested Channels"), 5000);
        Fragment hub = main.getSupportFragmentManager().findFragmentByTag("NXTPaymentCollectionPage");
        assertTrue(hub instanceof NxtPaymentCollectionFragment);
        assertEquals(View.GONE, main.findViewById(R.id.bottom_navigation_bar).getVisibility());
        assertEquals("Prakash Hegde", ((TextView) hub.getView().findViewById(R.id.customerNameTextView)).getText().toString());
    }

    @Test
    public void unpaidTileListsOnlyCustomersWithDuesAndMsoid3OpensTheOtherHub() throws Exception {
        ReplacementServer server = AppRun.server();
        // Customer 5001 gets payable 0 and collected 295, which makes it paid. With the suspended
        // customer also left out, the unpaid tile lists one customer while the all tile still
        // lists three.
        server.store().find("customers", "customerId", "5001").put("totalPayableAmount", "0").put("amountCollected", "295");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.behindTheCheck("ravi", "ravi@123")).setup().get();
        AppRun.settle(200);
        main.findViewById(R.id.un_paid).performClick();
        AppRun.settle(200);
        String unpaid = AppRun.texts(main.findViewById(R.id.customerList_recyclerView));
        assertEquals("paid and suspended customers are left out", 1, ((RecyclerView) main.findViewById(R.id.customerList_recyclerView)).getAdapter().getItemCount());
        assertTrue(unpaid, unpaid.startsWith("Prakash Hegde"));
        main.findViewById(R.id.navigation_home).performClick();
        AppRun.settle(200);
        main.findViewById(R.id.all_cust).performClick();
        AppRun.settle(200);
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.customerList_recyclerView)).getAdapter().getItemCount());

        // A second login, whose operator is msoid 3 per the test's name; its first card opens
        // PaymentCollectionFragment2 under "PaymentCollectionPage" instead.
        MainActivity kiran = AppRun.customerList("kiran", "kiran@123");
        RecyclerView cards = kiran.findViewById(R.id.customerList_recyclerView);
        cards.getChildAt(0).performClick();
        AppRun.waitFor(() -> AppRun.texts(kiran).contains("Renew Channel"), 5000);
        assertTrue(kiran.getSupportFragmentManager().findFragmentByTag("PaymentCollectionPage") instanceof PaymentCollectionFragment2);
    }
}
