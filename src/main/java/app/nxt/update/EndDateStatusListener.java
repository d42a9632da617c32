/*
 * Applies a successful ("S") end-date response. It writes the customer's new end date and status
 * to the local database and to the dashboard, then requests the operator wallet balance through
 * the shared RequestQueueSingleton, where BalanceResponseListener and HttpErrorListener2 handle
 * the reply. Any other flag dismisses the owner's progress dialog and shows a toast. The
 * customerData of the fragment reached through fragment.owner.owner is read and updated in place.
 */
package app.nxt.update;

import android.util.Log;
import android.widget.Toast;

import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import app.network.RequestQueueSingleton;
import com.android.volley.Request;
import com.android.volley.Response;

public class EndDateStatusListener implements Response.Listener {

    public final PlanListResponseListener fragment;

    /**
     * Instantiates a new End date status listener.
     *
     * @param fragment the fragment
     */
    public EndDateStatusListener(PlanListResponseListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response2) {
        JSONObject response = (JSONObject) response2;
        synchronized (this) {
            try {
                if (response.getString("p_out_mssg_flg").equals("S")) {
                    Log.e("response", response.getString("L_END_DATE"));
                    // The local row gets "L_END_DATE", while customerData and the dashboard get
                    // "END_DATE"; status is "L_st" in both. If any key is missing, getString
                    // throws, and the steps already done are not undone.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("customerId", fragment.owner.owner.fragment.customerData.getString("customerId"));
                    jsonObject.put("endDate", response.getString("L_END_DATE"));
                    jsonObject.put("status", response.getString("L_st"));
                    fragment.owner.owner.fragment.customerData.put("endDate", response.getString("END_DATE"));
                    Log.e("after_changes_status1", fragment.owner.owner.fragment.customerData.toString());
                    // The database is opened before the update and closed right after it, within
                    // this one call.
                    BillingDatabase billingDatabase = new BillingDatabase(fragment.owner.owner.fragment.getContext());
                    billingDatabase.openDatabase();
                    billingDatabase.updateCustomerStatus(jsonObject);
                    billingDatabase.close();
                    JSONObject nxtObject = new JSONObject();
                    nxtObject.put("customerId", fragment.owner.owner.fragment.customerData.getString("customerId"));
                    nxtObject.put("endDate", response.getString("END_DATE"));
                    nxtObject.put("status", response.getString("L_st"));
                    DashboardFragment.setCustomerDetails(nxtObject);
                    String url = "https://api.digital-tv.example/external/lco/v1/lco/wallet";
                    // This goes on the app-wide queue rather than a one-shot queue, so there is no
                    // queue to stop afterwards.
                    RequestQueueSingleton.getInstance(fragment.owner.owner.fragment.getContext())
                            .addToRequestQueue(new AuthenticatedFormRequest(this, Request.Method.GET, url,
                            new BalanceResponseListener(this), new HttpErrorListener2(this)));

                } else {
                    fragment.progressDialog.dismiss();
                    Toast.makeText(fragment.owner.owner.fragment.getContext(), "unable to update the data", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
