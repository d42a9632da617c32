/*
 * Runs the billing database under Robolectric. It clears the customer table, inserts two customer
 * rows shaped like the sync's JSON, and then reads them back by customer id and by search text
 * across all areas.
 */
package app.billing.db;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingDatabaseTest {

    /**
     * Puts the text "null" in every column the test does not check, so each row carries the full
     * key set the insert reads. The id-based keys are built from the id: for id 101 they are M101,
     * STB101 and S101.
     */
    static JSONObject customer(String id, String name, String area, String phone) throws Exception {
        JSONObject c = new JSONObject();
        for (String key : new String[]{"aliasName", "address", "city", "GSTIN", "accountId", "baseBillAmount",
                "taxBillAmount", "previousPendingAmount", "amountCollected", "monthId", "lastCollectedAmount",
                "lastCollectedTime", "vcNumber", "endDate", "displayField", "agreement_no"}) {
            c.put(key, "null");
        }
        return c.put("customerId", id).put("managedCustomerId", "M" + id).put("customerName", name)
                .put("area", area).put("phone", phone).put("status", "Active").put("totalPayableAmount", "250")
                .put("stbNumber", "STB" + id).put("stb_ID", "S" + id);
    }

    @Test
    public void firstSyncStoresCustomersThatAreFoundByIdAndSearch() throws Exception {
        BillingDatabase db = new BillingDatabase(RuntimeEnvironment.getApplication());
        db.openDatabase();
        // Clearing first makes the counts below depend only on the two rows inserted here.
        db.clearCustomers();
        db.insertCustomers(new JSONArray()
                .put(customer("101", "Asha Rao", "North", "9000000001"))
                .put(customer("102", "Ravi Kumar", "South", "9000000002")));

        JSONArray byId = db.getCustomerById("102");
        assertEquals(1, byId.length());
        assertEquals("Ravi Kumar", byId.getJSONObject(0).getString("customerName"));

        // The name search matches only the first row, so its customerId comes back as 101.
        JSONArray found = db.searchCustomers("All Areas", "Asha", "managedCustomerId");
        assertEquals(1, found.length());
        assertEquals("101", found.getJSONObject(0).getString("customerId"));
        // An empty search term with "All Areas" returns both rows, so an empty filter matches
        // every customer.
        assertEquals(2, db.searchCustomers("All Areas", "", "managedCustomerId").length());
        db.close();
    }
}
