/*
 * Handles the reply of a customer edit. A reply counts as success when "p_out_mssg_flg" equals
 * "S", ignoring case, or when "errorType" equals "TypeError". On success, it sets the "isupdated"
 * preference to "no" and posts a fetch of the customer's details on the shared request queue,
 * handled by CustomerDetailsResponseHandler. Any other reply shows "p_out_mssg" as a toast and
 * returns to the default fragment.
 */
package app.nxt.update;

import android.util.Log;
import android.widget.Toast;

import com.mb.sp.cableguyV2.MainActivity;

import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import app.network.RequestQueueSingleton;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public class PackUpdateResponseListener implements Response.Listener {
    public final EditCustomerNxtFragment owner;

    public PackUpdateResponseListener(EditCustomerNxtFragment anInner2) {
        owner = anInner2;
    }

    @Override
    public synchronized void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        Log.i("Response1", response.toString());
        try {
            // The || short-circuits, so when the flag is "S", "errorType" is never read. Otherwise
            // a missing "errorType" key throws into the outer catch, which ends the call with no
            // toast and no navigation.
            if (response.getString("p_out_mssg_flg").equalsIgnoreCase("S") || response.getString("errorType").equalsIgnoreCase("TypeError")) {
                if (response.getString("p_out_mssg_flg").equalsIgnoreCase("S") || response.getString("errorType").equalsIgnoreCase("TypeError"))
                {
                    // The preference is reset before the fetch is queued, so it is "no" even if
                    // building the request then fails.
                    BillingDatabase.setPreference(owner.getContext(), "isupdated", "no");

                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The fetch body carries only the customer id and the operator and agent
                        // ids. Note the key "agentId" here.
                        jsonObject.put("customerId", owner.customer.getString("customerId"));
                        jsonObject.put("operatorId", BillingDatabase.getPreference(owner.getContext(), "operatorId"));
                        jsonObject.put("agentId", BillingDatabase.getPreference(Objects.requireNonNull(owner.getContext()), "agentId"));
                        Log.i("customer_details", owner.customer.toString());
                        Log.i("fetch", jsonObject.toString());

                        JsonObjectRequest jsonRequest2 = new JsonObjectRequest(Request.Method.POST,
                                "https://api.service.example/prod/mobile-data-fetch-test", jsonObject, new CustomerDetailsResponseHandler(this), new EditCustomerErrorListener4(owner)
                        );
                        // The fetch goes out on the shared app queue.
                        RequestQueueSingleton.getInstance(owner.getContext()).addToRequestQueue(jsonRequest2);
                    } catch (Exception e) {

                    }
                }

                else{
                    Toast ta = Toast.makeText(owner.getContext(), response.getString("p_out_mssg"), Toast.LENGTH_LONG);
                    ta.show();
                    MainActivity.showDefaultFragment();
                }
            }
            else {
                // A failed reply needs "p_out_mssg"; if that key is missing, the outer catch
                // swallows the error and no toast is shown.
                Toast ta = Toast.makeText(owner.getContext(), response.getString("p_out_mssg"), Toast.LENGTH_LONG);
                ta.show();
                MainActivity.showDefaultFragment();
            }
        } catch (Exception e) {
        }
    }
}
