/*
 * Handles the JSON reply of an earlier request made for AddPacksFragment. When the reply's
 * p_out_mssg_flg is "S" (case ignored), it posts customerId, operatorId and agentId to the mobile
 * data fetch URL on the queue it was given. CustomerDetailsResponseListener2 takes that reply and
 * CollectionReportFailureListener its errors. Any other flag calls
 * MainActivity.showDefaultFragment instead.
 */
package app.nxt.update;

import android.util.Log;

import app.billing.db.ApiUrls;
import app.billing.db.BillingDatabase;

import com.mb.sp.cableguyV2.MainActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Objects;

import org.json.JSONObject;

public class B2cResponseListener implements Response.Listener {

    public final AddPacksFragment outer;
    public final RequestQueue requestQueue;
    public final String customerId;

    public B2cResponseListener(AddPacksFragment outer, String customerId, RequestQueue que) {
        this.outer = outer;
        this.customerId = customerId;
        this.requestQueue = que;
    }

    @Override
    public void onResponse(Object obj) {
        // The cast sits outside the try, so a reply that is not a JSONObject throws out of this
        // method instead of reaching the catch below.
        JSONObject response = (JSONObject) obj;
        final JSONObject quoteres = response;
        synchronized (this) {

            Log.i("Response_b2c", quoteres.toString());


            try {

                if (quoteres.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {
                    JSONObject builtObj = new JSONObject();

                    builtObj.put("customerId", customerId
                    );
                    builtObj.put("operatorId", BillingDatabase.getPreference(outer.getContext()
, "operatorId"));
                    // If the fragment has no context, requireNonNull throws here at the latest,
                    // and the catch below only prints it, so nothing is queued.
                    builtObj.put("agentId", BillingDatabase.getPreference(Objects.requireNonNull(outer.getContext()
), "agentId"));


                    Log.i(" PACKREQUEST", String.valueOf(builtObj));
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getMobileDataFetchUrl(), builtObj, new CustomerDetailsResponseListener2(this),
                            new CollectionReportFailureListener(this));
                    // The request goes on the queue passed to the constructor rather than a new
                    // one, so that queue's lifetime belongs to the caller.
                    this.requestQueue.add(jsonObjectRequest);
                } else {

                    MainActivity.showDefaultFragment();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
