/*
 * Processes the response to a sync call. When "p_out_mssg_flg" is "S", it writes the new end date
 * and status to the local database and updates the in-memory customer JSON and the dashboard. It
 * then requests the wallet balance with an authenticated GET on the app's shared queue. Any other
 * flag dismisses the owner's progress dialog and shows a failure toast.
 */
package app.nxt.update;

import android.util.Log;
import android.widget.Toast;

import app.network.RequestQueueProvider;
import app.billing.db.BillingDatabase;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import org.json.JSONObject;

public class WalletUpdateListener implements Response.Listener {
    public final ChannelSyncResponseListener owner;

    public WalletUpdateListener(ChannelSyncResponseListener O) {
        owner = O;
    }

    @Override
    public void onResponse(Object response) {
        final JSONObject response_data = (JSONObject) response;
        synchronized (this) {
            try {
                // Only the exact flag "S" counts as success. A missing flag throws JSONException,
                // which is caught below and leaves the progress dialog open.
                if (response_data.getString("p_out_mssg_flg").equals("S")) {

                    Log.e("response", response_data.getString("L_END_DATE"));

                    // Three end-date fields are used: L_END_DATE goes to the database, END_DATE2
                    // to the in-memory customer, and END_DATE to the dashboard.
                    JSONObject json_for_updatingEndDate = new JSONObject();
                    json_for_updatingEndDate.put("customerId", owner.parent.owner.fragment.customer.getString("customerId"));
                    json_for_updatingEndDate.put("endDate", response_data.getString("L_END_DATE"));
                    json_for_updatingEndDate.put("status", response_data.getString("L_st"));

                    owner.parent.owner.fragment.customer.put("endDate", response_data.getString("END_DATE2"));
                    Log.e("after_changes_status1", owner.parent.owner.fragment.customer.toString());

                    // The database is opened for this single status update and closed before the
                    // dashboard is refreshed.
                    BillingDatabase dbObj1 = new BillingDatabase(owner.parent.owner.fragment.getActivity());
                    dbObj1.openDatabase();
                    dbObj1.updateCustomerStatus(json_for_updatingEndDate);
                    dbObj1.close();

                    JSONObject statusObj = new JSONObject();
                    statusObj.put("customerId", owner.parent.owner.fragment.customer.getString("customerId"));
                    statusObj.put("endDate", response_data.getString("END_DATE"));
                    statusObj.put("status", response_data.getString("L_st"));

                    DashboardFragment.setCustomerDetails(statusObj);
                    // On this branch the progress dialog is not dismissed here. The balance
                    // request gets this listener as its owner and its own success and error
                    // listeners.
                    RequestQueue balanceQueue = RequestQueueProvider.getQueue(owner.parent.owner.fragment.getActivity());
                    AuthJsonRequest2 jsObjRequestTopUp = new AuthJsonRequest2(this, Request.Method.GET,
                             "https://mereapneapi.nxtdigital.in/external/lco/v1/lco/wallet", new NxtBalanceListener(this), new HttpErrorListener(this));
                    balanceQueue.add(jsObjRequestTopUp);
                } else {
                    //Responce is False
                    owner.progressDialog.dismiss();
                    // The same fragment activity supplies the context for the failure toast shown
                    // after the dialog is dismissed.
                    Toast.makeText(owner.parent.owner.fragment.getActivity(), "unable to update the data", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
