package app.nxt.update;

import android.util.Log;

import com.android.volley.Response;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of the details fetch for a customer just created: each returned record is put into the
 * dashboard list, then the default screen is shown.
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
            JSONArray customers = response.getJSONArray("customerDetailsList");
            for (int i = 0; i < customers.length(); i++) {
                DashboardFragment.setCustomerDetails(customers.getJSONObject(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainActivity.showDefaultFragment();
    }
}
