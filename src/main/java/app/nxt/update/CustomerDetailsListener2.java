package app.nxt.update;

import android.util.Log;

import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import com.android.volley.Response;
import com.mb.sp.cableguyV2.MainActivity;

/**
 * Takes the fetched customer details, stores them locally and in the scan fragment's customer
 * data, then goes back to the dashboard.
 */
public class CustomerDetailsListener2 implements Response.Listener<JSONObject> {

    public final EditStbScanFragment.AdapterHolder owner;

    public CustomerDetailsListener2(EditStbScanFragment.AdapterHolder caller) {
        this.owner = caller;
    }

    @Override
    synchronized public void onResponse(JSONObject response) {

        Log.i("Response",response.toString());

        try {

            Log.i(" response", String.valueOf(response));
            JSONArray customerDetailsListJson = response.getJSONArray("customerDetailsList");

            // A length is never -100, so this branch never runs and an empty list simply skips the
            // loop.
            if (customerDetailsListJson.length() == -100) {

                Log.i("empty","empty");

            } else {

                JSONObject request=new JSONObject();

                // Each entry overwrites the same shared request object, and each one inserts a
                // customer and switches screens, so with several entries the last one wins.
                for (int i = 0; i < customerDetailsListJson.length(); i++) {
                    JSONObject x = customerDetailsListJson.getJSONObject(i);
                    String endDate ="";
                    // dd-MM-yyyy has no locale; the ISO input is parsed with Locale.US. For
                    // example, 2024-03-05T00:00:00.000Z gives 05-03-2024, with the Z read as a
                    // literal, not as UTC.
                    DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
                    DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                    try{
                        // The literal string "null" gives an empty date; a parse failure also
                        // leaves it empty and logs the trace.
                        endDate = x.getString("endDate").equals("null") ? "" : inputFormat.format(outputFormat.parse(x.getString("endDate")));

                    }catch(Exception e){
                        e.printStackTrace();
                    }


                    owner.adapter.fragment.request.put("customerName",x.getString("customerName"));
                    owner.adapter.fragment.request.put("customerId",x.getString("customerId"));
                    owner.adapter.fragment.request.put("managedCustomerId",x.getString("managedCustomerId"));
                    owner.adapter.fragment.request.put("totalPayableAmount",x.getString("totalPayableAmount"));
                    owner.adapter.fragment.request.put("endDate",endDate);
                    owner.adapter.fragment.request.put("previousPendingAmount",x.getString("previousPendingAmount"));
                    owner.adapter.fragment.request.put("monthId",x.getString("monthId"));
                    owner.adapter.fragment.request.put("baseBillAmount",x.getString("baseBillAmount"));
                    owner.adapter.fragment.request.put("taxBillAmount",x.getString("taxBillAmount"));
                    owner.adapter.fragment.request.put("amountCollected",x.getString("amountCollected"));
                    owner.adapter.fragment.request.put("phone",x.getString("phone"));
                    owner.adapter.fragment.request.put("address",x.getString("address"));
                    owner.adapter.fragment.request.put("stbNumber",x.getString("stbNumber"));
                    owner.adapter.fragment.request.put("vcNumber",x.getString("vcNumber"));
                    owner.adapter.fragment.request.put("status",x.getString("status"));
                    owner.adapter.fragment.request.put("area",x.getString("area"));

                    Log.i("after Modify Pack", owner.adapter.fragment.request.toString());



                    JSONObject jsonCustomerData=new JSONObject();
                    try {
                        jsonCustomerData.put("customerId",owner.adapter.fragment.request.getString("customerId"));
                        jsonCustomerData.put("customerName",owner.adapter.fragment.request.getString("customerName"));
                        jsonCustomerData.put("phone",owner.adapter.fragment.request.getString("phone"));
                        jsonCustomerData.put("address",owner.adapter.fragment.request.getString("address"));
                        jsonCustomerData.put("endDate",owner.adapter.fragment.request.getString("endDate"));
                        jsonCustomerData.put("area",owner.adapter.fragment.request.getString("area"));
                        jsonCustomerData.put("status",owner.adapter.fragment.request.getString("status"));
                        jsonCustomerData.put("vcNumber",owner.adapter.fragment.request.getString("vcNumber"));
                        jsonCustomerData.put("stbNumber",owner.adapter.fragment.request.getString("stbNumber"));
                        // Repeats the key above with the same value.
                        jsonCustomerData.put("status",owner.adapter.fragment.request.getString("status"));

                        BillingDatabase billingDatabase =new BillingDatabase(owner.adapter.fragment.getContext());
                        billingDatabase.openDatabase();
                        billingDatabase.insertCustomer(jsonCustomerData);
                        billingDatabase.close();


                        // Writes customerId back to itself, so the existing ID is kept and the
                        // fetched one is not used.
                        EditStbScanFragment.getCustomerDataOf( owner.adapter.fragment).put("customerId", EditStbScanFragment.getCustomerDataOf(owner.adapter.fragment).getString("customerId"));
                        EditStbScanFragment.getCustomerDataOf( owner.adapter.fragment).put("customerName", owner.adapter.fragment.request.getString("customerName"));
                        EditStbScanFragment.getCustomerDataOf( owner.adapter.fragment).put("customerAddress", owner.adapter.fragment.request.getString("address"));
                        EditStbScanFragment.getCustomerDataOf( owner.adapter.fragment).put("phone", owner.adapter.fragment.request.getString("phone"));
                        EditStbScanFragment.getCustomerDataOf( owner.adapter.fragment).put("area", owner.adapter.fragment.request.getString("area"));
                        EditStbScanFragment.getCustomerDataOf( owner.adapter.fragment).put("status", owner.adapter.fragment.request.getString("status"));
                        EditStbScanFragment.getCustomerDataOf( owner.adapter.fragment).put("endDate", owner.adapter.fragment.request.getString("endDate"));
                        EditStbScanFragment.getCustomerDataOf( owner.adapter.fragment).put("vcNumber", owner.adapter.fragment.request.getString("vcNumber") );
                        EditStbScanFragment.getCustomerDataOf( owner.adapter.fragment).put("stbNumber", owner.adapter.fragment.request.getString("stbNumber") );





                        // Shows the details and switches screens only after the database insert,
                        // so a failure before this point leaves the current screen.
                        DashboardFragment.showCustomerDetails( EditStbScanFragment.getCustomerDataOf( owner.adapter.fragment));
                        MainActivity.showDefaultFragment();

                    }catch (Exception e){
                        e.printStackTrace();
                    }






                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
