/*
 * Takes the customer details reply after an STB edit and, for each entry of customerDetailsList,
 * copies its fields into the owner's request object, writes a subset to the local billing
 * database, mirrors them into the owner's STB data, then passes that data to the dashboard and
 * shows the default fragment. The owner's request and STB data are shared state: each entry
 * overwrites the same keys, so after the loop they hold the last entry's values. The database is
 * opened and closed once per entry.
 */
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

public class CustomerDetailsListener2 implements Response.Listener<JSONObject> {

    public final EditStbScanFragment owner;

    public CustomerDetailsListener2(EditStbScanFragment caller) {
        this.owner = caller;
    }

    @Override
    synchronized public void onResponse(JSONObject response) {

        Log.i("Response",response.toString());

        try {

            Log.i(" response", String.valueOf(response));
            // A missing customerDetailsList throws here, and the outer catch ends the call with
            // nothing changed.
            JSONArray customerDetailsListJson = response.getJSONArray("customerDetailsList");

            if (customerDetailsListJson.length() == -100) {

                Log.i("empty","empty");

            } else {

                JSONObject request=new JSONObject();

                // An empty list skips the loop, so nothing is written and the screen does not
                // change.
                for (int i = 0; i < customerDetailsListJson.length(); i++) {
                    JSONObject x = customerDetailsListJson.getJSONObject(i);
                    String endDate ="";
                    // outputFormat parses the server's ISO value and inputFormat writes it back
                    // out, so the request receives a day-month-year date.
                    DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
                    // Because the pattern quotes Z as a literal, the timestamp is read in the
                    // device's default time zone rather than as UTC.
                    DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                    try{
                        // A literal "null" string gives an empty end date; a value that fails to
                        // parse also leaves it empty once the catch prints the trace.
                        endDate = x.getString("endDate").equals("null") ? "" : inputFormat.format(outputFormat.parse(x.getString("endDate")));

                    }catch(Exception e){
                        e.printStackTrace();
                    }


                    // getString throws when any key is absent, leaving the owner's request partly
                    // updated and jumping to the outer catch, which skips every remaining entry.
                    owner.request.put("customerName",x.getString("customerName"));
                    owner.request.put("customerId",x.getString("customerId"));
                    owner.request.put("managedCustomerId",x.getString("managedCustomerId"));
                    owner.request.put("totalPayableAmount",x.getString("totalPayableAmount"));
                    owner.request.put("endDate",endDate);
                    owner.request.put("previousPendingAmount",x.getString("previousPendingAmount"));
                    owner.request.put("monthId",x.getString("monthId"));
                    owner.request.put("baseBillAmount",x.getString("baseBillAmount"));
                    owner.request.put("taxBillAmount",x.getString("taxBillAmount"));
                    owner.request.put("amountCollected",x.getString("amountCollected"));
                    owner.request.put("phone",x.getString("phone"));
                    owner.request.put("address",x.getString("address"));
                    owner.request.put("stbNumber",x.getString("stbNumber"));
                    owner.request.put("vcNumber",x.getString("vcNumber"));
                    owner.request.put("status",x.getString("status"));
                    owner.request.put("area",x.getString("area"));

                    Log.i("after Modify Pack", owner.request.toString());



                    // Only identity, contact, area, status, end date and device numbers go to the
                    // database; the billing amounts stay in the owner's request.
                    JSONObject jsonCustomerData=new JSONObject();
                    try {
                        jsonCustomerData.put("customerId",owner.request.getString("customerId"));
                        jsonCustomerData.put("customerName",owner.request.getString("customerName"));
                        jsonCustomerData.put("phone",owner.request.getString("phone"));
                        jsonCustomerData.put("address",owner.request.getString("address"));
                        // The local store takes the end date as the server sends it (ISO).
                        jsonCustomerData.put("endDate",x.getString("endDate"));
                        jsonCustomerData.put("area",owner.request.getString("area"));
                        jsonCustomerData.put("status",owner.request.getString("status"));
                        jsonCustomerData.put("vcNumber",owner.request.getString("vcNumber"));
                        jsonCustomerData.put("stbNumber",owner.request.getString("stbNumber"));
                        jsonCustomerData.put("status",owner.request.getString("status"));

                        // A fresh helper is opened for this single update and closed right after
                        // it.
                        BillingDatabase billingDatabase =new BillingDatabase(owner.getContext());
                        billingDatabase.openDatabase();
                        billingDatabase.updateCustomerDetails(jsonCustomerData);
                        billingDatabase.close();


                        // customerId is written back with its own value, so the STB data keeps its
                        // existing id rather than the reply's; the other fields take the reply's
                        // values, with endDate already reformatted.
                        owner.getStbData().put("customerId", owner.getStbData().getString("customerId"));
                        owner.getStbData().put("customerName", owner.request.getString("customerName"));
                        owner.getStbData().put("address", owner.request.getString("address"));
                        owner.getStbData().put("phone", owner.request.getString("phone"));
                        owner.getStbData().put("area", owner.request.getString("area"));
                        owner.getStbData().put("status", owner.request.getString("status"));
                        owner.getStbData().put("endDate", owner.request.getString("endDate"));
                        owner.getStbData().put("vcNumber", owner.request.getString("vcNumber") );
                        owner.getStbData().put("stbNumber", owner.request.getString("stbNumber") );





                        // Shows the details and switches screens only after the database update,
                        // so a failure before this point leaves the current screen.
                        DashboardFragment.setCustomerDetails( owner.getStbData());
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
