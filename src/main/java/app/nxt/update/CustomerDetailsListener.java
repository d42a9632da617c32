package app.nxt.update;

import android.util.Log;

import com.android.volley.Response;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;

/**
 * Handles the customer-details response by copying each customer's fields into the owner's info,
 * the local database, and the edit page's data.
 */
public class CustomerDetailsListener implements Response.Listener<JSONObject> {
    public final EditCustomerOwner owner;

    public CustomerDetailsListener(EditCustomerOwner owner) {
            this.owner = owner;
        }

        @Override
        public synchronized void onResponse(JSONObject response) {
            Log.i("Response", response.toString());

            try {
                Log.i(" response", String.valueOf(response));
                JSONArray customers = response.getJSONArray("customerDetailsList");

                // A length is never negative, so this check never matches, and an empty list
                // simply skips the loop.
                if (customers.length() == -100) {
                    Log.i("empty", "empty");
                } else {
                    JSONObject customer;
                    JSONObject jsonvaulesnew = new JSONObject();
                    // Each iteration writes over the same customerInfo keys, so when there are
                    // several customers the last one decides what remains.
                    for (int i = 0; i < customers.length(); i++) {
                        customer = customers.getJSONObject(i);
                        // Every getString here throws when its key is missing, which stops the
                        // loop, and the outer catch prints the error.
                        this.owner.this$1.this$0.customerInfo.put("customerName", customer.getString("customerName"));
                        this.owner.this$1.this$0.customerInfo.put("customerId", customer.getString("customerId"));
                        this.owner.this$1.this$0.customerInfo.put("managedCustomerId", customer.getString("managedCustomerId"));
                        this.owner.this$1.this$0.customerInfo.put("totalPayableAmount", customer.getString("totalPayableAmount"));
                        this.owner.this$1.this$0.customerInfo.put("endDate", customer.getString("endDate"));
                        this.owner.this$1.this$0.customerInfo.put("previousPendingAmount", customer.getString("previousPendingAmount"));
                        this.owner.this$1.this$0.customerInfo.put("monthId", customer.getString("monthId"));
                        this.owner.this$1.this$0.customerInfo.put("baseBillAmount", customer.getString("baseBillAmount"));
                        this.owner.this$1.this$0.customerInfo.put("taxBillAmount", customer.getString("taxBillAmount"));
                        this.owner.this$1.this$0.customerInfo.put("amountCollected", customer.getString("amountCollected"));
                        this.owner.this$1.this$0.customerInfo.put("phone", customer.getString("phone"));
                        this.owner.this$1.this$0.customerInfo.put("address", customer.getString("address"));
                        this.owner.this$1.this$0.customerInfo.put("stbNumber", customer.getString("stbNumber"));
                        this.owner.this$1.this$0.customerInfo.put("vcNumber", customer.getString("vcNumber"));
                        this.owner.this$1.this$0.customerInfo.put("status", customer.getString("status"));
                        this.owner.this$1.this$0.customerInfo.put("area", customer.getString("area"));
                        Log.i("after Modify Pack", this.owner.this$1.this$0.customerInfo.toString());
                        // A fresh object on each pass ensures that no fields from the previous
                        // customer are inserted again.
                        jsonvaulesnew=new JSONObject();
                        try {
                            jsonvaulesnew.put("customerId", this.owner.this$1.this$0.customerInfo.getString("customerId"));
                            jsonvaulesnew.put("customerName", this.owner.this$1.this$0.customerInfo.getString("customerName"));
                            jsonvaulesnew.put("phone", this.owner.this$1.this$0.customerInfo.getString("phone"));
                            jsonvaulesnew.put("address", this.owner.this$1.this$0.customerInfo.getString("address"));
                            jsonvaulesnew.put("endDate", this.owner.this$1.this$0.customerInfo.getString("endDate"));
                            jsonvaulesnew.put("area", this.owner.this$1.this$0.customerInfo.getString("area"));
                            jsonvaulesnew.put("status", this.owner.this$1.this$0.customerInfo.getString("status"));
                            jsonvaulesnew.put("vcNumber", this.owner.this$1.this$0.customerInfo.getString("vcNumber"));
                            jsonvaulesnew.put("stbNumber", this.owner.this$1.this$0.customerInfo.getString("stbNumber"));
                            // "status" is put twice with the same value; the second put replaces
                            // the first, so only one key is left.
                            jsonvaulesnew.put("status", this.owner.this$1.this$0.customerInfo.getString("status"));

                            // The database is opened and closed within each pass; if the insert
                            // throws, close is skipped and the inner catch takes over.
                            BillingDatabase billingDatabase = new BillingDatabase(this.owner.this$1.this$0.m());
                            billingDatabase.open();
                            billingDatabase.insertCustomer(jsonvaulesnew);
                            billingDatabase.close();
                            // customerId is written back with its own value, so it stays as it
                            // was, while the other fields come from the response.
                            StbEditFragment.getCustomerData(this.owner.this$1.this$0).put("customerId", StbEditFragment.getCustomerData(this.owner.this$1.this$0).getString("customerId"));
                            StbEditFragment.getCustomerData(this.owner.this$1.this$0).put("customerName", this.owner.this$1.this$0.customerInfo.getString("customerName"));
                            // The address is stored under the key "customerAddress" here, but
                            // under "address" in customerInfo.
                            StbEditFragment.getCustomerData(this.owner.this$1.this$0).put("customerAddress", this.owner.this$1.this$0.customerInfo.getString("address"));
                            StbEditFragment.getCustomerData(this.owner.this$1.this$0).put("phone", this.owner.this$1.this$0.customerInfo.getString("phone"));
                            StbEditFragment.getCustomerData(this.owner.this$1.this$0).put("area", this.owner.this$1.this$0.customerInfo.getString("area"));
                            StbEditFragment.getCustomerData(this.owner.this$1.this$0).put("status", this.owner.this$1.this$0.customerInfo.getString("status"));
                            StbEditFragment.getCustomerData(this.owner.this$1.this$0).put("endDate", this.owner.this$1.this$0.customerInfo.getString("endDate"));
                            StbEditFragment.getCustomerData(this.owner.this$1.this$0).put("vcNumber", this.owner.this$1.this$0.customerInfo.getString("vcNumber"));
                            StbEditFragment.getCustomerData(this.owner.this$1.this$0).put("stbNumber", this.owner.this$1.this$0.customerInfo.getString("stbNumber"));

                            // The dashboard and the main customer list are refreshed after every
                            // customer, not once at the end.
                            DashboardFragment.updateCustomer(StbEditFragment.getCustomerData(this.owner.this$1.this$0));

                            MainActivity.refreshCustomers();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

}
