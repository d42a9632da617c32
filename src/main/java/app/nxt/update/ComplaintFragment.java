/*
 * Screen for raising a customer complaint: the user picks a product, then a complaint type from a
 * list that depends on the product, types details and submits. Submission posts the complaint to
 * the managecomplaints endpoint on a queue owned by the fragment. A success flag then sends an SMS
 * request to customer_sms_complaints on a separate one-shot queue, whose reply and errors go to
 * ComplaintResponseListener and ComplaintSmsErrorListener. Without a network, the page shows a
 * toast and hands the customer straight to PaymentCollectionFragment2. The queue created in
 * onCreateView is stopped and dropped in onDestroyView.
 */
package app.nxt.update;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.billing.db.BillingDatabase;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

public class ComplaintFragment extends Fragment {

    /**
     * Returns the held object itself, not a copy, so changes made by a caller are seen by the
     * submit handler.
     */
    public JSONObject getCustomerData() {
        return customerData;
    }

    /**
     * Customer record the complaint is filed for; the submit handler reads customerId,
     * managedCustomerId and phone from it. It stays null when the no-argument constructor is used.
     */
    public JSONObject customerData;
    /**
     * Created only when the network check passes, so it may stay null; onDestroyView checks for
     * that.
     */
    private RequestQueue requestQueue;

    /**
     * Used when the fragment framework re-creates this page.
     */
    public ComplaintFragment() {
    }

    public ComplaintFragment(JSONObject customerData) {
        this.customerData = customerData;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        final View RootView = inflater.inflate(R.layout.fragment_customer_complaint, container, false);

        try {
            // If this or any later setup step throws, the outer catch ends setup and the inflated
            // layout is still returned, without the listeners that were not yet attached.
            if (MainActivity.isNetworkConnected(Objects.requireNonNull(getContext()))) {

                File cacheDir = getContext().getCacheDir();
                // A zero-byte disk cache means responses are not kept; the queue starts at once
                // and lives until onDestroyView.
                DiskBasedCache cache = new DiskBasedCache(cacheDir,0);
                HurlStack stack = new HurlStack();
                BasicNetwork network = new BasicNetwork(stack);
                requestQueue = new RequestQueue(cache, network);
                requestQueue.start();

                Spinner prodDropDwn= RootView.findViewById(R.id.prod_type);
                ArrayList<String> dropDwn= new ArrayList<>();
                // Position 0 is Cable and any other position is Internet; the selection listener
                // below depends on this order.
                dropDwn.add("Cable");
                dropDwn.add("Internet");
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(Objects.requireNonNull(getContext()), android.R.layout.simple_spinner_item, dropDwn);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                prodDropDwn.setAdapter(adapter);

                Spinner single_complaint_drop1 = RootView.findViewById(R.id.complaintTypeSpinner);

                // Each product selection rebuilds the complaint-type adapter, which resets the
                // chosen type to the first entry of the new list. The spinner also reports its
                // initial selection after layout, which fills the type list before any user
                // action.
                prodDropDwn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        ArrayAdapter<String> adapter1 = null;
                        // Example: choosing Internet gives position 1, so the else branch shows
                        // its 11 types, ending with Others, instead of the 13 cable types.
                        if (position == 0) {
                            ArrayList<String> dropDwn1 = new ArrayList<>();

                            dropDwn1.add("Cable Issue");
                            dropDwn1.add("No Signal");
                            dropDwn1.add("Box Not On");
                            dropDwn1.add("Only Few Channel");
                            dropDwn1.add("Channel Stuck");
                            dropDwn1.add("Payment Issue");
                            dropDwn1.add("Setup Box Issue");
                            dropDwn1.add("Setup Box Repair");
                            dropDwn1.add("Package Change Request");
                            dropDwn1.add("Request Stop Service");
                            dropDwn1.add("Request Start Service");
                            dropDwn1.add("Request Pause Service");
                            dropDwn1.add("Others");

                            adapter1 = new ArrayAdapter<String>(Objects.requireNonNull(getContext()), android.R.layout.simple_spinner_item, dropDwn1);

                        } else {

                            ArrayList<String> dropDwn1 = new ArrayList<>();

                            dropDwn1.add("Bill request");
                            dropDwn1.add("Wi-Fi router Issue");
                            dropDwn1.add("Wi-Fi router red light");
                            dropDwn1.add("Payment Issue");
                            dropDwn1.add("Speed Issue");
                            dropDwn1.add("Connectivity issue");
                            dropDwn1.add("Internet Shifting");
                            dropDwn1.add("Plan change request");
                            dropDwn1.add("Refer Friend 50% off");
                            dropDwn1.add("Wi-Fi router replacement");
                            dropDwn1.add("Others");

                            adapter1 = new ArrayAdapter<String>(Objects.requireNonNull(getContext()), android.R.layout.simple_spinner_item, dropDwn1);

                        }
                        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        single_complaint_drop1.setAdapter(adapter1);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });


                final EditText complaintDetails = RootView.findViewById(R.id.complaintDetails);
                Button raiseComplaintButton = RootView.findViewById(R.id.raiseComplaintButton);

                raiseComplaintButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject postParams_stbID = new JSONObject();
                        try {
                            // The id joins three parts: a MMddHHmmss timestamp T, the agent id
                            // modulo 100, and the managed customer id. Example: agent 1234 and
                            // managed id 56 give T + "34" + "56". Agent 5 adds just "5", so the id
                            // length varies. A non-numeric agentId throws NumberFormatException,
                            // the catch below logs it, and nothing is sent.
                            postParams_stbID.put("complaintId", new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date())
                                    + (Integer.parseInt(BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "agentId")) % 100)
                                    + customerData.getString("managedCustomerId"));
                            postParams_stbID.put("customerId", customerData.getString("customerId"));
                            // Sends the type currently shown in the second spinner, read at the
                            // moment of the click.
                            postParams_stbID.put("complaintType", single_complaint_drop1.getSelectedItem().toString());
                            postParams_stbID.put("complaintDetails", complaintDetails.getText().toString());
                            postParams_stbID.put("agentId", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "agentId"));
                            postParams_stbID.put("complaintDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                            postParams_stbID.put("customerPhone", customerData.getString("phone"));
                            postParams_stbID.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
                            // Method 1 is Volley's POST, and the JSON body is sent as
                            // application/json.
                            JsonObjectRequest postReq_stbID = new JsonObjectRequest(
                                    1, "https://api.billing.example/prod/" + "managecomplaints", postParams_stbID,
                                    new Response.Listener() {
                                        @Override
                                        public void onResponse(Object o) {
                                            JSONObject response = (JSONObject) o;
                                            synchronized (this) {
                                                try {
                                                    // A messageFlag of "E" shows a failure toast and "S"
                                                    // goes on to the SMS step. Any other value shows
                                                    // nothing, and a missing flag throws and is only
                                                    // logged.
                                                    if (response.getString("messageFlag").equalsIgnoreCase("E")){
                                                        Toast.makeText(getContext(), "Failed to register complaint. Please try again.", Toast.LENGTH_LONG).show();
                                                    } else if (response.getString("messageFlag").equalsIgnoreCase("S")) {
                                                        File cacheDir = Objects.requireNonNull(getContext()).getCacheDir();
                                                        DiskBasedCache cache = new DiskBasedCache(cacheDir,0);
                                                        HurlStack stack = new HurlStack();
                                                        BasicNetwork network = new BasicNetwork(stack);
                                                        // This queue is separate from the fragment's and is
                                                        // stopped by its own finished listener after the SMS
                                                        // request, not by onDestroyView.
                                                        final RequestQueue requestQueue = new RequestQueue(cache, network);
                                                        requestQueue.start();
                                                        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

                                                        JSONObject postParams_stbID1 = new JSONObject();
                                                        try {
                                                            postParams_stbID1.put("company_name", BillingDatabase.getPreference(Objects.requireNonNull(getContext()),"operatorName"));
                                                            postParams_stbID1.put("phone",customerData.getString("phone"));
                                                            postParams_stbID1.put("complaints_title", single_complaint_drop1.getSelectedItem().toString());
                                                            postParams_stbID1.put("complaints_id","1");
                                                            Log.i(" data", String.valueOf(postParams_stbID1));
                                                            JsonObjectRequest postReq_stbID1 = new JsonObjectRequest(
                                                                    1, "https://api.billing.example/prod/" + "customer_sms_complaints", postParams_stbID1,
                                                                    new ComplaintResponseListener(ComplaintFragment.this, postParams_stbID), new ComplaintSmsErrorListener(ComplaintFragment.this)

                                                            );
                                                            requestQueue.add(postReq_stbID1);
                                                        } catch (Exception e) {
                                                            // The SMS request never reached this queue, so its
                                                            // finished listener would not fire; the queue is
                                                            // stopped here instead.
                                                            requestQueue.stop();
                                                            e.printStackTrace();
                                                        }



                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    VolleyLog.e("Error (Manage Complaints API) : ", error.getMessage());
                                    Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();

                                }
                            });
                            // Goes on the fragment's own queue, the one onDestroyView stops.
                            requestQueue.add(postReq_stbID);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else {
                // Offline branch: no queue is created, so requestQueue stays null, and the
                // customer is passed on unchanged to PaymentCollectionFragment2.
                Toast.makeText(getContext(), "Connect to internet and try again...", Toast.LENGTH_LONG).show();

                FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();

                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.main_activity_customer_fragment, new PaymentCollectionFragment2(customerData), "PaymentCollectionPage");
                ft.commit();

            }

        }catch(Exception e){

        }
        return RootView;
    }

    @Override
    public void onDestroyView() {
        // The field is null when the page was built offline or setup failed early; clearing it
        // means a later onCreateView builds a new queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroyView();
    }
}
