/*
 * Handles the first response of the edit-customer flow. If the result flag is not "S" and the
 * error type is not "TypeError", it shows the returned message and returns to the default
 * fragment. Otherwise it sets "isupdated" to "no" and posts a mobile-data fetch for the customer
 * on the shared request queue. Any exception while reading the response or building the follow-up
 * shows a generic retry toast and also returns to the default fragment.
 */
package app.nxt.update;

import android.util.Log;
import android.widget.Toast;

import com.mb.sp.cableguyV2.MainActivity;

import java.util.Objects;

import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import app.network.RequestQueueSingleton;
import app.billing.db.BillingDatabase;

public class MobileDataResponseListener implements Response.Listener {
    public final EditCustomerFragment owner;

    public MobileDataResponseListener(EditCustomerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object resp) {
        synchronized (this) {
            JSONObject response = (JSONObject) resp;
            Log.i("Response1", response.toString());
            try {
                // Short-circuiting means "errorType" is read only when the flag is not "S". For
                // example, a flag of "E" with an errorType of "TypeError" fails this test and
                // takes the next branch, which sends the fetch. A non-"S" flag with no "errorType"
                // key throws and ends in the catch block.
                if (!response.getString("p_out_mssg_flg").equalsIgnoreCase("S")
                        && !response.getString("errorType").equalsIgnoreCase("TypeError")) {
                    Toast t = Toast.makeText(owner.getContext(), response.getString("p_out_mssg"), Toast.LENGTH_LONG);
                    t.show();
                    MainActivity.showDefaultFragment();
                } else if (response.getString("p_out_mssg_flg").equalsIgnoreCase("S") || response.getString("errorType").equalsIgnoreCase("TypeError")) {
                    // The preference is changed before the request is built, so it stays "no" even
                    // if building the request then throws.
                    BillingDatabase.setPreference(owner.getContext(), "isupdated", "no");

                    JSONObject requestData = new JSONObject();
                    requestData.put("customerId", owner.customer.getString("customerId"));
                    requestData.put("operatorId", BillingDatabase.getPreference(owner.getContext(), "operatorId"));
                    // A null context fails here through requireNonNull and lands in the catch
                    // block, whose own null check then skips the toast.
                    requestData.put("agentId", BillingDatabase.getPreference(Objects.requireNonNull(owner.getContext()), "agentId"));
                    Log.i("customer_details", owner.customer.toString());
                    Log.i("fetch", requestData.toString());

                    // The mobile data fetch goes out on the shared app queue. Its success and error
                    // listeners are handed this listener so they can reach the same fragment.
                    JsonObjectRequest billDataRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/prod/mobile-data-fetch-test", requestData, new CustomerDetailsResponseListener(this), new EditCustomerErrorListener(this));
                    RequestQueueSingleton.getInstance(owner.getContext()).addToRequestQueue(billDataRequest);

                } else {
                    Toast t = Toast.makeText(owner.getContext(), response.getString("p_out_mssg"), Toast.LENGTH_LONG);
                    t.show();
                    MainActivity.showDefaultFragment();
                }

            } catch (Exception e) {
                Log.e("Response1", "Failed to handle response", e);
                if (owner.getContext() != null) {
                    Toast.makeText(owner.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                }
                MainActivity.showDefaultFragment();
            }

        }
    }
}
