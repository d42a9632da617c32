/*
 * Applies a customer-details reply to the owning page's state, the billing database and the
 * dashboard. Under the handler's lock it stores the reply's "customerDetailsList" on the page as
 * nxtArray. For each entry it copies sixteen fields into the page's draft JSON and writes nine of
 * them to the billing database through updateCustomerDetails. It then rebuilds the page's customer
 * JSON from form inputs, the selected area and the draft before passing it to
 * DashboardFragment.setCustomerDetails. Exceptions during parsing and updating are printed, not
 * rethrown.
 */
package app.nxt.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import app.billing.db.CableDbHelper;
import com.android.volley.Response;

public class CustomerDetailsResponseHandler implements Response.Listener<JSONObject> {
    public final PackUpdateResponseListener owner;

    public CustomerDetailsResponseHandler(PackUpdateResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public synchronized void onResponse(JSONObject response) {
        Log.i("Response", response.toString());
        try {


            Log.i(" response", String.valueOf(response));
            // nxtArray lives on the page and stays visible after this call; a missing key throws
            // into the outer catch and leaves the previous nxtArray in place.
            owner.owner.nxtArray = response.getJSONArray("customerDetailsList");

            if (owner.owner.nxtArray.length() == -100) {
                Log.i("empty", "empty");
                Context context = owner.owner.getContext();
                SQLiteOpenHelper dbHelper = new CableDbHelper(context, "com.mb.sp.cableguy.mobica40.db", null, 40);
                JSONObject nxtJsonObject;
                SQLiteDatabase database;
                try {
                    database = dbHelper.getWritableDatabase();
                } catch (Throwable th) {
                    throw th;
                }
                nxtJsonObject = owner.owner.customer;
                try {
                    database.beginTransaction();
                    database.delete("CUSTOMER_DATA_TABLE", "customerId=?", new String[]{nxtJsonObject.getString("customerId")});
                    database.setTransactionSuccessful();
                    database.endTransaction();
                } catch (Throwable th2) {
                    throw th2;
                }
                try {
                    database.close();
                } catch (Throwable th3) {
                    throw th3;
                }
                DashboardFragment.removeCustomer(owner.owner.customer);
            }
            else{

                JSONObject requestedPackageJson = new JSONObject();
                // Every entry overwrites the same draft and customer keys and updates the database
                // again, so with several entries the final state reflects the last one; an empty
                // list changes nothing.
                for (int base = 0; base < owner.owner.nxtArray.length(); base++) {

                    requestedPackageJson = owner.owner.nxtArray.getJSONObject(base);

                    // getString throws on any missing key, ending the whole loop through the outer
                    // catch; keys already written for that entry stay in draft.
                    owner.owner.draft.put("customerName", requestedPackageJson.getString("customerName"));
                    owner.owner.draft.put("customerId", requestedPackageJson.getString("customerId"));
                    owner.owner.draft.put("managedCustomerId", requestedPackageJson.getString("managedCustomerId"));
                    owner.owner.draft.put("totalPayableAmount", requestedPackageJson.getString("totalPayableAmount"));
                    owner.owner.draft.put("endDate", requestedPackageJson.getString("endDate"));
                    owner.owner.draft.put("previousPendingAmount", requestedPackageJson.getString("previousPendingAmount"));
                    owner.owner.draft.put("monthId", requestedPackageJson.getString("monthId"));
                    owner.owner.draft.put("baseBillAmount", requestedPackageJson.getString("baseBillAmount"));
                    owner.owner.draft.put("taxBillAmount", requestedPackageJson.getString("taxBillAmount"));
                    owner.owner.draft.put("amountCollected", requestedPackageJson.getString("amountCollected"));
                    owner.owner.draft.put("phone", requestedPackageJson.getString("phone"));
                    owner.owner.draft.put("address", requestedPackageJson.getString("address"));
                    owner.owner.draft.put("stbNumber", requestedPackageJson.getString("stbNumber"));
                    owner.owner.draft.put("vcNumber", requestedPackageJson.getString("vcNumber"));
                    owner.owner.draft.put("status", requestedPackageJson.getString("status"));
                    owner.owner.draft.put("area", requestedPackageJson.getString("area"));

                    Log.i("after Modify Pack",owner.owner.draft.toString());

                    // object1 carries only the nine fields that updateCustomerDetails receives;
                    // the amount, month and managed-id fields remain only in draft.
                    JSONObject object1 = new JSONObject();
                    // A failure from here on is caught per entry, so the loop carries on with the
                    // next entry.
                    try {


                        object1.put("customerId",owner.owner.draft.getString("customerId"));
                        object1.put("customerName",owner.owner.draft.getString("customerName"));
                        object1.put("phone", owner.owner.draft.getString("phone"));
                        object1.put("address", owner.owner.draft.getString("address"));
                        object1.put("endDate", owner.owner.draft.getString("endDate"));
                        object1.put("area", owner.owner.draft.getString("area"));
                        object1.put("status", owner.owner.draft.getString("status"));
                        object1.put("vcNumber", owner.owner.draft.getString("vcNumber"));
                        object1.put("stbNumber", owner.owner.draft.getString("stbNumber"));

                        BillingDatabase billingDatabase = new BillingDatabase(owner.owner.getContext());
                        // The database is opened and closed around the single update for this
                        // entry.
                        billingDatabase.openDatabase();
                        billingDatabase.updateCustomerDetails(object1);
                        billingDatabase.close();






                        owner.owner.customer.put("customerId", owner.owner.customer.getString("customerId"));
                        // Name, address and phone come from the page's input fields, and area from
                        // selectedArea, while status, end date, VC and STB numbers come from the
                        // reply through draft.
                        owner.owner.customer.put("customerName", owner.owner.nameInput.getText().toString());
                        owner.owner.customer.put("address", owner.owner.addressInput.getText().toString());
                        owner.owner.customer.put("phone", owner.owner.phoneInput.getText().toString());

                        owner.owner.customer.put("area", owner.owner.selectedArea);
                        owner.owner.customer.put("status", owner.owner.draft.getString("status"));
                        owner.owner.customer.put("endDate", owner.owner.draft.getString("endDate"));
                        owner.owner.customer.put("vcNumber", owner.owner.draft.getString("vcNumber"));
                        owner.owner.customer.put("stbNumber", owner.owner.draft.getString("stbNumber"));
                        DashboardFragment.setCustomerDetails(owner.owner.customer);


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
