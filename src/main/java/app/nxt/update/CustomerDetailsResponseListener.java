package app.nxt.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import app.billing.db.BillingDatabase;
import app.billing.db.CableDbHelper;

import e.a.b.Response;

import org.json.JSONObject;

/**
 * Handles the customer details reply: stores the records list, copies each record into the
 * fragment's customerDetails, writes it to the local database and reopens the edit screen.
 */
public class CustomerDetailsResponseListener implements Response.Listener<JSONObject>
{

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
            // A missing customerDetailsList key throws here and is caught by the outer handler, so
            // nothing is updated.
            EditCustomerFragment.setRecords(owner.parent.holder.fragment, jsonobject.getJSONArray("customerDetailsList"));
            // length() is never negative, so this branch never runs
            if(EditCustomerFragment.getRecords(owner.parent.holder.fragment).length() == -100)
            {
                Log.i("empty", "empty");
                Context context = owner.parent.holder.fragment.m();
                SQLiteDatabase sqlitedatabase = (new CableDbHelper(context, "com.mb.sp.cableguy.mobica40.db", null, 40)).getWritableDatabase();
                JSONObject obj = EditCustomerFragment.getCustomer(owner.parent.holder.fragment);
                sqlitedatabase.beginTransaction();
                sqlitedatabase.delete("CUSTOMER_DATA_TABLE", "customerId=?", new String[] { obj.getString("customerId") });
                sqlitedatabase.setTransactionSuccessful();
                sqlitedatabase.endTransaction();
                sqlitedatabase.close();
                DashboardFragment.showCustomerDetails(EditCustomerFragment.getCustomer(owner.parent.holder.fragment));
            } else
            {
                new JSONObject();
                // Each record overwrites the same customerDetails keys, so with several records
                // the last one wins, though every pass writes and reopens the screen.
                for(int i = 0; i < EditCustomerFragment.getRecords(owner.parent.holder.fragment).length();)
                {
                    JSONObject record = EditCustomerFragment.getRecords(owner.parent.holder.fragment).getJSONObject(i);
					// Each getString throws if the key is absent, which skips the rest of this
					// response via the outer catch.
					owner.parent.holder.fragment.customerDetails.put("customerName", record
							.getString("customerName"));
                    owner.parent.holder.fragment.customerDetails.put("customerId", record
							.getString("customerId"));
                    owner.parent.holder.fragment.customerDetails.put("managedCustomerId", record
							.getString("managedCustomerId"));
                    owner.parent.holder.fragment.customerDetails.put("totalPayableAmount", record
							.getString("totalPayableAmount"));
                    owner.parent.holder.fragment.customerDetails.put("endDate", record
							.getString("endDate"));
                    owner.parent.holder.fragment.customerDetails.put("previousPendingAmount", record
							.getString("previousPendingAmount"));
                    owner.parent.holder.fragment.customerDetails.put("monthId", record
							.getString("monthId"));
                    owner.parent.holder.fragment.customerDetails.put("baseBillAmount", record
							.getString("baseBillAmount"));
                    owner.parent.holder.fragment.customerDetails.put("taxBillAmount", record
							.getString("taxBillAmount"));
                    owner.parent.holder.fragment.customerDetails.put("amountCollected", record
							.getString("amountCollected"));
                    owner.parent.holder.fragment.customerDetails.put("phone", record
							.getString("phone"));
                    owner.parent.holder.fragment.customerDetails.put("address", record
							.getString("address"));
                    owner.parent.holder.fragment.customerDetails.put("stbNumber", record
							.getString("stbNumber"));
                    owner.parent.holder.fragment.customerDetails.put("vcNumber", record
							.getString("vcNumber"));
                    owner.parent.holder.fragment.customerDetails.put("status", record
							.getString("status"));
                    owner.parent.holder.fragment.customerDetails.put("area", record
							.getString("area"));
                    Log.i("after Modify Pack", owner.parent.holder.fragment.customerDetails.toString());

					// Only the subset of fields the local customer table is updated with.
					JSONObject json = new JSONObject();
                    try
                    {
						json.put("customerId", owner.parent.holder.fragment.customerDetails
								.getString("customerId"));
                        json.put("customerName", owner.parent.holder.fragment.customerDetails
								.getString("customerName"));
                        json.put("phone", owner.parent.holder.fragment.customerDetails
								.getString("phone"));
                        json.put("address", owner.parent.holder.fragment.customerDetails
								.getString("address"));
                        json.put("endDate", owner.parent.holder.fragment.customerDetails
								.getString("endDate"));
                        json.put("area", owner.parent.holder.fragment.customerDetails
								.getString("area"));
                        json.put("status", owner.parent.holder.fragment.customerDetails
								.getString("status"));
                        json.put("vcNumber", owner.parent.holder.fragment.customerDetails
								.getString("vcNumber"));
                        json.put("stbNumber", owner.parent.holder.fragment.customerDetails
								.getString("stbNumber"));
                        BillingDatabase billingDatabase = new BillingDatabase(owner.parent.holder.fragment.m());
                        billingDatabase.openDatabase();
                        billingDatabase.updateCustomerDetails(json);
                        billingDatabase.close();
                        EditCustomerFragment.getCustomer(owner.parent.holder.fragment).put("customerId", EditCustomerFragment.getCustomer(owner.parent.holder.fragment).getString("customerId"));
                        // Name, address and phone come from the form inputs, not from the server
                        // record, so unsaved edits shown on screen are what the dashboard
                        // receives.
                        EditCustomerFragment.getCustomer(owner.parent.holder.fragment).put("customerName", owner.parent.holder.nameInput.getText().toString());
                        // Stored under customerAddress, while the record and database use address.
                        EditCustomerFragment.getCustomer(owner.parent.holder.fragment).put("customerAddress", owner.parent.holder.addressInput.getText().toString());
                        EditCustomerFragment.getCustomer(owner.parent.holder.fragment).put("phone", owner.parent.holder.phoneInput.getText().toString());
                        EditCustomerFragment.getCustomer(owner.parent.holder.fragment).put("area", owner.parent.holder.fragment.areaName);
                        EditCustomerFragment.getCustomer(owner.parent.holder.fragment).put("status", owner.parent.holder.fragment.customerDetails.getString("status"));
                        EditCustomerFragment.getCustomer(owner.parent.holder.fragment).put("endDate", owner.parent.holder.fragment.customerDetails.getString("endDate"));
                        EditCustomerFragment.getCustomer(owner.parent.holder.fragment).put("vcNumber", owner.parent.holder.fragment.customerDetails.getString("vcNumber"));
                        EditCustomerFragment.getCustomer(owner.parent.holder.fragment).put("stbNumber", owner.parent.holder.fragment.customerDetails.getString("stbNumber"));
                        DashboardFragment.openEditCustomer(EditCustomerFragment.getCustomer(owner.parent.holder.fragment));
                    }
                    catch(Exception exception)
                    {
                        // A failure here still lets the loop move on to the next record.
                        exception.printStackTrace();
                    }
					// The increment sits after the try so a failing record cannot stall the loop.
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
