/*
 * Shows a set-top box record for editing, posts the changes and then refetches the customer's
 * data. onCreateView fills the inputs from stbData and maps its status onto a three-row spinner.
 * It also wires two buttons that open scanner activities and a save button that posts the edited
 * values. A successful save reply triggers a second POST whose result goes to
 * CustomerDetailsListener2 or StbInfoFetchErrorListener, both given this fragment. Without a
 * network connection nothing is wired, and the fragment is replaced by a payment-collection page
 * built from the same stbData. The chosen status is kept in the status field between the spinner
 * callback and the save click.
 */
package app.nxt.update;

import android.content.Intent;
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
import com.mb.sp.cableguyV2.JavaClass.scanner_stb;
import com.mb.sp.cableguyV2.JavaClass.scanner_vc;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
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

public class EditStbScanFragment extends Fragment{

    /**
     * Record being edited. It must hold vcNumber, stbNumber, endDate, totalPayableAmount, status
     * and customerId, or the matching getString throws.
     */
    public JSONObject stbData;
    public JSONObject request=new JSONObject();
   /**
    * Public and static, so they hold the inputs of whichever instance last created its view. The
    * save click reads whatever text they hold at that moment.
    */
   public static TextInputEditText vcNumberInput,stbNumberInput;
    /**
     * Status code sent on save: "Active", "Suspended" or "Cancelled". It is set only by the
     * spinner callback and stays null until that runs.
     */
    public String status;

    /**
     * With this constructor stbData stays null, so onCreateView fails at its first getStbData()
     * call and returns the view without data or listeners.
     */
    public EditStbScanFragment() {
    }

    public EditStbScanFragment(JSONObject stbData) {
        this.stbData = stbData;
    }
    public JSONObject getStbData() {
        return stbData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_stb_scan, container, false);
        try {
            // A null stbData throws here, before any view is filled or wired, and the empty outer
            // catch swallows it.
            Log.i("Edit",getStbData().toString());

            // requireNonNull throws if the fragment has no context. The empty outer catch then
            // returns the bare view.
            if(MainActivity.isNetworkConnected(Objects.requireNonNull(getContext())))
            {
                vcNumberInput=view.findViewById(R.id.vc_scan_no);
                stbNumberInput=view.findViewById(R.id.stb_sc_no);
                EditText edDate=view.findViewById(R.id.end_scan);
                EditText edBalance=view.findViewById(R.id.bal_scan);

                // Each getString throws on a missing key, which stops setup part-way through the
                // outer catch and leaves later fields and buttons unwired.
                vcNumberInput.setText(getStbData().getString("vcNumber"));

                stbNumberInput.setText(getStbData().getString("stbNumber"));
                edDate.setText(getStbData().getString("endDate"));
                edBalance.setText(getStbData().getString("totalPayableAmount"));

                //SPINNER
                Spinner spinner = (Spinner)view.findViewById(R.id.status_spinner);

                // Spinner Drop down elements
                List<String> categories = new ArrayList<String>();
                // These labels must match the literals in onItemSelected exactly, including the
                // spelling of the third one, or choosing that row sets no status.
                categories.add("Active");
                categories.add("Temporary Disconnected");
                categories.add("Permanently Disconnnected");
                // Maps the stored status to a row: "Active" gives 0 and "Suspended" gives 1.
                // Anything else, such as "Cancelled", gives 2.
                int pos=0;
                if(getStbData().getString("status").equals("Active"))
                {
                    pos=0;
                }
                else if(getStbData().getString("status").equals("Suspended"))
                {
                    pos=1;
                }
                else
                {
                    pos=2;
                }


                Log.i("status", String.valueOf(pos));
// Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Objects.requireNonNull(getContext()), android.R.layout.simple_spinner_item, categories);

// Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

// attaching data adapter to spinner
                spinner.setAdapter(dataAdapter);
                // Preselects the stored status; for example, "Suspended" shows row 1, labelled
                // "Temporary Disconnected".
                spinner.setSelection(pos);

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        // Turns the label back into the code sent on save. Row 1, "Temporary
                        // Disconnected", becomes "Suspended", so a stored "Suspended" round-trips
                        // unchanged.
                        String selectfromlistvalue=adapterView.getItemAtPosition(i).toString();

                        if(selectfromlistvalue.equals("Active"))
                            status="Active";
                        else if(selectfromlistvalue.equals("Temporary Disconnected"))
                            status="Suspended";
                        else if(selectfromlistvalue.equals("Permanently Disconnnected"))
                            status="Cancelled";
                        else
                            return;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) { }
                });
                //SPINNER END

             Button stb_scan=view.findViewById(R.id.button_stb_scan);
                stb_scan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts the scanner as a plain activity, with no extras and no request
                        // code.
                        Intent intent=new Intent(getActivity(),scanner_stb.class);
                        startActivity(intent);
                    }
                });
                Button vc_scan=view.findViewById(R.id.buttonscan_VC);
                vc_scan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(getActivity(),scanner_vc.class);
                        startActivity(intent);
                    }
                });

                Button edit_btn=view.findViewById(R.id.edit_scan_btn);
                edit_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {

                            JSONObject editdata = new JSONObject();
                            // Agent and operator ids come from stored preferences. The vc and stb
                            // numbers are read from the static inputs, so any text typed there
                            // after loading is what gets sent.
                            editdata.put("agent_id", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "agentId"));
                            editdata.put("customer_num", getStbData().getString("customerId"));
                            editdata.put("operator_id", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "operatorId"));
                            editdata.put("vc_number",vcNumberInput.getText().toString());
                            editdata.put("stb_number", stbNumberInput.getText().toString());
                            // If the spinner never reported a selection, status is null, and
                            // org.json's put then drops the key instead of storing a value.
                            editdata.put("status", status);
                            // The box id is the one the customer page stored under "stbId".
                            editdata.put("stb_id", BillingDatabase.getPreference(getContext(), "stbId"));
                            editdata.put("flag", "S");

                            Log.i(" data", String.valueOf(editdata));

                            // Shown before the request is queued. No progress indicator is kept,
                            // so nothing is dismissed when the reply arrives.
                            Toast.makeText(getContext(), "Please wait", Toast.LENGTH_LONG).show();


                            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                                    "https://stb-gateway.example/prod/mobile-edit-stb-info",
                                    editdata, new Response.Listener() {
                                @Override
                                public void onResponse(Object responseBaseObj) {

                                    JSONObject response= (JSONObject) responseBaseObj;

                                    // Locks on the anonymous listener, not on the fragment.
                                    synchronized (this) {
                                        try {
                                            Log.i("response", response.toString());
                                            // Only a "S" message flag (in any case) leads to the
                                            // refetch; any other flag shows a failure message
                                            // to the user.
                                            if(response.getString("p_out_mssg_flg").equalsIgnoreCase("S"))
                                            {
                                                JSONObject fetch = new JSONObject();
                                                // The refetch uses camelCase keys, unlike the
                                                // snake_case keys of the edit request, and reuses
                                                // the customerId from stbData.
                                                fetch.put("customerId",getStbData().getString("customerId"));
                                                fetch.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
                                                fetch.put("agentId", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "agentId"));

                                                // getContext() is not null-checked here; if the fragment has
                                                // detached, the exception is caught and only
                                                // printed.
                                                File cacheDir = getContext().getCacheDir();
                                                // Request queue with a disk cache in the app's cache directory
                                                DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                                                BasicNetwork network = new BasicNetwork(new HurlStack());
                                                RequestQueue requestQueue = new RequestQueue(cache, network);

                                                requestQueue.start();
                                                // A second one-off queue, stopped by its finished
                                                // listener once the refetch completes.
                                                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                                                Log.i("fetch", fetch.toString());
                                                try {

                                                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                                                            "https://stb-gateway.example/prod/mobile-data-fetch-test",
                                                            fetch, new CustomerDetailsListener2(EditStbScanFragment.this), new StbInfoFetchErrorListener(EditStbScanFragment.this));
                                                    // If building or adding this request throws, the
                                                    // empty catch swallows it and the user gets no
                                                    // message.
                                                    requestQueue.add(jsonObjectRequest);
                                                }
                                                catch (Exception e)
                                                {

                                                }
                                            }
                                            else
                                            {
                                                Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    try
                                    {

                                        // No retry policy is set on the edit request, so Volley's
                                        // default policy decides when this runs after a timeout.
                                        VolleyLog.e("Error (STB EDIT API) : ", error.getMessage());
                                        error.printStackTrace();

                                        // getActivity() can be null once the fragment has
                                        // detached. Toast then throws, and the empty catch
                                        // swallows it.
                                        Toast.makeText(getActivity(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {

                                    }
                                }
                            }
                            );
                            // The request is built first and the queue afterwards. The queue is
                            // then started, given this single request and stopped by its finished
                            // listener.
                            File cacheDir = Objects.requireNonNull(getContext()).getCacheDir();
                            // Request queue with a disk cache in the app's cache directory
                            DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                            BasicNetwork network = new BasicNetwork(new HurlStack());
                            RequestQueue requestQueue = new RequestQueue(cache, network);

                            requestQueue.start();
                            requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                            requestQueue.add(jsonObjectRequest);
                        }
                        catch (Exception e)
                        {

                        }
                    }
                });
            }
            else
            {
                // With no connection, the user is sent to the payment-collection page for the same
                // stbData instead of the edit form.
                Toast.makeText(getContext(),"Connect to internet and try again...",Toast.LENGTH_LONG).show();
                // requireNonNull throws if the fragment has no activity, and the outer catch then
                // skips the page switch.
                FragmentManager mgr=Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                FragmentTransaction ft = mgr.beginTransaction();
                ft.replace(R.id.main_activity_customer_fragment, new PaymentCollectionFragment2(getStbData())
, "PaymentCollectionPage");
                ft.commit();
            }

        }
        catch (Exception e)
        {

        }
        // The inflated view is returned in every case, even when the offline branch has queued a
        // replacement or an exception cut setup short.
        return view;
    }
}
