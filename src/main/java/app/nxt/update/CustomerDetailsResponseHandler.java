package app.nxt.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import app.billing.db.CableDbHelper;

/**
 * Applies a customer-details response to the edit draft, the local billing database and the
 * dashboard list.
 */
public class CustomerDetailsResponseHandler implements e.a.b.q.b_2<JSONObject> {
    public final CustomerDetailsFragment owner;

    public CustomerDetailsResponseHandler(CustomerDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public synchronized void a(JSONObject response) {
        Log.i("Response", response.toString());
        try {


            Log.i(" response", String.valueOf(response));
            // The array is stored before any branch reads it, so both branches see this response's
            // list.
            EditCustomerNxtFragment.setNxtArray(owner.owner.parent.owner, response.getJSONArray("customerDetailsList"));

            // length() is never negative, so this branch never runs as written; every response
            // goes to the update loop below.
            if (EditCustomerNxtFragment.getNxtArray(owner.owner.parent.owner).length() == -100) {
                Log.i("empty", "empty");
                Context context = owner.owner.parent.owner.m();
                SQLiteOpenHelper dbHelper = new CableDbHelper(context, "com.mb.sp.cableguy.mobica40.db", null, 40);
                JSONObject nxtJsonObject;
                SQLiteDatabase database;
                try {
                    database = dbHelper.getWritableDatabase();
                } catch (Throwable th) {
                    throw th;
                }
                nxtJsonObject = EditCustomerNxtFragment.getCustomer(owner.owner.parent.owner);
                try {
                    database.beginTransaction();
                    // Removes the customer's local rows by id inside a transaction.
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
                // Keeps the dashboard list in step with the deleted database rows.
                DashboardFragment.removeCustomer(EditCustomerNxtFragment.getCustomer(owner.owner.parent.owner));
            }
            else{

                JSONObject requestedPackageJson = new JSONObject();
                // Each element overwrites the same draft keys, so with several elements the last
                // one wins; an empty array updates nothing.
                for (int base = 0; base < EditCustomerNxtFragment.getNxtArray(owner.owner.parent.owner).length(); base++) {

                    requestedPackageJson = EditCustomerNxtFragment.getNxtArray(owner.owner.parent.owner).getJSONObject(base);

                    // getString throws if any of these keys is missing, which skips the rest of
                    // this element, including the database write.
                    owner.owner.parent.owner.draft.put("customerName", requestedPackageJson.getString("customerName"));
                    owner.owner.parent.owner.draft.put("customerId", requestedPackageJson.getString("customerId"));
                    owner.owner.parent.owner.draft.put("managedCustomerId", requestedPackageJson.getString("managedCustomerId"));
                    owner.owner.parent.owner.draft.put("totalPayableAmount", requestedPackageJson.getString("totalPayableAmount"));
                    owner.owner.parent.owner.draft.put("endDate", requestedPackageJson.getString("endDate"));
                    owner.owner.parent.owner.draft.put("previousPendingAmount", requestedPackageJson.getString("previousPendingAmount"));
                    owner.owner.parent.owner.draft.put("monthId", requestedPackageJson.getString("monthId"));
                    owner.owner.parent.owner.draft.put("baseBillAmount", requestedPackageJson.getString("baseBillAmount"));
                    owner.owner.parent.owner.draft.put("taxBillAmount", requestedPackageJson.getString("taxBillAmount"));
                    owner.owner.parent.owner.draft.put("amountCollected", requestedPackageJson.getString("amountCollected"));
                    owner.owner.parent.owner.draft.put("phone", requestedPackageJson.getString("phone"));
                    owner.owner.parent.owner.draft.put("address", requestedPackageJson.getString("address"));
                    owner.owner.parent.owner.draft.put("stbNumber", requestedPackageJson.getString("stbNumber"));
                    owner.owner.parent.owner.draft.put("vcNumber", requestedPackageJson.getString("vcNumber"));
                    owner.owner.parent.owner.draft.put("status", requestedPackageJson.getString("status"));
                    owner.owner.parent.owner.draft.put("area", requestedPackageJson.getString("area"));

                    Log.i("after Modify Pack",owner.owner.parent.owner.draft.toString());

                    // Only the identity and contact fields go to the local database; the amount
                    // fields stay in the draft alone.
                    JSONObject object1 = new JSONObject();
                    try {


                        object1.put("customerId",owner.owner.parent.owner.draft.getString("customerId"));
                        object1.put("customerName",owner.owner.parent.owner.draft.getString("customerName"));
                        object1.put("phone", owner.owner.parent.owner.draft.getString("phone"));
                        object1.put("address", owner.owner.parent.owner.draft.getString("address"));
                        object1.put("endDate", owner.owner.parent.owner.draft.getString("endDate"));
                        object1.put("area", owner.owner.parent.owner.draft.getString("area"));
                        object1.put("status", owner.owner.parent.owner.draft.getString("status"));
                        object1.put("vcNumber", owner.owner.parent.owner.draft.getString("vcNumber"));
                        object1.put("stbNumber", owner.owner.parent.owner.draft.getString("stbNumber"));

                        BillingDatabase billingDatabase = new BillingDatabase(owner.owner.parent.owner.m());
                        billingDatabase.openDatabase();
                        billingDatabase.updateCustomerDetails(object1);
                        billingDatabase.close();






                        EditCustomerNxtFragment.getCustomer(owner.owner.parent.owner).put("customerId", EditCustomerNxtFragment.getCustomer(owner.owner.parent.owner).getString("customerId"));
                        // Name, address and phone come from the form inputs rather than the
                        // response, so unsaved edits on screen end up in the dashboard copy.
                        EditCustomerNxtFragment.getCustomer(owner.owner.parent.owner).put("customerName", owner.owner.parent.nameInput.getText().toString());
                        // This key is "customerAddress", while the database object above uses
                        // "address".
                        EditCustomerNxtFragment.getCustomer(owner.owner.parent.owner).put("customerAddress", owner.owner.parent.addressInput.getText().toString());
                        EditCustomerNxtFragment.getCustomer(owner.owner.parent.owner).put("phone", owner.owner.parent.phoneInput.getText().toString());
                        EditCustomerNxtFragment.getCustomer(owner.owner.parent.owner).put("area", owner.owner.parent.owner.selectedArea);
                        EditCustomerNxtFragment.getCustomer(owner.owner.parent.owner).put("status", owner.owner.parent.owner.draft.getString("status"));
                        EditCustomerNxtFragment.getCustomer(owner.owner.parent.owner).put("endDate", owner.owner.parent.owner.draft.getString("endDate"));
                        EditCustomerNxtFragment.getCustomer(owner.owner.parent.owner).put("vcNumber", owner.owner.parent.owner.draft.getString("vcNumber"));
                        EditCustomerNxtFragment.getCustomer(owner.owner.parent.owner).put("stbNumber", owner.owner.parent.owner.draft.getString("stbNumber"));
                        DashboardFragment.updateCustomer(EditCustomerNxtFragment.getCustomer(owner.owner.parent.owner));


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
