/*
 * Fragment that shows a customer's name, phone, address and area for editing, then submits the
 * changes as two chained POSTs on one shared Volley queue. The first POST sends the edited fields
 * to the edit-customer endpoint. Only when that call succeeds does its listener build a one-record
 * update and send it to the records endpoint with an ApiKeyJsonRequest3. The area spinner's
 * listener keeps areaName and areaId in fields that the submit handler reads later. Without a
 * network connection, the view switches to the payment collection page for the same customer
 * instead.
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

import com.google.android.material.textfield.TextInputEditText;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppUtils;
import app.billing.db.BillingDatabase;
import androidx.fragment.app.FragmentTransaction;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

public class EditCustomerFragment extends Fragment {


    /**
     * Customer JSON passed in by the caller. The keys customerName, phone, address, customerId and
     * managedCustomerId are read from it, and getCustomerDetails returns this same object.
     */
    public JSONObject customer;


    public JSONArray records;
    /**
     * Empty JSON object created by both constructors.
     */
    public JSONObject emptyObject;
    public String areaName, areaId;
    /**
     * The form inputs; the reply of the follow-up customer fetch copies them into the customer.
     */
    public TextInputEditText nameInput, phoneInput, addressInput;

    /**
     * Static, so a single queue outlives any one fragment and is shared by every instance in the
     * process.
     */
    private static RequestQueue sRequestQueue;

    /**
     * Leaves customer null. onCreateView then throws on its first use of customer, and the outer
     * catch returns the bare layout with nothing filled in or wired up.
     */
    public EditCustomerFragment() {
        emptyObject= new JSONObject();
    }

    public EditCustomerFragment(JSONObject customerDetails) {
        emptyObject= new JSONObject();

        this.customer = customerDetails;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_customer, container, false);
        try{
            Log.i("Edit", customer.toString());
            // For a detached fragment, requireNonNull throws into the outer catch before any
            // request is set up.
            if (MainActivity.isNetworkConnected(Objects.requireNonNull(getContext()))) {
                // The cache, capped at 0 bytes, and the network are built on every call but are
                // used only when the shared queue is first created.
                DiskBasedCache cache = new DiskBasedCache(getContext().getCacheDir(), 0);
                BasicNetwork network = new BasicNetwork(new HurlStack());
                // One queue is started on first use and shared by later view creations. The
                // response callbacks below also add to this queue.
                if (sRequestQueue == null) {
                    sRequestQueue = new RequestQueue(cache, network);
                    sRequestQueue.start();
                }
                // Final local copy, so the anonymous listeners and the lambda below can capture
                // the queue.
                final RequestQueue mRequestQueue = sRequestQueue;

                Spinner spinner = view.findViewById(R.id.area_spinner);
                nameInput = view.findViewById(R.id.addCustomerName);
                Log.i("ADD",nameInput.getText().toString());
                try {
                    nameInput.setText(customer.getString("customerName"));
                    phoneInput = view.findViewById(R.id.addCustomerPhone);
                    phoneInput.setText(customer.getString("phone"));
                    addressInput = view.findViewById(R.id.addCustomerAddress);

                    addressInput.setText(customer.getString("address"));
                    Button signUpButton = view.findViewById(R.id.signUpButton);


                    // The MSOID and techFlag preferences decide whether the phone field can be
                    // edited.
                    String str = BillingDatabase.getPreference(getContext(),"MSOID");
                    Log.e("n",str);

                    String str1 = BillingDatabase.getPreference(getContext(),"techFlag");
                    // techFlag "Y" locks the phone field. Otherwise MSOID "4" or "5" enables it,
                    // and any other value leaves the layout's default state.
                    if((str1.equals("Y") ))
                    {
                        phoneInput.setEnabled(false);
                        phoneInput.setFocusable(false);
                        phoneInput.setClickable(false);
                    }
                    else if(str.equals("4")){
                        phoneInput.setEnabled(true);
                        phoneInput.setFocusable(true);
                    }
                    else if(str.equals("5")){
                        phoneInput.setEnabled(true);
                        phoneInput.setFocusable(true);
                    }
                    // The spinner listener below keeps using this db instance to look up area ids
                    // by name.
                    BillingDatabase db = new BillingDatabase(getContext());
                    db.openDatabase();
                    ArrayList<String> areaNames = db.getAreaNames();

                    ArrayAdapter<String> areaArrayAdapter = new ArrayAdapter<>(Objects.requireNonNull(getContext()), android.R.layout.simple_spinner_item, areaNames);
                    areaArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(areaArrayAdapter);
                    // Preselects the stored area. indexOf returns -1 when that name is not among
                    // the area names.
                    int position = areaNames.indexOf(BillingDatabase.getPreference(getContext(),"area"));
                    spinner.setSelection(position);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // Sets the two fields the submit handler sends; until this
                                // listener has run, both are null. If the id lookup throws,
                                // areaName is already updated while areaId keeps its previous
                                // value, because the exception is ignored.
                                areaName = parent.getItemAtPosition(position).toString();
                                JSONObject areaObj = new JSONObject();
                                areaObj = db.getAreaIdByName(areaName);
                                Log.e("areaid",areaObj.toString());

                                areaId = areaObj.getString("areaid");

                            }
                            catch (Exception e){

                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });


                    // Submit handler. When every check passes, the edit is queued and the default
                    // page is shown; otherwise only field errors are set and nothing is sent.
                    signUpButton.setOnClickListener(v -> {
                        // Name, phone and address must all be filled in, and the phone must be valid.
                        if(!AppUtils.isEmpty(nameInput) && !AppUtils.isEmpty(phoneInput) && !AppUtils.isEmpty(addressInput) && phoneInput.getText().toString().matches("[6-9][0-9]{9}")){
                            String url = "https://customer-api.example/prod/mobile-edit-customer-info";
                            // Edit request body. The ids come from the customer and stored
                            // preferences, the text from the inputs at click time, and the area
                            // from the spinner fields.
                            JSONObject addCustomerDetails = new JSONObject();
                            try {
                                addCustomerDetails.put("customer_id",customer.getString("customerId"));
                                addCustomerDetails.put("agent_id", BillingDatabase.getPreference(Objects.requireNonNull(getContext()),"agentId"));
                                addCustomerDetails.put("operator_id", BillingDatabase.getPreference(Objects.requireNonNull(getContext()),"operatorId"));
                                addCustomerDetails.put("customer_name", nameInput.getText().toString());
                                addCustomerDetails.put("customer_phone", phoneInput.getText().toString());
                                addCustomerDetails.put("customer_address", addressInput.getText().toString());
                                addCustomerDetails.put("Area", areaName);
                                addCustomerDetails.put("AreaId", areaId);
                                addCustomerDetails.put("flag","test");

                                Log.i("details after response", String.valueOf(addCustomerDetails));
                                // POSTs the edit. Its success listener starts the second request;
                                // its error listener only logs and shows a toast.
                                JsonObjectRequest editCustomerRequest = new JsonObjectRequest(Request.Method.POST, url, addCustomerDetails, new Response.Listener<JSONObject>() {

                                                @Override
                                                public void onResponse(JSONObject response) {
                                                   synchronized (this) {
                                                        Log.i("Response", response.toString());

                                                        // This url belongs to the records update and shadows
                                                        // the outer one.
                                                        String url= "https://records-api.example/prod/manageOnlineCustomer";
                                                        JSONObject recordObject;
                                                        try {
                                                            String str1 = BillingDatabase.getPreference(getContext(),"MSOID");

                                                            JSONObject addCustomerDetails = new JSONObject();
                                                            // The record uses managedCustomerId as customer_id
                                                            // and customerId as customer_number.
                                                            addCustomerDetails.put("customer_id",customer.getString("managedCustomerId"));

                                                            addCustomerDetails.put("customer_number",customer.getString("customerId"));
                                                            // Name and phone are read from the inputs again when
                                                            // the reply arrives, not taken from the first
                                                            // request.
                                                            addCustomerDetails.put("first_name",nameInput.getText().toString());
                                                            addCustomerDetails.put("last_name","");
                                                            addCustomerDetails.put("phone",phoneInput.getText().toString());
                                                            addCustomerDetails.put("email","");
                                                            addCustomerDetails.put("active","Y");
                                                            addCustomerDetails.put("dmlType","U");
                                                            addCustomerDetails.put("owner_id",BillingDatabase.getPreference(getContext(),"operatorId"));
                                                            addCustomerDetails.put("recordType","E");
                                                            addCustomerDetails.put("sourcedb","paydesk");
                                                            addCustomerDetails.put("mso",str1);

                                                            // The body wraps this single customer as
                                                            // records[0].customer_details.
                                                            JSONObject singleRecordObj = new JSONObject();
                                                            singleRecordObj.put("customer_details",addCustomerDetails);

                                                            JSONArray recordsArray = new JSONArray();
                                                            recordsArray.put(singleRecordObj);
                                                            recordObject = new JSONObject();
                                                            recordObject.put("records",recordsArray);

                                                            Log.i("records", String.valueOf(recordObject));
                                                        } catch (Exception IO) {
                                                            IO.printStackTrace();
                                                            return;
                                                        }
                                                        try {
                                                            // Method 1 is Volley's POST. The fragment itself is
                                                            // handed to the request and to both listeners. The
                                                            // request goes on the same shared queue as the first
                                                            // one.
                                                            ApiKeyJsonRequest3 request4 = new ApiKeyJsonRequest3(EditCustomerFragment.this, 1, url, recordObject, new MobileDataResponseListener(EditCustomerFragment.this), new EditCustomerErrorListener2(EditCustomerFragment.this));
                                                            mRequestQueue.add(request4);
                                                        } catch (Exception IO) {
                                                        }
                                                    }
                                                }
                                             },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                VolleyLog.e("Error (Edit Customer API) : ", error.getMessage());
                                                Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                // This only queues the call; its reply comes back later through
                                // the listeners above.
                                mRequestQueue.add(editCustomerRequest);

                                }   catch (Exception IO){
                                        IO.printStackTrace();
                                    }
                        // Runs right after queuing, before either reply arrives, so the default
                        // page is shown whatever the outcome.
                        MainActivity.showDefaultFragment();
                    }
                        else {
                                // Each failing field gets its own error, so several fields can be
                                // flagged at once.
                                if (AppUtils.isEmpty(nameInput))
                                    nameInput.setError("CustomerName is mandatory");
                                EditText editText = phoneInput;
                                String message = "PhoneNumber is mandatory";
                                if (AppUtils.isEmpty(editText)) {
                                    editText.setError(message);
                                } else if (!phoneInput.getText().toString().matches("[6-9][0-9]{9}")) {
                                    editText = phoneInput;
                                    message = "Enter valid Contact Number";
                                    editText.setError(message);
                                }
                                if (AppUtils.isEmpty(addressInput))
                                    addressInput.setError("Address is mandatory");
                            }
                    });

                }catch (Exception IO){
                    IO.printStackTrace();
                }
                }
            else{
                // Offline: the edit page is replaced by PaymentCollectionFragment2 for the same
                // customer.
                Toast.makeText(getContext(), "Connect to internet and try again...", Toast.LENGTH_LONG).show();
                FragmentTransaction fragmentTransaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                PaymentCollectionFragment2 paymentCollectionFragment = new PaymentCollectionFragment2(customer);
                fragmentTransaction.replace(R.id.main_activity_customer_fragment, paymentCollectionFragment, "PaymentCollectionPage");
                fragmentTransaction.commit();

            }
        }catch (Exception IO){

        }
        // The inflated view is returned even when setup failed part way.
        return view;
    }
    /**
     * Returns the object this fragment holds, so changes made through it show in the fragment.
     */
    public JSONObject getCustomerDetails() {
        return this.customer;
    }
}
