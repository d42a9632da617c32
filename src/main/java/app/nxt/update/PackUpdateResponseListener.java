package app.nxt.update;

import android.util.Log;
import android.widget.Toast;

import com.mb.sp.cableguyV2.MainActivity;

import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import e.a.b.Request;
import e.a.b.Response;
import e.a.b.x.JsonObjectRequest;

/**
 * Handles the pack update reply; on success it clears the update flag and fetches the customer
 * details again.
 */
public class PackUpdateResponseListener implements Response.Listener {
    public final PackUpdateStep owner;

    public PackUpdateResponseListener(PackUpdateStep anInner2) {
        owner = anInner2;
    }

    @Override
    public synchronized void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        Log.i("Response1", response.toString());
        try {
            // getString throws if a key is missing, so a success reply without "errorType" is
            // still handled, but a non-"S" reply without "errorType" falls to the outer catch
            // silently. A "TypeError" errorType also counts as success.
            if (response.getString("p_out_mssg_flg").equalsIgnoreCase("S") || response.getString("errorType").equalsIgnoreCase("TypeError")) {
                // This test repeats the one above, so the inner else below never runs; failures
                // reach the outer else.
                if (response.getString("p_out_mssg_flg").equalsIgnoreCase("S") || response.getString("errorType").equalsIgnoreCase("TypeError"))
                {
                    // Resets "isupdated" to "no" before the fetch is sent, so the flag is cleared
                    // even if the fetch fails.
                    BillingDatabase.setPreference(owner.outer1.fragment.m(), "isupdated", "no");

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("customerId", owner.outer1.fragment.customer.getString("customerId"));
                        jsonObject.put("operatorId", BillingDatabase.getPreference(owner.outer1.fragment.m(), "operatorId"));
                        jsonObject.put("agentId", BillingDatabase.getPreference(Objects.requireNonNull(owner.outer1.fragment.m()), "agentId"));
                        Log.i("customer_details", owner.outer1.fragment.customer.toString());
                        Log.i("fetch", jsonObject.toString());

                        JsonObjectRequest jsonRequest2 = new JsonObjectRequest(Request.Method.POST,
                                "https://api.service.example/prod/mobile-data-fetch-test", jsonObject, new CustomerDetailsResponseHandler(this), new EditCustomerErrorListener3(this)
                        );
                        // The fetch reuses the queue of the enclosing step instead of starting a
                        // new one.
                        owner.outer1.requestQueue.a(jsonRequest2);
                    } catch (Exception e) {

                    }
                }

                else{
                    Toast ta = Toast.makeText(owner.outer1.fragment.m(), response.getString("p_out_mssg"), Toast.LENGTH_LONG);
                    ta.show();
                    MainActivity.showDefaultFragment();
                }
            }
            else {
                Toast ta = Toast.makeText(owner.outer1.fragment.m(), response.getString("p_out_mssg"), Toast.LENGTH_LONG);
                ta.show();
                MainActivity.showDefaultFragment();
            }
        } catch (Exception e) {
        }
    }
}
