package app.nxt.update;

import android.util.Log;
import android.widget.Toast;

import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;

public class EndDateStatusListener implements e.a.b.q.b_2 {

    public final NxtBouquetResponseListener fragment;

    /**
     * Instantiates a new End date status listener.
     *
     * @param fragment the fragment
     */
    public EndDateStatusListener(NxtBouquetResponseListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Object response2) {
        JSONObject response = (JSONObject) response2;
        synchronized (this) {
            try {
                if (response.getString("p_out_mssg_flg").equals("S")) {
                    Log.e("response", response.getString("L_END_DATE"));
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("customerId", fragment.callback.this$1.this$0.customerData.getString("customerId"));
                    jsonObject.put("endDate", response.getString("L_END_DATE"));
                    jsonObject.put("status", response.getString("L_st"));
                    fragment.callback.this$1.this$0.customerData.put("endDate", response.getString("END_DATE"));
                    Log.e("after_changes_status1", fragment.callback.this$1.this$0.customerData.toString());
                    BillingDatabase billingDatabase = new BillingDatabase(fragment.callback.this$1.this$0.m());
                    billingDatabase.openDatabase();
                    billingDatabase.updateCustomer(jsonObject);
                    billingDatabase.closeDatabase();
                    JSONObject nxtObject = new JSONObject();
                    nxtObject.put("customerId", fragment.callback.this$1.this$0.customerData.getString("customerId"));
                    nxtObject.put("endDate", response.getString("END_DATE"));
                    nxtObject.put("status", response.getString("L_st"));
                    DashboardFragment.updateCustomerEntry(nxtObject);
                    String url = "https://api.digital-tv.example/external/lco/v1/lco/wallet";
                    c.q.s.f(fragment.callback.this$1.this$0.m())
                            .a(new WalletBalanceRequest(this, 0, url,
                            new WalletBalanceListener(this), new WalletBalanceErrorListener(this)));
                } else {
                    fragment.progressDialog.dismiss();
                    Toast.makeText(fragment.callback.this$1.this$0.m(), "unable to update the data", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
