/*
 * Handles the response to a wallet-update call. On flag "S" it records the new end date and status
 * in the local billing database, updates the in-memory customer JSON and the dashboard's customer
 * details, then queues an authorized GET for the wallet balance. Any other flag dismisses the
 * progress dialog and shows a toast. Every exception is only printed, so a missing key leaves
 * earlier steps applied and skips later ones.
 */
package app.nxt.update;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import org.json.JSONObject;

import app.network.RequestQueueSingleton;
import app.billing.db.BillingDatabase;

public class WalletUpdateResponseListener implements Response.Listener {
    public final NxtPackResponseHandler parent;

    @Override
    public void onResponse(Object response) {
        JSONObject res = (JSONObject) response;
        synchronized (this) {
            try {
                // getString throws JSONException if p_out_mssg_flg is absent, which skips both
                // branches.
                if(res.getString("p_out_mssg_flg").equals("S")){
                    Log.e("response",res.getString("L_END_DATE"));
                    JSONObject jsonObject = new JSONObject();
                    // The database row gets L_END_DATE and L_st, while the customer JSON and
                    // dashboard below get END_DATE with the same L_st status. The response must
                    // carry all three keys.
                    jsonObject.put("customerId",parent.owner.owner.fragment.customer.getString("customerId"));
                    jsonObject.put("endDate",res.getString("L_END_DATE"));
                    jsonObject.put("status",res.getString("L_st"));

                    parent.owner.owner.fragment.customer.put("endDate", res.getString("END_DATE"));
                    Log.e("after_changes_status1", parent.owner.owner.fragment.customer.toString());

                    BillingDatabase billingdb = new BillingDatabase(parent.owner.owner.fragment.getContext());
                    // The database is opened just for this one status update and closed right
                    // after it.
                    billingdb.openDatabase();
                    billingdb.updateCustomerStatus(jsonObject);
                    billingdb.close();


                    JSONObject object = new JSONObject();
                    object.put("customerId",parent.owner.owner.fragment.customer.getString("customerId"));
                    object.put("endDate",res.getString("END_DATE"));
                    object.put("status",res.getString("L_st"));
                    DashboardFragment.setCustomerDetails(object);


                    // Queued on the shared RequestQueueSingleton rather than a per-call queue.
                    // This listener is passed to the request and to both of its listeners.
                    RequestQueueSingleton.getInstance(parent.owner.owner.fragment.getContext()).addToRequestQueue(new AuthorizedRequest(this,Request.Method.GET, "https://api.cable-operator.example/prod/external/lco/v1/lco/wallet",new BalanceResponseListener5(this), new HttpErrorListener4(this)));
                }else{
                    parent.progressDialog.dismiss();
                    Toast.makeText(parent.owner.owner.fragment.getContext(), "unable to update the data", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public WalletUpdateResponseListener(NxtPackResponseHandler b) {
        parent = b;
    }
}
