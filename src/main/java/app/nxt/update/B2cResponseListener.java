package app.nxt.update;

import android.util.Log;

import app.billing.db.ApiUrls;
import app.billing.db.BillingDatabase;

import com.mb.sp.cableguyV2.MainActivity;

import e.a.b.Request;
import e.a.b.RequestQueue;
import e.a.b.Response;
import e.a.b.x.JsonObjectRequest;

import java.util.Objects;

import org.json.JSONObject;

/**
 * After a B2C call, loads customer details on the shared queue when the flag is "S", else goes to
 * the default screen.
 */
public class B2cResponseListener implements Response.Listener {

    public final B2cHost outer;
    public final RequestQueue requestQueue;
    public final String customerId;

    public B2cResponseListener(B2cHost outer, String customerId, RequestQueue que) {
        this.outer = outer;
        this.customerId = customerId;
        this.requestQueue = que;
    }

    @Override
    public void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        final JSONObject quoteres = response;
        synchronized (this) {

            Log.i("Response_b2c", quoteres.toString());


            try {

                // Any flag other than "S", compared ignoring case, falls back to the default
                // fragment; a missing flag key throws and is only printed.
                if (quoteres.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {
                    JSONObject builtObj = new JSONObject();

                    builtObj.put("customerId", customerId
                    );
                    builtObj.put("operatorId", BillingDatabase.getPreference(outer.holder.host.fragment.m(), "operatorId"));
                    builtObj.put("agentId", BillingDatabase.getPreference(Objects.requireNonNull(outer.holder.host.fragment.m()), "agentId"));


                    Log.i(" PACKREQUEST", String.valueOf(builtObj));
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.customerDataUrl(), builtObj, new CustomerDetailsResponseListener2(this),
                            new CollectionReportFailureListener(this));
                    // Reuses the queue passed in instead of making a new one, so it must already
                    // be started.
                    this.requestQueue.a(jsonObjectRequest);
                } else {

                    MainActivity.showDefaultFragment();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
