/*
 * Handles a status reply. When p_out_mssg_flg is S, it stores the new status and end date in the
 * local database, updates the in-memory customer and the dashboard, then queues a wallet balance
 * request through the shared request queue singleton. Any other flag dismisses the parent's
 * progress dialog and shows an update-failed toast.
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

public class WalletStatusResponseListener implements Response.Listener<JSONObject> {

    public final PlanListResponseListener owner;

    public WalletStatusResponseListener(PlanListResponseListener planListResponseListener) {
        super();
        owner = planListResponseListener;
    }

    @Override
    public void onResponse(JSONObject jsonobject) {
        synchronized (this) {
            try {
                // getString throws if the flag is missing; the catch only prints, so the progress
                // dialog stays open on that path.
                if (jsonobject.getString("p_out_mssg_flg").equals("S")) {
                    Log.e("response", jsonobject.getString("L_END_DATE"));
                    JSONObject statusUpdate = new JSONObject();
                    statusUpdate.put("customerId", owner.owner.owner.fragment.customer.getString("customerId"));
                    // The database row gets L_END_DATE, while the in-memory customer and the
                    // dashboard get END_DATE; both keys must be present or getString throws before
                    // the database is touched.
                    statusUpdate.put("endDate", jsonobject.getString("L_END_DATE"));
                    statusUpdate.put("status", jsonobject.getString("L_st"));
                    owner.owner.owner.fragment.customer.put("endDate", jsonobject.getString("END_DATE"));
                    Log.e("after_changes_status1", owner.owner.owner.fragment.customer.toString());
                    BillingDatabase billingDatabase = new BillingDatabase(owner.owner.owner.fragment.getContext());
                    billingDatabase.openDatabase();
                    billingDatabase.updateCustomerStatus(statusUpdate);
                    billingDatabase.close();
                    JSONObject refreshedCustomer = new JSONObject();
                    refreshedCustomer.put("customerId", owner.owner.owner.fragment.customer.getString("customerId"));
                    refreshedCustomer.put("endDate", jsonobject.getString("END_DATE"));
                    refreshedCustomer.put("status", jsonobject.getString("L_st"));
                    DashboardFragment.setCustomerDetails(refreshedCustomer);
                    // The wallet request goes to the application-wide queue rather than a
                    // per-reply one, and the progress dialog is not dismissed on this path.
                    RequestQueueSingleton.getInstance(owner.owner.owner.fragment.getContext()).addToRequestQueue(new AuthHeaderRequest2(this, Request.Method.GET, "https://lco-api.example/prod/external/lco/v1/lco/wallet", new BalanceResponseListener4(this), new ErrorLogListener(this)));
                } else {
                    owner.progressDialog.dismiss();
                    Toast.makeText(owner.owner.owner.fragment.getContext(), "unable to update the data", Toast.LENGTH_LONG).show();
                }

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
