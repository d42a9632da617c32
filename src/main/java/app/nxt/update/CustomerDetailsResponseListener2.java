package app.nxt.update;

import android.util.Log;

import com.android.volley.Response;
import com.mb.sp.cableguyV2.MainActivity;

import app.billing.db.BillingDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of the details fetch for a customer just created: each returned record is stored locally
 * and shown in the dashboard list, then the default screen is shown.
 */
public class CustomerDetailsResponseListener2 implements Response.Listener<JSONObject> {
    public final B2cResponseListener owner;

    public CustomerDetailsResponseListener2(B2cResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public synchronized void onResponse(JSONObject response) {
        Log.i(" response", String.valueOf(response));
        try {
            // getJSONArray throws when the key is missing or is not an array; the catch then skips
            // both storing and the refresh.
            JSONArray customers = response.getJSONArray("customerDetailsList");
            // The new customer goes into the local store as the down-sync puts customers there,
            // with the end date then set from the fetched (ISO) date, and the list is read again.
            BillingDatabase database = new BillingDatabase(owner.outer.getContext());
            database.openDatabase();
            database.insertCustomers(customers);
            // An empty array stores nothing, yet the customer list is still refreshed.
            for (int i = 0; i < customers.length(); i++) {
                database.updateCustomerDetails(customers.getJSONObject(i));
            }
            database.close();
            MainActivity.refreshCustomers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the default screen is shown even when storing fails.
        MainActivity.showDefaultFragment();
    }
}
