/*
 * Handles a Volley JSON response that lists customer details and pushes each entry into the app's
 * local state. For each element of "customerDetailsList" it copies sixteen fields into the owning
 * fragment's pendingRequest. It then builds a smaller record from them for
 * BillingDatabase.updateCustomerDetails and mirrors the same values into the fragment's
 * customerData. That customerData goes to DashboardFragment.setCustomerDetails, and
 * MainActivity.refreshCustomers is called once per entry. Failures are printed, never rethrown.
 */
package app.nxt.update;

import android.util.Log;

import com.android.volley.Response;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;

public class CustomerDetailsListener implements Response.Listener<JSONObject> {
    /**
     * Fragment whose pendingRequest and customerData objects are overwritten field by field on
     * each pass; they are shared, so after a list of several customers they hold the last entry's
     * values.
     */
    public final StbEditFragment owner;

    public CustomerDetailsListener(StbEditFragment owner) {
            this.owner = owner;
        }

        @Override
        public synchronized void onResponse(JSONObject response) {
            Log.i("Response", response.toString());

            try {
                Log.i(" response", String.valueOf(response));
                // A response without the "customerDetailsList" array throws here, and the outer
                // catch only prints the stack trace.
                JSONArray customers = response.getJSONArray("customerDetailsList");

                if (customers.length() == -100) {
                    Log.i("empty", "empty");
                } else {
                    JSONObject customer;
                    JSONObject jsonvaulesnew = new JSONObject();
                    // An empty array runs no passes, so no database write, dashboard update or
                    // refresh happens.
                    for (int i = 0; i < customers.length(); i++) {
                        customer = customers.getJSONObject(i);
                        // These getString calls sit outside the inner try, so an entry missing any
                        // of these keys throws to the outer catch and ends the loop for all later
                        // entries.
                        this.owner.pendingRequest.put("customerName", customer.getString("customerName"));
                        this.owner.pendingRequest.put("customerId", customer.getString("customerId"));
                        this.owner.pendingRequest.put("managedCustomerId", customer.getString("managedCustomerId"));
                        this.owner.pendingRequest.put("totalPayableAmount", customer.getString("totalPayableAmount"));
                        this.owner.pendingRequest.put("endDate", customer.getString("endDate"));
                        this.owner.pendingRequest.put("previousPendingAmount", customer.getString("previousPendingAmount"));
                        this.owner.pendingRequest.put("monthId", customer.getString("monthId"));
                        this.owner.pendingRequest.put("baseBillAmount", customer.getString("baseBillAmount"));
                        this.owner.pendingRequest.put("taxBillAmount", customer.getString("taxBillAmount"));
                        this.owner.pendingRequest.put("amountCollected", customer.getString("amountCollected"));
                        this.owner.pendingRequest.put("phone", customer.getString("phone"));
                        this.owner.pendingRequest.put("address", customer.getString("address"));
                        this.owner.pendingRequest.put("stbNumber", customer.getString("stbNumber"));
                        this.owner.pendingRequest.put("vcNumber", customer.getString("vcNumber"));
                        this.owner.pendingRequest.put("status", customer.getString("status"));
                        this.owner.pendingRequest.put("area", customer.getString("area"));
                        Log.i("after Modify Pack", this.owner.pendingRequest.toString());
                        // A fresh object per pass keeps the record sent to the database separate
                        // from the one built for the previous customer.
                        jsonvaulesnew=new JSONObject();
                        try {
                            // Only identification and display fields go to the database; the
                            // amounts, monthId and managedCustomerId stay in pendingRequest.
                            jsonvaulesnew.put("customerId", this.owner.pendingRequest.getString("customerId"));
                            jsonvaulesnew.put("customerName", this.owner.pendingRequest.getString("customerName"));
                            jsonvaulesnew.put("phone", this.owner.pendingRequest.getString("phone"));
                            jsonvaulesnew.put("address", this.owner.pendingRequest.getString("address"));
                            jsonvaulesnew.put("endDate", this.owner.pendingRequest.getString("endDate"));
                            jsonvaulesnew.put("area", this.owner.pendingRequest.getString("area"));
                            jsonvaulesnew.put("status", this.owner.pendingRequest.getString("status"));
                            jsonvaulesnew.put("vcNumber", this.owner.pendingRequest.getString("vcNumber"));
                            jsonvaulesnew.put("stbNumber", this.owner.pendingRequest.getString("stbNumber"));
                            jsonvaulesnew.put("status", this.owner.pendingRequest.getString("status"));

                            // The database is opened and closed within each pass; if the update
                            // throws, close is skipped and the inner catch takes over.
                            BillingDatabase billingDatabase = new BillingDatabase(this.owner.getContext());
                            billingDatabase.openDatabase();
                            billingDatabase.updateCustomerDetails(jsonvaulesnew);
                            billingDatabase.close();
                            // customerId is written back from customerData itself, so the id
                            // already held by the fragment is kept rather than taken from the
                            // response; if customerData lacks it, this throws after the database
                            // update has already run and the inner catch skips the rest of the
                            // pass.
                            this.owner.customerData.put("customerId", this.owner.customerData.getString("customerId"));
                            this.owner.customerData.put("customerName", this.owner.pendingRequest.getString("customerName"));
                            this.owner.customerData.put("address",
 this.owner.pendingRequest.getString("address"));
                            this.owner.customerData.put("phone", this.owner.pendingRequest.getString("phone"));
                            this.owner.customerData.put("area", this.owner.pendingRequest.getString("area"));
                            this.owner.customerData.put("status", this.owner.pendingRequest.getString("status"));
                            this.owner.customerData.put("endDate", this.owner.pendingRequest.getString("endDate"));
                            this.owner.customerData.put("vcNumber", this.owner.pendingRequest.getString("vcNumber"));
                            this.owner.customerData.put("stbNumber", this.owner.pendingRequest.getString("stbNumber"));

                            // The dashboard receives the fragment's own customerData object after
                            // it has been filled in.
                            DashboardFragment.setCustomerDetails(this.owner.customerData);

                            // Called once per entry, so a list of n customers triggers n
                            // refreshes.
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
