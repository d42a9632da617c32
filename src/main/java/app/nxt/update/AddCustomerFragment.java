/*
 * Builds the new-customer form and hands its data to the next screen. When a network is connected,
 * it starts a Volley queue and fills the area spinner from the local billing database. Each area
 * selection looks up the area id and posts it to fetch that area's last customer. The sign-up
 * button checks the fields, then replaces this fragment with AddStbFragment carrying a JSON
 * record. The date listener and the spinner listener write activationDate, selectedArea and
 * areaId, and sign-up reads them. The queue lives from onCreateView until onDestroyView.
 */
package app.nxt.update;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;
import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

public class AddCustomerFragment extends Fragment {


    /**
     * Written only by the date picker listener, as a two-digit day, a two-digit month and a
     * four-digit year joined by slashes. It stays null until a date is picked.
     */
    public String activationDate;
    /**
     * Text of the spinner item from the last selection event. It stays null while the area list is
     * empty, because the spinner then never reports a selection.
     */
    public String selectedArea;
    /**
     * Area id read from the local database for selectedArea. A failed lookup leaves the previous
     * value in place.
     */
    public String areaId;
    /**
     * Created only in the online branch of onCreateView, so it stays null when the device is
     * offline. onDestroyView stops it and clears it.
     */
    private RequestQueue requestQueue;

    public AddCustomerFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * All wiring happens here, once per view creation. A new view therefore gets fresh listeners,
     * a fresh calendar and, when online, a fresh queue.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getContext();
        // With two or more children already in the container, the child at index 0 is removed
        // before inflating. With zero or one child, nothing is removed.
        if(container.getChildCount()>1) container.removeViewAt(0);
        // Inflating the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_customer, container, false);
        // Any exception while wiring the form is swallowed by the catch at the end, and the
        // inflated view is returned either way. The form may then be shown with only some of its
        // listeners attached.
        try {


            Button lastId =view.findViewById(R.id.last_id);
            final Spinner area_spinner =  view.findViewById(R.id.area_spinner);
            // requireNonNull throws when the fragment has no context, and the outer catch absorbs
            // it. Offline, the else branch only shows a toast, so none of the buttons below get
            // listeners.
            if(MainActivity.isNetworkConnected(Objects.requireNonNull(getContext()))) {

                File cacheDir = getContext().getCacheDir();
                // The disk cache is given a size limit of zero bytes.
                Cache cache = new DiskBasedCache(cacheDir, 0);
                Network network = new BasicNetwork(new HurlStack());
                requestQueue = new RequestQueue(cache, network);
                // The queue sends nothing until start() is called, so it must be started before
                // the spinner listener can add its request.
                requestQueue.start();

                TextInputEditText addCustomerName;
                TextInputEditText addCustomerId;
                TextInputEditText addCustomerPhone;
                TextInputEditText addCustomerAddress;
                TextInputEditText addCustomerOpenBalance;
                TextInputLayout nxtInfo;
                TextInputEditText nxt_cust_id;

                nxtInfo=view.findViewById(R.id.nxt_info);
                addCustomerName = view.findViewById(R.id.addCustomerName);
                addCustomerId = view.findViewById(R.id.addCustomerId);
                addCustomerPhone = view.findViewById(R.id.addCustomerPhone);
                addCustomerAddress = view.findViewById(R.id.addCustomerAddress);
                addCustomerOpenBalance = view.findViewById(R.id.addCustomerOpenBalance);
                nxt_cust_id=view.findViewById(R.id.nxt_cust_id);

                String msoID = BillingDatabase.getPreference(getContext(),"MSOID");
                // The agreement-number field is shown only when the stored MSOID is exactly "4" or
                // "5". The sign-up handler repeats the same test to decide whether that field's
                // text is sent.
                if(msoID.equals("4")||msoID.equals("5")) nxtInfo.setVisibility(View.VISIBLE);
                else nxtInfo.setVisibility(View.GONE);

                final TextView activeDate = view.findViewById(R.id.addActiveDate);

                // One calendar is shared by the picker's open and set listeners. The first opening
                // starts at the current date, and later openings start at the last date chosen.
                final Calendar myCalendar = Calendar.getInstance();

                final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        // monthOfYear is zero-based, as Calendar.MONTH expects, so it is stored
                        // without adjustment.
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        // The shown text and activationDate use the same pattern with Locale.US,
                        // so the two always match and use ASCII digits.
                        activeDate.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(myCalendar.getTime()));
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        activationDate = dateFormat.format(myCalendar.getTime());

                    }

                };
                activeDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dialog's starting year, month and day come from the shared calendar.
                        new DatePickerDialog(getContext(), date, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();


                    }
                });

                Button signUpButton = view.findViewById(R.id.signUpButton);

                // The database opened here stays in use by the spinner listener for every later
                // area-id lookup.
                final BillingDatabase db = new BillingDatabase(getContext());
                db.openDatabase();
                ArrayList<String> ar = db.getAreaNames();
                Log.i("areaArraylist", String.valueOf(ar));

                // The adapter lists area names in the order getAreaNames returns them.
                // requireNonNull throws if the fragment has lost its context, and the outer catch
                // absorbs it.
                ArrayAdapter<String> areaAdapter = new ArrayAdapter<>(Objects.requireNonNull(getContext()), android.R.layout.simple_spinner_item, ar);
                areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                area_spinner.setAdapter(areaAdapter);

                // Android's Spinner reports its first item once it is laid out with a non-empty
                // adapter. The area id and the last-customer request are therefore set up without
                // the user touching the spinner.
                area_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try{
                            selectedArea = parent.getItemAtPosition(position).toString();
                            JSONObject areaIdObject = new JSONObject();
                            areaIdObject = db.getAreaIdByName(selectedArea);
                            Log.e("areaid", areaIdObject.toString());
                            // getString throws when the lookup has no "areaid" key. The empty
                            // catch at the end then skips the request, and areaId keeps its
                            // earlier value.
                            areaId = areaIdObject.getString("areaid");
                            JSONObject finalObject1 = new JSONObject();
                            JSONObject object2 = new JSONObject();
                            JSONArray array1 = new JSONArray();
                            object2.put("operator_id", BillingDatabase.getPreference(getContext(), "operatorId"));
                            object2.put("area_id", areaId);
                            array1.put(object2);
                            // The request body has the shape
                            // {"records":[{"operator_id":…,"area_id":…}]}, with one record per
                            // selection.
                            finalObject1.put("records", array1);

                            // A new POST is queued on every selection, so quickly switching areas
                            // sends several requests.
                            JsonObjectRequest lastCustomerReq = new JsonObjectRequest(Request.Method.POST, "https://customer-api.example/production/getLastCustomerID", finalObject1, new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    JSONObject response1 = (JSONObject) response;
                                    synchronized (this) {

                                        try {
                                            Log.i("response", response1.toString());
                                            // Both "customer_id" and "NAME" must be in the reply,
                                            // or getString throws and the button keeps its
                                            // previous listener. Each successful reply replaces
                                            // the last-id button's click listener, so the message
                                            // comes from whichever reply arrived last.
                                            String msg = "Customer_id : "+response1.getString("customer_id") + "\n" +
                                                        "Name : "+response1.getString("NAME");
                                            lastId.setOnClickListener(new LastCustomerClickListener(AddCustomerFragment.this, msg));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    try {

                                        VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                                        error.printStackTrace();

                                        // A failed request only shows a toast. The last-id button
                                        // keeps any listener set by an earlier reply.
                                        Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();

                                    } catch (Exception e) {

                                    }
                                }

                            });
                            // requestQueue is non-null here, because this listener is attached
                            // only in the online branch after the queue is started.
                            requestQueue.add(lastCustomerReq);

                        } catch (Exception ex){

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                //set Listener to add stb button
                signUpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        // All five fields are mandatory and the phone must be valid. Otherwise the
                        // errors are shown and nothing is saved.
                        if (AppUtils.isEmpty(addCustomerName) || AppUtils.isEmpty(addCustomerId) || AppUtils.isEmpty(addCustomerPhone) || AppUtils.isEmpty(addCustomerAddress) || AppUtils.isEmpty(addCustomerOpenBalance) || !addCustomerPhone.getText().toString().matches("[6-9][0-9]{9}")) {

                            // Each field is checked on its own, so every missing field gets its
                            // error in one tap instead of only the first.
                            if (AppUtils.isEmpty(addCustomerName)) {
                                addCustomerName.setError("CustomerName is mandatory");
                            }
                            if (AppUtils.isEmpty(addCustomerId)) {
                                addCustomerId.setError("CustomerId is mandatory");
                            }
                            if (AppUtils.isEmpty(addCustomerPhone)) {
                                addCustomerPhone.setError("PhoneNumber is mandatory");
                            } else if (!addCustomerPhone.getText().toString().matches("[6-9][0-9]{9}")) {
                                addCustomerPhone.setError("Enter valid Contact Number");
                            }
                            if (AppUtils.isEmpty(addCustomerAddress)) {
                                addCustomerAddress.setError("Address is mandatory");
                            }
                            if (AppUtils.isEmpty(addCustomerOpenBalance)) {
                                addCustomerOpenBalance.setError("OpeningBalance is mandatory");
                            }

                        } else {
                            // call further actions on Add Stb
                            BillingDatabase.setPreference(getContext(), "new_name", addCustomerName.getText().toString());
                            BillingDatabase.setPreference(getContext(), "new_id", addCustomerId.getText().toString());
                            BillingDatabase.setPreference(getContext(), "new_ph", addCustomerPhone.getText().toString());

                            // The record is a single flat JSON object. Fields with no form input
                            // are filled with empty strings.
                            JSONArray nwArray = new JSONArray();
                            JSONObject nwObj = new JSONObject();
                            try {
                                nwObj.put("agent_id", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "agentId"));
                                nwObj.put("customer_name", addCustomerName.getText().toString());
                                nwObj.put("alias_name", "");
                                nwObj.put("customer_id", addCustomerId.getText().toString());
                                // selectedArea and areaId come from the last spinner selection,
                                // not from anything typed into the form.
                                nwObj.put("area_name", selectedArea);
                                nwObj.put("agent_name", "");
                                nwObj.put("phone", addCustomerPhone.getText().toString());
                                nwObj.put("address", addCustomerAddress.getText().toString());
                                nwObj.put("email", "");
                                nwObj.put("previous_due", addCustomerOpenBalance.getText().toString());
                                // If no date was picked, activationDate is null. org.json's put
                                // with a null value removes the key, so "activation_date" is then
                                // left out of the record.
                                nwObj.put("activation_date", activationDate);
                                String msoID= BillingDatabase.getPreference(getContext(),"MSOID");
                                // The agreement number is taken from the form for MSO "4" and "5",
                                // where the field is shown.
                                if(msoID.equals("4")||msoID.equals("5")) nwObj.put("agreement_number",nxt_cust_id.getText().toString());
                                else nwObj.put("agreement_number","");
                                nwObj.put("customer_category", "");
                                nwObj.put("gst_number", "");
                                nwObj.put("area_id", areaId);
                                nwObj.put("operator_id", BillingDatabase.getPreference(getContext(), "operatorId"));
                                nwObj.put("service_status", "Active");
                                nwObj.put("clusterid", "");
                                nwObj.put("dmlType", "I");
                                nwObj.put("remarks", "");
                                nwObj.put("created_by", "");
                                nwObj.put("created_on", "");
                                // These two fields carry the four-letter string "null", not a JSON
                                // null.
                                nwObj.put("modified_by", "null");
                                nwObj.put("modified_on", "null");
                                nwObj.put("comments", "");
                                nwObj.put("advance_amount", "");
                                Log.i("details for ADD", nwObj.toString());


                                // requireNonNull throws if the fragment is detached. That
                                // NullPointerException is not a JSONException, so the catch below
                                // does not handle it.
                                FragmentManager fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                // replace() puts AddStbFragment, tagged "add_stb_info", into the
                                // container in place of this form, and it receives nwObj. No
                                // back-stack entry is added.
                                fragmentTransaction.replace(R.id.main_activity_customer_fragment, new AddStbFragment(nwObj),
                                        "add_stb_info");
                                fragmentTransaction.commit();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            else    {
                // In this branch no queue is created, so onDestroyView's null check skips the
                // stop.
                Toast.makeText(getContext(),"Connect to internet and try again...",Toast.LENGTH_LONG).show();

            }

        }catch (Exception e){

        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Stopping halts the queue's dispatcher threads for this view. Clearing the field lets the
        // next onCreateView build a new queue, and a second destroy finds null and does nothing.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroyView();
    }

}
