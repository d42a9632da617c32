/*
 * Checks what the first sync after a login stores locally and which screen it opens next,
 * comparing the app's BillingDatabase with the stub server's rows. AppRun.behindTheCheck logs in
 * and runs the sync, then returns the intent that sync ends with. db() opens the local database so
 * that its queries can be compared with the sets from onServer. Both sides become sorted sets, so
 * the comparisons ignore order.
 */
package com.mb.sp.cableguyV2.intro_package;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.Technician.HomePage;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.billing.db.BillingDatabase;
import stubs.server.ReplacementServer;
import stubs.server.Store;
import testing.AppRun;

/** Behind the account check: the first sync of a first login (customers, areas, agents, pack catalogue by MSOID, next screen). */
@RunWith(RobolectricTestRunner.class)
public class FirstSyncJobsTest {
    /**
     * A new stub server for each test, so earlier syncs leave no server-side changes behind.
     */
    ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.server();
    }

    /**
     * Collects one field from every row into a TreeSet, so local and server ids compare equal
     * whatever their order.
     */
    static Set<String> ids(JSONArray rows, String key) throws Exception {
        Set<String> out = new TreeSet<>();
        for (int i = 0; i < rows.length(); i++) {
            out.add(rows.getJSONObject(i).getString(key));
        }
        return out;
    }

    /** The ids of the server's rows of a table whose field equals value. */
    Set<String> onServer(String table, String field, String value, String key) throws Exception {
        // The non-empty assertion stops an empty local result from matching an empty server set
        // and passing without checking anything.
        Set<String> found = ids(Store.array(server.store().where(table, field, value)), key);
        assertFalse(table + " of " + value, found.isEmpty());
        return found;
    }

    static BillingDatabase db() {
        // Opens the app's database for queries; each caller closes it at the end.
        BillingDatabase db = new BillingDatabase(RuntimeEnvironment.getApplication());
        db.openDatabase();
        return db;
    }

    @Test
    public void firstSyncStoresTheAgentsCustomersAndTheOperatorsPacksThenOpensTheMainScreen() throws Exception {
        Intent next = AppRun.behindTheCheck("ravi", "ravi@123");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        BillingDatabase db = db();
        // Customers come from agent 101's rows and packs from operator 1's rows.
        assertEquals(onServer("customers", "agentId", "101", "customerId"), ids(db.searchCustomers("All Areas", "", "managedCustomerId"), "customerId"));
        assertEquals(onServer("packs", "operatorId", "1", "packId"), ids(db.getAllChannelPacks(), "packId"));
        assertEquals(List.of("Gandhi Nagar", "Station Road"), db.getAreaNames());
        // Three fixed entries come first, followed by the operator's agents.
        assertEquals(List.of("Owner Summary", "Office", "Online", "Ravi Kumar", "Meena Shetty", "Suresh Naik"), db.getAgentNames());
        assertTrue(db.getSyncDuration().has("duration"));
        db.close();
    }

    @Test
    public void aTechniciansFirstSyncGoesToTheTechnicianHome() {
        Intent next = AppRun.behindTheCheck("suresh", "suresh@123");
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachMsoidBranchReplacesTheCatalogueWithItsOperatorsPacks() throws Exception {
        AppRun.behindTheCheck("ravi", "ravi@123");
        // A second login as another operator replaces the first one's data rather than adding to
        // it; the same db handle then reads the new catalogue.
        AppRun.behindTheCheck("anil", "anil@123");
        BillingDatabase db = db();
        assertEquals("5", BillingDatabase.getPreference(RuntimeEnvironment.getApplication(), "MSOID"));
        assertEquals(onServer("packs", "operatorId", "2", "packId"), ids(db.getAllChannelPacks(), "packId"));
        assertEquals(onServer("customers", "agentId", "201", "customerId"), ids(db.searchCustomers("All Areas", "", "managedCustomerId"), "customerId"));
        assertEquals(List.of("Lake Street"), db.getAreaNames());

        // Setting MSO_ID to "0" on operator 3 takes the other branch, which still stores only that
        // operator's packs, areas and agents.
        server.store().find("operators", "operatorId", "3").put("MSO_ID", "0");
        AppRun.behindTheCheck("kiran", "kiran@123");
        assertEquals("0", BillingDatabase.getPreference(RuntimeEnvironment.getApplication(), "MSOID"));
        assertEquals(onServer("packs", "operatorId", "3", "packId"), ids(db.getAllChannelPacks(), "packId"));
        assertEquals(List.of("Temple Road"), db.getAreaNames());
        assertEquals(List.of("Owner Summary", "Office", "Online", "Kiran Rao"), db.getAgentNames());
        db.close();
    }

    @Test
    public void anUnreachableDownSyncStillOpensTheMainScreenWithNothingStored() {
        // Only logs in, then discards the screen that login started, so the sync below runs on its
        // own.
        shadowOf(AppRun.login("ravi", "ravi@123")).clearNextStartedActivities();
        assertEquals("101", BillingDatabase.getPreference(RuntimeEnvironment.getApplication(), "agentId"));
        // With the server closed, the sync still opens MainActivity and stores no customers.
        server.close();
        First_sync_activity sync = Robolectric.buildActivity(First_sync_activity.class).setup().get();
        assertTrue(AppRun.waitFor(() -> shadowOf(sync).peekNextStartedActivity() != null, 20000));
        assertEquals(MainActivity.class.getName(), shadowOf(sync).getNextStartedActivity().getComponent().getClassName());
        BillingDatabase db = db();
        assertEquals(0, db.searchCustomers("All Areas", "", "managedCustomerId").length());
        db.close();
    }
}
