package app.nxt.update;

import android.util.Log;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import app.billing.db.BillingDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the customer-details response. It copies each entry into the owner's customerDetails,
 * writes the customer to the local database and refreshes the dashboard.
 */
public class CustomerDetailsResponseListener3 implements e.a.b.q.b_2<JSONObject> {
    public final CustomerDetailsHandler handler;

    public CustomerDetailsResponseListener3(CustomerDetailsHandler handler) {
        this.handler = handler;
    }

    /**
     * Synchronized so that two responses on the same listener cannot interleave their writes into
     * the shared customerDetails object.
     */
    @Override
    public synchronized void a(JSONObject response) {
        Log.i("Response", response.toString());
        try {
            Log.i(" response", String.valueOf(response));
            JSONArray customerDetailsList = response.getJSONArray("customerDetailsList");
            // A JSON array length is never negative, so this branch never runs and every response
            // goes through the loop. An empty list puts nothing and leaves the dialog open.
            if (customerDetailsList.length() == -100) {
                Log.i("empty", "empty");
            } else {
                JSONObject data = new JSONObject();
                // Each entry overwrites the same keys in customerDetails, so with several entries
                // the last one wins. The database update, dismiss and navigation also run once per
                // entry.
                for (int index = 0; index < customerDetailsList.length(); index++) {
                    data = customerDetailsList.getJSONObject(index);
                    // getString throws when a key is missing. The outer catch then stops the loop
                    // and keeps any fields already put from this entry.
                    handler.holder.parent.owner.customerDetails.put("customerName", data.getString("customerName"));
                    handler.holder.parent.owner.customerDetails.put("customerId", data.getString("customerId"));
                    handler.holder.parent.owner.customerDetails.put("managedCustomerId", data.getString("managedCustomerId"));
                    handler.holder.parent.owner.customerDetails.put("totalPayableAmount", data.getString("totalPayableAmount"));
                    handler.holder.parent.owner.customerDetails.put("endDate", data.getString("endDate"));
                    handler.holder.parent.owner.customerDetails.put("previousPendingAmount", data.getString("previousPendingAmount"));
                    handler.holder.parent.owner.customerDetails.put("monthId", data.getString("monthId"));
                    handler.holder.parent.owner.customerDetails.put("baseBillAmount", data.getString("baseBillAmount"));
                    handler.holder.parent.owner.customerDetails.put("taxBillAmount", data.getString("taxBillAmount"));
                    handler.holder.parent.owner.customerDetails.put("amountCollected", data.getString("amountCollected"));
                    handler.holder.parent.owner.customerDetails.put("phone", data.getString("phone"));
                    handler.holder.parent.owner.customerDetails.put("address", data.getString("address"));
                    handler.holder.parent.owner.customerDetails.put("stbNumber", data.getString("stbNumber"));
                    handler.holder.parent.owner.customerDetails.put("vcNumber", data.getString("vcNumber"));
                    handler.holder.parent.owner.customerDetails.put("status", data.getString("status"));
                    handler.holder.parent.owner.customerDetails.put("area", data.getString("area"));
                    Log.i("after Modify Pack", handler.holder.parent.owner.customerDetails.toString());
                    // Builds the subset of fields passed to updateCustomerDetails. "status" is put
                    // twice with the same value, so only one key results.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("customerId", handler.holder.parent.owner.customerDetails.getString("customerId"));
                        jsonObject.put("customerName", handler.holder.parent.owner.customerDetails.getString("customerName"));
                        jsonObject.put("phone", handler.holder.parent.owner.customerDetails.getString("phone"));
                        jsonObject.put("address", handler.holder.parent.owner.customerDetails.getString("address"));
                        jsonObject.put("endDate", handler.holder.parent.owner.customerDetails.getString("endDate"));
                        jsonObject.put("area", handler.holder.parent.owner.customerDetails.getString("area"));
                        jsonObject.put("status", handler.holder.parent.owner.customerDetails.getString("status"));
                        jsonObject.put("vcNumber", handler.holder.parent.owner.customerDetails.getString("vcNumber"));
                        jsonObject.put("stbNumber", handler.holder.parent.owner.customerDetails.getString("stbNumber"));
                        jsonObject.put("status", handler.holder.parent.owner.customerDetails.getString("status"));
                        // The database is opened and closed around this single update. If
                        // updateCustomerDetails throws, the close call is skipped.
                        BillingDatabase billingDatabase = new BillingDatabase(handler.holder.parent.owner.m());
                        billingDatabase.openDatabase();
                        billingDatabase.updateCustomerDetails(jsonObject);
                        billingDatabase.closeDatabase();
                        // customerId is read back and re-put unchanged; only the other fields here
                        // are replaced from the fresh details. Note that "address" is stored under
                        // "customerAddress".
                        NxtPaymentCollectionFragment.getCustomerJson(handler.holder.parent.owner).put("customerId", NxtPaymentCollectionFragment.getCustomerJson(handler.holder.parent.owner).getString("customerId"));
                        NxtPaymentCollectionFragment.getCustomerJson(handler.holder.parent.owner).put("customerName", handler.holder.parent.owner.customerDetails.getString("customerName"));
                        NxtPaymentCollectionFragment.getCustomerJson(handler.holder.parent.owner).put("customerAddress", handler.holder.parent.owner.customerDetails.getString("address"));
                        NxtPaymentCollectionFragment.getCustomerJson(handler.holder.parent.owner).put("phone", handler.holder.parent.owner.customerDetails.getString("phone"));
                        NxtPaymentCollectionFragment.getCustomerJson(handler.holder.parent.owner).put("area", handler.holder.parent.owner.customerDetails.getString("area"));
                        NxtPaymentCollectionFragment.getCustomerJson(handler.holder.parent.owner).put("status", handler.holder.parent.owner.customerDetails.getString("status"));
                        NxtPaymentCollectionFragment.getCustomerJson(handler.holder.parent.owner).put("endDate", handler.holder.parent.owner.customerDetails.getString("endDate"));
                        NxtPaymentCollectionFragment.getCustomerJson(handler.holder.parent.owner).put("vcNumber", handler.holder.parent.owner.customerDetails.getString("vcNumber"));
                        NxtPaymentCollectionFragment.getCustomerJson(handler.holder.parent.owner).put("stbNumber", handler.holder.parent.owner.customerDetails.getString("stbNumber"));

                        DashboardFragment.updateCustomer(NxtPaymentCollectionFragment.getCustomerJson(handler.holder.parent.owner));
                        // The progress dialog is dismissed only after the database and the shared
                        // customer JSON are updated. A failure earlier in this block leaves the
                        // dialog showing.
                        handler.holder.dialog.dismiss();

                        MainActivity.showDefaultFragment();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
