/*
 * Shows an edit form for one customer, prefilled from the JSON given to the constructor, and sends
 * the edited details to a server when the update button is pressed. onCreateView builds the form
 * only when MainActivity reports a network connection. Offline, it shows a toast and swaps in
 * PaymentCollectionFragment2 for the same customer. The area spinner is filled from
 * BillingDatabase, and its listener keeps selectedArea and selectedAreaId current for the submit
 * handler. A valid submit posts an edit request, whose success handler posts a second record with
 * listeners that receive this fragment, both through one static RequestQueue.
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
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.util.AppUtils;
import app.billing.db.BillingDatabase;

import com.google.android.material.textfield.TextInputEditText;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import androidx.fragment.app.FragmentManager;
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

public class EditCustomerNxtFragment extends Fragment {

    /**
     * Customer being edited. onCreateView reads customerName, phone, address, stbNumber, vcNumber
     * and customerId from it, and the edit reply handler also reads managedCustomerId. When it is
     * null, the first use throws and the outer catch returns the inflated but unfilled layout.
     */
    public JSONObject customer;
    /**
     * Set by the area spinner listener and sent as Area and AreaId; both stay null until that
     * listener runs. The name is stored before the id lookup, so a failed lookup leaves
     * selectedAreaId holding the previous area's id.
     */
    public String selectedArea,selectedAreaId;
    public JSONArray nxtArray;
    /**
     * The form inputs; the customer refetch after an edit copies them into the customer.
     */
    public TextInputEditText nameInput, phoneInput, addressInput;
    /**
     * Filled by the customer refetch that follows a successful edit.
     */
    public JSONObject draft = new JSONObject();

    /**
     * Static, so every instance of this fragment shares one queue; it is created and started on
     * the first online onCreateView and reused after that.
     */
    private static RequestQueue sRequestQueue;



    /**
     * Leaves customer null. The framework uses this constructor when it recreates a fragment, and
     * onCreateView then falls into its outer catch at the first use of customer.
     */
    public EditCustomerNxtFragment() {
    }

    public EditCustomerNxtFragment(JSONObject customer) {
        this.customer = customer;
    }

    public JSONObject getCustomer() {
        return customer;
    }

    /**
     * The form is filled and wired only when online and when each customer key and database call
     * succeeds; otherwise setup stops at the first exception and the later fields stay empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_customer_nxt, container, false);
        try {
            Log.i("Edit", customer.toString());
            // requireNonNull throws when the fragment has no context; the outer catch takes it and
            // the unfilled layout is returned.
            if (MainActivity.isNetworkConnected(Objects.requireNonNull(getContext()))) {
                File cacheDir = getContext().getCacheDir();
                // The cache and network objects are built on every online call but only used when
                // the static queue does not exist yet.
                DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                HurlStack network = new HurlStack();
                BasicNetwork network1 = new BasicNetwork(network);
                if (sRequestQueue == null) {
                    sRequestQueue = new RequestQueue(cache, network1);
                    sRequestQueue.start();
                }
                RequestQueue reportQueue = sRequestQueue;
                Spinner areaSpinner = view.findViewById(R.id.area_spinner);
                // The chained assignment keeps the view in the nameInput field as well as in the
                // local that the listeners capture; phoneInput and addressInput are set the same
                // way.
                TextInputEditText CustomerName = nameInput = view.findViewById(R.id.addCustomerName);
                Log.i("ADD",CustomerName.getText().toString());
                try {
                    // Each getString throws if its key is missing, and the inner catch then skips
                    // everything after it. A customer without stbNumber, for example, gets no area
                    // list and no working update button.
                    CustomerName.setText(customer.getString("customerName"));
                    TextInputEditText PhoneNumber = phoneInput = view.findViewById(R.id.addCustomerPhone);
                    PhoneNumber.setText(customer.getString("phone"));
                    TextInputEditText Address = addressInput = view.findViewById(R.id.addCustomerAddress);

                    Address.setText(customer.getString("address"));
                    TextInputEditText STB = view.findViewById(R.id.STB_N);
                    STB.setText(customer.getString("stbNumber"));
                    TextInputEditText VC = view.findViewById(R.id.VC_N);
                    VC.setText(customer.getString("vcNumber"));
                    Button updateButton = view.findViewById(R.id.signUpButton);
                    // When the stored MSOID preference is "4" or "5", the phone field is made
                    // enabled and focusable; for any other value it keeps the state the layout
                    // gives it.
                    String n = BillingDatabase.getPreference(getContext(), "MSOID");
                    Log.e("n", n);
                    if (n.equals("4")) {
                        PhoneNumber.setEnabled(true);
                        PhoneNumber.setFocusable(true);
                    } else if (n.equals("5")) {
                        PhoneNumber.setEnabled(true);
                        PhoneNumber.setFocusable(true);
                    }
                    // The database stays open because the spinner listener calls getAreaIdByName
                    // on it each time the selection changes.
                    BillingDatabase db = new BillingDatabase(getContext());
                    db.openDatabase();
                    ArrayList<String> areaCodeList = db.getAreaNames();
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Objects.requireNonNull(getContext()),
                            android.R.layout.simple_spinner_item, areaCodeList);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    areaSpinner.setAdapter(dataAdapter);
                    // Preselects the area saved under the "area" preference. With names [A, B, C]
                    // and a saved "B", indexOf gives 1; a name not in the list gives -1.
                    areaSpinner.setSelection(areaCodeList.indexOf(BillingDatabase.getPreference(getContext(), "area")));
                    areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // getAreaIdByName returns an object whose "areaid" becomes the id
                                // sent with the edit; any exception from the lookup is caught and
                                // ignored.
                                selectedArea = parent.getItemAtPosition(position).toString();
                                JSONObject data = new JSONObject();
                                data = db.getAreaIdByName(selectedArea);
                                Log.e("areaid", data.toString());
                                selectedAreaId = data.getString("areaid");
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    updateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Name, phone and address are required and the phone must match
                            // the pattern.
                            if (AppUtils.isEmpty(CustomerName) ||
                                    AppUtils.isEmpty(PhoneNumber) ||
                                    AppUtils.isEmpty(Address) ||
                                    !PhoneNumber.getText().toString().matches("[6-9][0-9]{9}")) {
                                // Each failing field gets its own error, and the phone gets either
                                // the empty message or the format message, never both. matches
                                // needs the whole string to fit: "9876543210" passes, "5876543210"
                                // fails on the first digit and "98765" fails on length.
                                if (AppUtils.isEmpty(CustomerName)) {
                                    CustomerName.setError("CustomerName is mandatory");
                                }
                                if (AppUtils.isEmpty(PhoneNumber)) {
                                    PhoneNumber.setError("PhoneNumber is mandatory");
                                } else {
                                    if (!PhoneNumber.getText().toString().matches("[6-9][0-9]{9}")) {
                                        PhoneNumber.setError("Enter valid Contact Number");
                                    }
                                }

                                if (AppUtils.isEmpty(Address)) {
                                    Address.setError("Address is mandatory");
                                }

                            } else {
                                JSONObject dataObject = new JSONObject();
                                try {
                                    // If customerId is missing, getString throws and nothing is
                                    // queued, but the default fragment is still shown below.
                                    dataObject.put("customer_id", customer.getString("customerId"));
                                    dataObject.put("agent_id", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "agentId"));
                                    dataObject.put("operator_id", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "operatorId"));
                                    dataObject.put("customer_name", CustomerName.getText().toString());
                                    dataObject.put("customer_phone", PhoneNumber.getText().toString());
                                    dataObject.put("customer_address", Address.getText().toString());
                                    dataObject.put("customer_vc", VC.getText().toString());
                                    dataObject.put("customer_STB", STB.getText().toString());
                                    // JSONObject.put removes the key when the value is null, so
                                    // before any area selection the request carries neither Area
                                    // nor AreaId.
                                    dataObject.put("Area", selectedArea);
                                    dataObject.put("AreaId", selectedAreaId);
                                    dataObject.put("flag", "NXT_EDIT");
                                    Log.i("details after response", String.valueOf(dataObject));
                                    // POSTs the payload as a JSON body; the listener below runs
                                    // only after the server answers this edit successfully.
                                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                                            "https://nxt-api.example/prod/mobile-edit-customer-info", dataObject,
                                            new Response.Listener() {
                                                @Override
                                                public void onResponse(Object obj) {
                                                    JSONObject responseObject = (JSONObject) obj;
                                                    synchronized (this) {
                                                        Log.i("Response", responseObject.toString());
                                                        try {
                                                            // Builds the second body, shaped
                                                            // {"records":[{"customer_details":{...}}]}. The
                                                            // whole form name goes into first_name, with
                                                            // last_name and email empty. Name and phone are read
                                                            // from the form views when the reply arrives, not at
                                                            // submit time.
                                                            String msoId = BillingDatabase.getPreference(getContext(), "MSOID");
                                                            JSONObject jsonObject = new JSONObject();
                                                            // A missing managedCustomerId throws here and the
                                                            // catch below prints the trace, so no second request
                                                            // is sent.
                                                            jsonObject.put("customer_id", customer.getString("managedCustomerId"));
                                                            jsonObject.put("customer_number", customer.getString("customerId"));
                                                            jsonObject.put("first_name", CustomerName.getText().toString());
                                                            jsonObject.put("last_name", "");
                                                            jsonObject.put("phone", PhoneNumber.getText().toString());
                                                            jsonObject.put("email", "");
                                                            jsonObject.put("active", "Y");
                                                            jsonObject.put("dmlType", "U");
                                                            jsonObject.put("owner_id", BillingDatabase.getPreference(getContext(), "operatorId"));
                                                            jsonObject.put("recordType", "E");
                                                            jsonObject.put("sourcedb", "rupayee");
                                                            jsonObject.put("mso", msoId);
                                                            JSONObject jsonObject1 = new JSONObject();
                                                            jsonObject1.put("customer_details", jsonObject);
                                                            JSONArray jsonArray = new JSONArray();
                                                            jsonArray.put(jsonObject1);
                                                            JSONObject body1 = new JSONObject();
                                                            body1.put("records", jsonArray);
                                                            Log.i("records", body1.toString());
                                                            try {
                                                                // Method value 1 is Volley's Request.Method.POST;
                                                                // the response and error listeners both receive this
                                                                // fragment.
                                                                ApiKeyJsonRequest3 request1 = new ApiKeyJsonRequest3(
                                                                        EditCustomerNxtFragment.this,
                                                                        1,
                                                                        "https://customer-api.example/prod/b2c_manageOnlineCustomer",
                                                                        body1,
                                                                        new PackUpdateResponseListener(EditCustomerNxtFragment.this),
                                                                        new EditCustomerErrorListener4(EditCustomerNxtFragment.this));
                                                                reportQueue.add(request1);
                                                            } catch (Exception e) {

                                                            }

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            // The edit request failed: it is logged, a toast asks
                                            // the user to retry, and no second request is made.
                                            VolleyLog.e("Error (Edit Customer API) : ", volleyError.getMessage());
                                            Toast.makeText(getContext(), "Request couldn't be processed. " +
                                                    "Please try after some time.", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // Asynchronous: the call returns at once and the listeners run
                                    // later on the main thread.
                                    reportQueue.add(request);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Runs right after queuing, before any reply, and also when
                                // building the request threw, so the reply handlers run after the
                                // form has been left.
                                MainActivity.showDefaultFragment();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Offline: the form is not filled, and the container is replaced with the payment
                // collection page for this customer, tagged "PaymentCollectionPage".
                Toast.makeText(getContext(), "Connect to internet and try again...", Toast.LENGTH_LONG).show();
                FragmentManager fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.main_activity_customer_fragment, new PaymentCollectionFragment2(customer), "PaymentCollectionPage");
                ft.commit();
            }
        }
        catch (Exception e){

        }

        // Reached once inflation succeeds, even after a caught exception, so a partly filled form
        // can be shown.
        return view;
    }


}
