/*
 * Shows a renewal report as rows built at run time, fetched by POSTing a JSON filter to a reports
 * endpoint through Volley. onCreateView does all the wiring. It reads stored preferences to choose
 * which report button shows, fills an agent spinner from the local billing database, and lets the
 * user pick start and end dates, which end up in the startDate and endDate fields. Each button
 * click, and also view creation when the type is "Monthly", builds a request body and sends it on
 * a fresh single-use queue. The response is passed row by row through appendReportRow to
 * addReportRow, which adds each row to reportContainer before the count label is updated.
 */
package app.nxt.update;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.VolleyLog;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import androidx.core.content.ContextCompat;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;
import com.mb.sp.cableguyV2.R;

public class RenewalReportFragment extends Fragment{

    /**
     * Parent of the report rows. Every request path clears it before appending, so the header row
     * added first is always its top child.
     */
    public LinearLayout reportContainer;
    /**
     * Last agent picked in the spinner. It is null until a selection event fires, and only the
     * getReport1 request body sends it.
     */
    public String selectedAgentName;
    /**
     * Picked start date in yyyy/MM/dd form. The empty string means no custom range, so the click
     * requests fall back to the current month.
     */
    public String startDate = "";
    /**
     * Picked end date in yyyy/MM/dd form. It stays null until the end date picker has been used.
     */
    public String endDate;
    public Toolbar toolbar;
    public LinearLayout totalContainer;
    /**
     * Agent names read from the billing database, minus the two entries removed in onCreateView.
     * This list backs the spinner adapter.
     */
    public ArrayList<String> agentNames;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        //Main View
        if(container.getChildCount() > 1){
            container.removeViewAt(0);
        }
        // Inflated with attachToRoot false, so the fragment manager attaches the returned view
        // itself.
        View root = inflater.inflate(R.layout.fragment_report_12, container, false);
        toolbar = root.findViewById(R.id.toolbar);

        Button getReport = (Button) root.findViewById(R.id.getReport);
        LinearLayout agent_report_layout = (LinearLayout) root.findViewById(R.id.agent_report_layout);
        // The "mainAgent" preference chooses the layout. With "N" the agent section is hidden and
        // getReport stays visible; any other value hides getReport and keeps the agent section.
        // The preference must be set, since equals is called on the value it returns.
        String mainAgent = BillingDatabase.getPreference(getContext(), "mainAgent");
        if(mainAgent.equals("N")){
            agent_report_layout.setVisibility(View.GONE);
        }else {
            getReport.setVisibility(View.GONE);
        }

        reportContainer = (LinearLayout) root.findViewById(R.id.reportLinearLayout);
        totalContainer = (LinearLayout) root.findViewById(R.id.totalLinearLayout);
        EditText startdate = (EditText) root.findViewById(R.id.startdate);
        EditText enddate = (EditText) root.findViewById(R.id.enddateforagent);
        Spinner spinner = (Spinner) root.findViewById(R.id.agent_spinner);

        Context context = getContext();
        // This connection only fills the spinner list; the selection listener opens its own
        // connection.
        BillingDatabase database = new BillingDatabase(context);
        database.openDatabase();

        // One-element arrays let the anonymous listeners below write to these locals, which Java
        // requires to be effectively final.
        final JSONObject[] areaid = new JSONObject[1];
        final String[] finalAreaname = new String[1];

        // cal is read once, here. Its year and month fix the default range for every later click,
        // even if the view stays open into the next month.
        Calendar cal = Calendar.getInstance();
        final int[] year = {cal.get(Calendar.YEAR)};


        // The list needs at least three names, because the two removals below throw
        // IndexOutOfBoundsException on a shorter list.
        agentNames = database.getAgentNames();
        database.getAgentIds();
        database.getAgents();
        // Drops the fixed "Office" and "Online" entries (indices 1 and 2); the second removal runs
        // on the list already shortened by the first.
        agentNames.remove(1);
        agentNames.remove(1);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                Objects.requireNonNull(getContext()),
                android.R.layout.simple_spinner_item, agentNames);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        // selectedAgentName is assigned before the database lookup. If the lookup then throws, the
        // swallowed exception still leaves the new name in place for the next request.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                try {
                    selectedAgentName = adapterView.getItemAtPosition(i).toString();
                    Log.i("n", String.valueOf(i));
                    //DB
                    BillingDatabase database = new BillingDatabase(getContext());
                    database.openDatabase();

                    // The agent record is looked up by the selected name, and its Agent_Id value
                    // is kept in finalAreaname[0].
                    areaid[0] = new JSONObject();
                    areaid[0] = database.getAgentIdByName(selectedAgentName);
                    Log.e("areaid", areaid[0].toString());
                    finalAreaname[0] = areaid[0].getString("Agent_Id");
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The totals box and both date fields start hidden, and each click request shows them
        // again. As a result, the first click always uses the default month range, because no date
        // could have been picked before it.
        totalContainer.setVisibility(View.GONE);
        startdate.setVisibility(View.GONE);
        enddate.setVisibility(View.GONE);
        TextView totalAmountCollected = (TextView) root.findViewById(R.id.TotalAmountCollected);
        totalAmountCollected.setText("gg");
        // myCalendar starts at today and keeps the last picked start date, so reopening the picker
        // starts from the previous choice.
        Calendar myCalendar = Calendar.getInstance();

        // Writes the picked date into the field as dd/MM/yy, then parses that text back and stores
        // it as yyyy/MM/dd. For example, picking 5 March 2024 shows "05/03/24" and sets startDate
        // to "2024/03/05". A failed parse is only printed and leaves startDate unchanged.
        DatePickerDialog.OnDateSetListener datestart = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int y, int m, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, y);
                myCalendar.set(Calendar.MONTH, m);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd/MM/yy"; //Change as you need
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                startdate.setText(sdf.format(myCalendar.getTime()));
                DateFormat sdf1 = new SimpleDateFormat("dd/MM/yy");
                DateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                Date date = null;
                try {
                    date = sdf1.parse(startdate.getText().toString());
                    startDate = sdf2.format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };

        startdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog opens on the date held in myCalendar: the last picked start date, or
                // today if none was picked.
                new DatePickerDialog(Objects.requireNonNull(getContext()), datestart, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)) .show();
                Log.i("startdate", String.valueOf(myCalendar));
            }
        });
        // A separate calendar for the end picker, so the start and end dates are remembered
        // independently.
        Calendar myCalendar1 = Calendar.getInstance();
        // Same display-then-reparse round trip as the start picker, but it fills endDate. For
        // example, 31 March 2024 becomes "2024/03/31".
        DatePickerDialog.OnDateSetListener dateend = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int y, int m, int dayOfMonth) {
                myCalendar1.set(Calendar.YEAR, y);
                myCalendar1.set(Calendar.MONTH, m);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd/MM/yy"; //Change as you need
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                enddate.setText(sdf.format(myCalendar1.getTime()));
                DateFormat sdf1 = new SimpleDateFormat("dd/MM/yy");
                DateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                Date date = null;
                try {
                    date = sdf1.parse(enddate.getText().toString());
                    endDate = sdf2.format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };

        enddate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DatePickerDialog(Objects.requireNonNull(getContext()), dateend, myCalendar1
                        .get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                        myCalendar1.get(Calendar.DAY_OF_MONTH)) .show();
                Log.i("enddate", String.valueOf(myCalendar1));
            }
        });
        // getReport1 sends a report request that includes the selected agent's name, with
        // CUSTOM_REPORT set to "N".
        Button getReport1 = (Button) root.findViewById(R.id.getReport1);
        getReport1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestQueue mRequestQueue;


                // A disk cache capped at zero bytes, so responses are not kept on disk. A new
                // cache, network and queue are built on every click.
                DiskBasedCache cache = new DiskBasedCache(Objects.requireNonNull(getContext()).getCacheDir(), 0);

                BasicNetwork network = new BasicNetwork(new HurlStack());

                // Instantiate the mRequestQueue with the cache and network.
                mRequestQueue = AppUtils.newRequestQueue(cache, network);
                // The queue stops itself when its request finishes, on success or on error, so
                // each click's queue serves exactly one request.
                mRequestQueue.addRequestFinishedListener(finished -> mRequestQueue.stop());


                // Showing the date fields here is what lets later clicks send a custom range.
                totalContainer.setVisibility(View.VISIBLE);
                startdate.setVisibility(View.VISIBLE);
                enddate.setVisibility(View.VISIBLE);
                // month is zero-based, hence the +1 below. date1 is the length of the month at
                // click time; for February 2024 month is 1, giving "02", and date1 is 29.
                int month = cal.get(Calendar.MONTH);
                Calendar calendar = Calendar.getInstance();
                int date1 = calendar.getActualMaximum(Calendar.DATE);
                reportContainer.removeAllViews();
                final JSONObject[] dummy = new JSONObject[1];
                dummy[0] = new JSONObject();
                try {
                    dummy[0].put("agentId", BillingDatabase.getPreference(getContext(), "agentId"));
                    dummy[0].put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
                    dummy[0].put("CUSTOM_REPORT", "N");
                    dummy[0].put("selectedAgentName", selectedAgentName);
                    // With no custom start date, the range is the whole current month, e.g.
                    // "2024-03-01" to "2024-03-31".
                    if(startDate.length() == 0) {
                        dummy[0].put("Startdate", (year[0]) + "-" + String.format(Locale.US, "%02d", month + 1) + "-01");
                        dummy[0].put("Enddate", (year[0]) + "-" + String.format(Locale.US, "%02d", month + 1) + "-" + date1);
                    }
                    else {
                        dummy[0].put("Startdate", startDate);
                        dummy[0].put("Enddate", endDate);
                    }
                    Log.i(" data", String.valueOf(dummy[0]));

                    RequestQueue finalMRequestQueue = mRequestQueue;
                    // The filter object built above is the POST body. Success and failure are
                    // handled by the two listeners passed here.
                    JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, "https://reports.example/prod/filter_nxt_renewal_report", dummy[0], new Response.Listener() {

                        @Override
                        public void onResponse(Object response) {
                            JSONObject responseObject = (JSONObject) response;
                            // The lock is this listener object, not the fragment; addReportRow
                            // takes the fragment's own lock.
                            synchronized (this) {
                                try {
                                    Log.i("response", responseObject.toString());
                                    // A response without a "results" array throws here and is only
                                    // printed, so no rows and no count appear.
                                    JSONArray jsonArray = responseObject.getJSONArray("results");
                                    if (jsonArray.length() == 0) {
                                        Toast.makeText(getContext(), "No records found", Toast.LENGTH_LONG).show();
                                        totalAmountCollected.setVisibility(View.VISIBLE);
                                        totalAmountCollected.setText("0");
                                    } else {
                                        // The header row comes first and uses the same argument
                                        // order as the data rows: name, date, amount, time.
                                        appendReportRow(RenewalReportFragment.this, "Name", "Renewed Date", "Last Paid\nAmount", "Last Paid Date", "cust_id", "AGREEMENT_NO", true);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            try {
                                                JSONObject customer = jsonArray.getJSONObject(i);
                                                    // A JSON null id reads back as the text "null", and
                                                    // that entry is skipped. A missing field throws, is
                                                    // printed, and drops only that one entry; the loop
                                                    // goes on.
                                                    if (!customer.getString("id").equals("null")) {
                                                    appendReportRow(RenewalReportFragment.this, customer.getString("NAME"), customer.getString("date"),
                                                            customer.getString("last_paid_amnt"), customer.getString("last_paid_time"), customer.getString("CUSTOMER_ID"), customer.getString("AGREEMENT_NO"), false);
                                                    }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                        totalAmountCollected.setVisibility(View.VISIBLE);
                                        // The count is the full array length, so entries skipped
                                        // for a null id are still counted.
                                        totalAmountCollected.setText(String.valueOf(jsonArray.length()));
                                    }
                                }  catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Logs the error and shows a toast; any exception raised while doing
                            // so is swallowed.
                            try {
                                VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                                error.printStackTrace();
                                Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                            } catch (Exception ignored) {
                            }
                        }
                    });


                    // The request joins the queue built for this click, and its completion stops
                    // that queue.
                    finalMRequestQueue.add(jsObjRequest);
                }catch (Exception ex){
                    ex.printStackTrace();
                }


            }
        });
        //DB
        Context context1 = getContext();

        BillingDatabase billingDatabase = new BillingDatabase(context1);
        billingDatabase.openDatabase();
        billingDatabase.getEndDateCounts();
        billingDatabase.close();
        // When the "type1" preference is "Monthly", a report is loaded as soon as the view is
        // created, without waiting for a click. The preference must be set, since equals is called
        // on the returned value.
        String type = BillingDatabase.getPreference(getContext(), "type1");
        // Hidden until a response arrives; both response branches make it visible again.
        totalAmountCollected.setVisibility(View.GONE);
        if(type.equals("Monthly")){
            toolbar.setTitle("Report");
            toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
            RequestQueue mRequestQueue;
            DiskBasedCache cache = new DiskBasedCache(Objects.requireNonNull(getContext()).getCacheDir(), 0);

            BasicNetwork network = new BasicNetwork(new HurlStack());

            // Instantiate the mRequestQueue with the cache and network.
            mRequestQueue = AppUtils.newRequestQueue(cache, network);
            mRequestQueue.addRequestFinishedListener(finished -> mRequestQueue.stop());


            reportContainer.removeAllViews();
            totalContainer.setVisibility(View.VISIBLE);
            startdate.setVisibility(View.VISIBLE);
            enddate.setVisibility(View.VISIBLE);
            final JSONObject[] dummy = new JSONObject[1];
            dummy[0] = new JSONObject();
            try {
                // This body carries agentName and CUSTOM_REPORT "Y" and has no date range. It
                // differs from the click bodies, which send a date range and CUSTOM_REPORT "N".
                dummy[0].put("agentName", BillingDatabase.getPreference(getContext(), "agentName"));
                dummy[0].put("agentId", BillingDatabase.getPreference(getContext(), "agentId"));
                dummy[0].put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
                dummy[0].put("CUSTOM_REPORT", "Y");
                Log.i("onloaddata", String.valueOf(dummy[0]));

                RequestQueue finalMRequestQueue = mRequestQueue;
                // Same endpoint and row handling as the click paths. The extra try around the
                // count only guards the label update.
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, "https://reports.example/prod/filter_nxt_renewal_report", dummy[0], new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        JSONObject responseObject = (JSONObject) response;
                        synchronized (this) {
                            try {
                                Log.i("response", responseObject.toString());
                                JSONArray jsonArray = responseObject.getJSONArray("results");
                                if (jsonArray.length() == 0) {
                                    Toast.makeText(getContext(), "No records found", Toast.LENGTH_LONG).show();
                                    totalAmountCollected.setVisibility(View.VISIBLE);
                                    totalAmountCollected.setText("0");
                                } else {
                                    appendReportRow(RenewalReportFragment.this, "Name", "Renewed Date", "Last Paid\nAmount", "Last Paid Date","cust_id", "AGREEMENT_NO", true);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        try {
                                            JSONObject customer = jsonArray.getJSONObject(i);
                                            if (!customer.getString("id").equals("null")) {
                                                appendReportRow(RenewalReportFragment.this, customer.getString("NAME"), customer.getString("date"),
                                                        customer.getString("last_paid_amnt"), customer.getString("last_paid_time"), customer.getString("CUSTOMER_ID"), customer.getString("AGREEMENT_NO"), false);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    try {
                                        totalAmountCollected.setVisibility(View.VISIBLE);
                                        totalAmountCollected.setText(String.valueOf(jsonArray.length()));
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }  catch (Exception e) {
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
                            Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                        } catch (Exception ignored) {
                        }
                    }
                });


                finalMRequestQueue.add(jsObjRequest);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // Set after the request is queued; the rows arrive later through the response
            // listener.
            reportContainer.setVerticalScrollBarEnabled(true);


        }

        // getReport, visible when mainAgent is "N", sends the same body as getReport1 except for
        // selectedAgentName.
        getReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestQueue mRequestQueue;


                DiskBasedCache cache = new DiskBasedCache(Objects.requireNonNull(getContext()).getCacheDir(), 0);

                BasicNetwork network = new BasicNetwork(new HurlStack());

                // Instantiate the mRequestQueue with the cache and network.
                mRequestQueue = AppUtils.newRequestQueue(cache, network);
                mRequestQueue.addRequestFinishedListener(finished -> mRequestQueue.stop());


                totalContainer.setVisibility(View.VISIBLE);
                startdate.setVisibility(View.VISIBLE);
                enddate.setVisibility(View.VISIBLE);
                int month = cal.get(Calendar.MONTH);
                Calendar calendar = Calendar.getInstance();
                int date1 = calendar.getActualMaximum(Calendar.DATE);
                reportContainer.removeAllViews();
                final JSONObject[] dummy = new JSONObject[1];
                dummy[0] = new JSONObject();
                try {
                    dummy[0].put("agentId", BillingDatabase.getPreference(getContext(), "agentId"));
                    dummy[0].put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
                    dummy[0].put("CUSTOM_REPORT", "N");
                    // Same range rule as getReport1: with no picked start date, the whole current
                    // month is sent.
                    if(startDate.length() == 0) {
                        dummy[0].put("Startdate", (year[0]) + "-" + String.format(Locale.US, "%02d", month + 1) + "-01");
                        dummy[0].put("Enddate", (year[0]) + "-" + String.format(Locale.US, "%02d", month + 1) + "-" + date1);
                    }
                    else {
                        dummy[0].put("Startdate", startDate);
                        dummy[0].put("Enddate", endDate);
                    }
                    Log.i(" data", String.valueOf(dummy[0]));

                    RequestQueue finalMRequestQueue = mRequestQueue;
                    // Response handling here matches the getReport1 listener line for line.
                    JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, "https://reports.example/prod/filter_nxt_renewal_report", dummy[0], new Response.Listener() {

                        @Override
                        public void onResponse(Object response) {
                            JSONObject responseObject = (JSONObject) response;
                            synchronized (this) {
                                try {
                                    Log.i("response", responseObject.toString());
                                    JSONArray jsonArray = responseObject.getJSONArray("results");
                                    if (jsonArray.length() == 0) {
                                        Toast.makeText(getContext(), "No records found", Toast.LENGTH_LONG).show();
                                        totalAmountCollected.setVisibility(View.VISIBLE);
                                        totalAmountCollected.setText("0");
                                    } else {
                                        appendReportRow(RenewalReportFragment.this, "Name", "Renewed Date", "Last Paid\nAmount", "Last Paid Date", "cust_id", "AGREEMENT_NO", true);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            try {
                                                JSONObject customer = jsonArray.getJSONObject(i);
                                                if (!customer.getString("id").equals("null")) {
                                                    appendReportRow(RenewalReportFragment.this, customer.getString("NAME"), customer.getString("date"),
                                                            customer.getString("last_paid_amnt"), customer.getString("last_paid_time"), customer.getString("CUSTOMER_ID"), customer.getString("AGREEMENT_NO"), false);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                        totalAmountCollected.setVisibility(View.VISIBLE);
                                        totalAmountCollected.setText(String.valueOf(jsonArray.length()));
                                    }
                                }  catch (Exception e) {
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
                                Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                            } catch (Exception ignored) {
                            }
                        }
                    });


                    finalMRequestQueue.add(jsObjRequest);
                }catch (Exception ex){
                    ex.printStackTrace();
                }


            }
        });

        return root;
    }


    // The customer id is accepted but not shown in the row.
    public static void appendReportRow(RenewalReportFragment fragment, String name, String date, String amount, String time, String cust_id, String agreement_no, Boolean isBold){
        fragment.addReportRow(name, date, amount, time, agreement_no, isBold);
    }

    // Adds a row of four centred columns to the report; the name column opens the customer on click.
    public final synchronized void addReportRow(String name, String date, String amount, String time, final String agreement_no, Boolean isBold){
        // Any exception is swallowed, and the row is then simply not added. One example is a null
        // amount or time reaching equals.
        try {
            TextView nameTextView;
            TextView idTextView;
            TextView amountTextView;
            TextView spareTextView;
            nameTextView = new TextView(getContext());
            idTextView = new TextView(getContext());
            amountTextView = new TextView(getContext());
            spareTextView = new TextView(getContext());

            nameTextView.setPadding(5,5,5,5);
            idTextView.setPadding(5,5,5,5);
            amountTextView.setPadding(2,2,2,2);
            spareTextView.setPadding(5,5,5,5);

            amountTextView.setText(amount);
            // The text "null", which is how a JSON null reads back, is shown as "0.00".
            if(amount.equals("null")){
                amountTextView.setText("0.00");
            }
            // Each name view gets its own listener, built with this fragment, the name and the
            // agreement number.
            nameTextView.setOnClickListener(new CustomerInfoClickListener(this, name, agreement_no));
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            // The weight sum of 6 is shared by the three columns that have weight 2 and zero
            // width. The amount view is added without LayoutParams, so it takes the row's default
            // wrap-content size, and the weighted columns split what remains.
            row.setWeightSum(6f);
            nameTextView.setText(name);
            LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 2f;
            nameTextView.setLayoutParams(params);
            nameTextView.setGravity(Gravity.CENTER);

            idTextView.setText(date);
            LinearLayout.LayoutParams params2 =new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.weight = 2f;
            idTextView.setLayoutParams(params2);
            idTextView.setGravity(Gravity.CENTER);

            String amountText = time;
            // A time of "null" leaves the last column blank instead of printing the word.
            if(!amountText.equals("null")) {
                spareTextView.setText(amountText);
            }else{
                spareTextView.setText("");
            }
            LinearLayout.LayoutParams params3 =new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params3.weight = 2f;
            spareTextView.setLayoutParams(params3);
            spareTextView.setGravity(Gravity.CENTER);


            // The header row passes true and gets bold text in all four columns; data rows pass
            // false.
            if(isBold == true){
                nameTextView.setTypeface(nameTextView.getTypeface(), Typeface.BOLD);
                idTextView.setTypeface(idTextView.getTypeface(), Typeface.BOLD);
                amountTextView.setTypeface(amountTextView.getTypeface(), Typeface.BOLD);
                spareTextView.setTypeface(spareTextView.getTypeface(), Typeface.BOLD);
            }

            nameTextView.setTextColor(Color.BLACK);
            idTextView.setTextColor(Color.BLACK);
            amountTextView.setTextColor(Color.BLACK);
            spareTextView.setTextColor(Color.BLACK);

            row.addView(nameTextView);
            row.addView(idTextView);
            row.addView(amountTextView);
            row.addView(spareTextView);
            // Rows are appended in call order, so the header stays above the data rows of the same
            // response.
            reportContainer.addView(row);
        } catch (Exception e) {
        }

    }



}
