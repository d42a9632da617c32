/*
 * Applies a customer-details reply. Each entry of customerDetailsList is copied field by field
 * into the owner's scratch object; a subset is then written to the local database and merged with
 * the edit form's name, address and phone into the owner's customer, which is pushed to the
 * dashboard. The reply array is also stored on the owner as records. A separate branch deletes the
 * customer from the local table and the dashboard. Errors are printed and not reported further.
 */
package app.nxt.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import app.billing.db.BillingDatabase;
import app.billing.db.CableDbHelper;

import com.android.volley.Response;

import org.json.JSONObject;

public class CustomerDetailsResponseListener implements Response.Listener<JSONObject>
{

    /**
     * Parent listener; its owner field is the screen that holds records, emptyObject, customer and
     * the input fields.
     */
    public final MobileDataResponseListener owner;

    public CustomerDetailsResponseListener(MobileDataResponseListener mobileDataResponseListener)
    {
        super();
        owner = mobileDataResponseListener;
    }

    @Override
    public synchronized void onResponse(JSONObject jsonobject)
    {
        Log.i("Response", jsonobject.toString());
        try
        {
            Log.i(" response", String.valueOf(jsonobject));
            // getJSONArray throws if the key is missing or is not an array; the outer catch then
            // skips every update, and records keeps its previous value.
            owner.owner.records = jsonobject.getJSONArray("customerDetailsList");
            // length() is never negative, so this branch never runs
            if(owner.owner.records.length() == -100)
            {
                Log.i("empty", "empty");
                Context context = owner.owner.getContext();
                SQLiteDatabase sqlitedatabase = (new CableDbHelper(context, "com.mb.sp.cableguy.mobica40.db", null, 40)).getWritableDatabase();
                JSONObject obj = owner.owner.customer;
                // The delete runs inside a transaction that is marked successful before
                // endTransaction, so it commits.
                sqlitedatabase.beginTransaction();
                sqlitedatabase.delete("CUSTOMER_DATA_TABLE", "customerId=?", new String[] { obj.getString("customerId") });
                sqlitedatabase.setTransactionSuccessful();
                sqlitedatabase.endTransaction();
                sqlitedatabase.close();
                DashboardFragment.removeCustomer(owner.owner.customer);
            } else
            {
                // The counter advances only at the end of the body, after the inner catch, so a
                // failing database write still moves on to the next entry. A field missing in the
                // copy below instead throws past the loop.
                for(int i = 0; i < owner.owner.records.length();)
                {
                    JSONObject record = owner.owner.records.getJSONObject(i);
					// emptyObject is reused on every pass, so after the loop it holds the last
					// entry; with two entries, the second overwrites every key the first set.
					owner.owner.emptyObject.put("customerName", record
							.getString("customerName"));
                    owner.owner.emptyObject.put("customerId", record
							.getString("customerId"));
                    owner.owner.emptyObject.put("managedCustomerId", record
							.getString("managedCustomerId"));
                    owner.owner.emptyObject.put("totalPayableAmount", record
							.getString("totalPayableAmount"));
                    owner.owner.emptyObject.put("endDate", record
							.getString("endDate"));
                    owner.owner.emptyObject.put("previousPendingAmount", record
							.getString("previousPendingAmount"));
                    owner.owner.emptyObject.put("monthId", record
							.getString("monthId"));
                    owner.owner.emptyObject.put("baseBillAmount", record
							.getString("baseBillAmount"));
                    owner.owner.emptyObject.put("taxBillAmount", record
							.getString("taxBillAmount"));
                    owner.owner.emptyObject.put("amountCollected", record
							.getString("amountCollected"));
                    owner.owner.emptyObject.put("phone", record
							.getString("phone"));
                    owner.owner.emptyObject.put("address", record
							.getString("address"));
                    owner.owner.emptyObject.put("stbNumber", record
							.getString("stbNumber"));
                    owner.owner.emptyObject.put("vcNumber", record
							.getString("vcNumber"));
                    owner.owner.emptyObject.put("status", record
							.getString("status"));
                    owner.owner.emptyObject.put("area", record
							.getString("area"));
                    Log.i("after Modify Pack", owner.owner.emptyObject.toString());

					// Only nine fields go to updateCustomerDetails; the amounts, monthId and
					// managedCustomerId stay in emptyObject.
					JSONObject json = new JSONObject();
                    try
                    {
						json.put("customerId", owner.owner.emptyObject
								.getString("customerId"));
                        json.put("customerName", owner.owner.emptyObject
								.getString("customerName"));
                        json.put("phone", owner.owner.emptyObject
								.getString("phone"));
                        json.put("address", owner.owner.emptyObject
								.getString("address"));
                        json.put("endDate", owner.owner.emptyObject
								.getString("endDate"));
                        json.put("area", owner.owner.emptyObject
								.getString("area"));
                        json.put("status", owner.owner.emptyObject
								.getString("status"));
                        json.put("vcNumber", owner.owner.emptyObject
								.getString("vcNumber"));
                        json.put("stbNumber", owner.owner.emptyObject
								.getString("stbNumber"));
                        BillingDatabase billingDatabase = new BillingDatabase(owner.owner.getContext());
                        // openDatabase must come before the update, with close after it; a throw
                        // from the update skips close and lands in the inner catch.
                        billingDatabase.openDatabase();
                        billingDatabase.updateCustomerDetails(json);
                        billingDatabase.close();
                        // customerId is written back unchanged, while name, address, phone and
                        // area come from the form inputs and the owner's areaName, not from the
                        // reply.
                        owner.owner.customer.put("customerId", owner.owner.customer.getString("customerId"));
                        owner.owner.customer.put("customerName", owner.owner.nameInput.getText().toString());
                        owner.owner.customer.put("address", owner.owner.addressInput.getText().toString());
                        owner.owner.customer.put("phone", owner.owner.phoneInput.getText().toString());
                        owner.owner.customer.put("area", owner.owner.areaName);
                        // status, endDate, vcNumber and stbNumber are taken from the reply, so the
                        // dashboard shows the server's values for these fields.
                        owner.owner.customer.put("status", owner.owner.emptyObject.getString("status"));
                        owner.owner.customer.put("endDate", owner.owner.emptyObject.getString("endDate"));
                        owner.owner.customer.put("vcNumber", owner.owner.emptyObject.getString("vcNumber"));
                        owner.owner.customer.put("stbNumber", owner.owner.emptyObject.getString("stbNumber"));
                        // Runs once per entry, so the dashboard is refreshed once for each record
                        // in turn.
                        DashboardFragment.setCustomerDetails(owner.owner.customer);
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
					i++;
                }

            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
