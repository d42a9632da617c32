/*
 * Handles the customer details reply. Each entry of customerDetailsList is copied into the
 * fragment's customer object, and a subset of its fields is written to the local billing database.
 * The same subset is then merged into the fragment's customer data, which is handed to the
 * dashboard before the progress dialog closes and the default fragment is shown. The method is
 * synchronized on this listener instance, so two replies delivered to the same listener cannot
 * interleave their writes into the shared customer object.
 */
package app.nxt.update;

import android.util.Log;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import app.billing.db.BillingDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import com.android.volley.Response;

public class CustomerDetailsResponseListener3 implements Response.Listener<JSONObject> {
    /**
     * Fragment whose customer object, progress dialog, context and customer data this listener
     * reads and updates.
     */
    public final NxtPaymentCollectionFragment handler;

    public CustomerDetailsResponseListener3(NxtPaymentCollectionFragment handler) {
        this.handler = handler;
    }

    @Override
    public synchronized void onResponse(JSONObject response) {
        Log.i("Response", response.toString());
        try {
            Log.i(" response", String.valueOf(response));
            // getJSONArray throws when the key is missing or is not an array. The outer catch then
            // only prints the error and leaves the progress dialog open.
            JSONArray customerDetailsList = response.getJSONArray("customerDetailsList");
            // An empty list puts nothing and only closes the progress dialog.
            if (customerDetailsList.length() == 0) {
                Log.i("empty", "empty");
                handler.progressDialog.dismiss();
            } else {
                JSONObject data = new JSONObject();
                // Every entry runs the whole sequence, including the database write and the
                // navigation. With several entries the customer object ends up holding the last
                // entry's values.
                for (int index = 0; index < customerDetailsList.length(); index++) {
                    data = customerDetailsList.getJSONObject(index);
                    // getString throws if any of these sixteen keys is absent. That exception
                    // skips the rest of this entry and all later entries and lands in the outer
                    // catch.
                    handler.customer.put("customerName", data.getString("customerName"));
                    handler.customer.put("customerId", data.getString("customerId"));
                    handler.customer.put("managedCustomerId", data.getString("managedCustomerId"));
                    handler.customer.put("totalPayableAmount", data.getString("totalPayableAmount"));
                    handler.customer.put("endDate", data.getString("endDate"));
                    handler.customer.put("previousPendingAmount", data.getString("previousPendingAmount"));
                    handler.customer.put("monthId", data.getString("monthId"));
                    handler.customer.put("baseBillAmount", data.getString("baseBillAmount"));
                    handler.customer.put("taxBillAmount", data.getString("taxBillAmount"));
                    handler.customer.put("amountCollected", data.getString("amountCollected"));
                    handler.customer.put("phone", data.getString("phone"));
                    handler.customer.put("address", data.getString("address"));
                    handler.customer.put("stbNumber", data.getString("stbNumber"));
                    handler.customer.put("vcNumber", data.getString("vcNumber"));
                    handler.customer.put("status", data.getString("status"));
                    handler.customer.put("area", data.getString("area"));
                    Log.i("after Modify Pack", handler.customer.toString());
                    // Only the id, name, phone, address, end date, area, status and the two box
                    // numbers go to the database; the amount and month fields stay in memory only.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("customerId", handler.customer.getString("customerId"));
                        jsonObject.put("customerName", handler.customer.getString("customerName"));
                        jsonObject.put("phone", handler.customer.getString("phone"));
                        jsonObject.put("address", handler.customer.getString("address"));
                        jsonObject.put("endDate", handler.customer.getString("endDate"));
                        jsonObject.put("area", handler.customer.getString("area"));
                        jsonObject.put("status", handler.customer.getString("status"));
                        jsonObject.put("vcNumber", handler.customer.getString("vcNumber"));
                        jsonObject.put("stbNumber", handler.customer.getString("stbNumber"));
                        jsonObject.put("status", handler.customer.getString("status"));
                        // The database is opened, updated and closed for each entry. A failure
                        // here skips close and the UI steps below, but the inner catch means the
                        // next entry still runs.
                        BillingDatabase billingDatabase = new BillingDatabase(handler.getContext());
                        billingDatabase.openDatabase();
                        billingDatabase.updateCustomerDetails(jsonObject);
                        billingDatabase.close();
                        // customerId is read back and re-put unchanged; only the other fields here
                        // are replaced from the fresh details.
                        NxtPaymentCollectionFragment.getCustomerData(handler).put("customerId", NxtPaymentCollectionFragment.getCustomerData(handler).getString("customerId"));
                        NxtPaymentCollectionFragment.getCustomerData(handler).put("customerName", handler.customer.getString("customerName"));
                        NxtPaymentCollectionFragment.getCustomerData(handler).put("address", handler.customer.getString("address"));
                        NxtPaymentCollectionFragment.getCustomerData(handler).put("phone", handler.customer.getString("phone"));
                        NxtPaymentCollectionFragment.getCustomerData(handler).put("area", handler.customer.getString("area"));
                        NxtPaymentCollectionFragment.getCustomerData(handler).put("status", handler.customer.getString("status"));
                        NxtPaymentCollectionFragment.getCustomerData(handler).put("endDate", handler.customer.getString("endDate"));
                        NxtPaymentCollectionFragment.getCustomerData(handler).put("vcNumber", handler.customer.getString("vcNumber"));
                        NxtPaymentCollectionFragment.getCustomerData(handler).put("stbNumber", handler.customer.getString("stbNumber"));

                        // The dashboard receives the merged customer data only after the database
                        // write has succeeded.
                        DashboardFragment.setCustomerDetails(NxtPaymentCollectionFragment.getCustomerData(handler));
                        handler.progressDialog.dismiss();

                        // Navigation happens after the dialog is dismissed, once for each entry
                        // that gets this far.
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
