/*
 * Shows an agent's collection report as rows of serial number, customer ID, name and amount,
 * fetched by JSON POST through Volley, and can send it as text to MainActivity.printerThread. All
 * wiring happens in onCreateView. The agent spinner fills selectedAgentName and selectedAgentId,
 * the two date pickers fill startDate and endDate, and the stored "type1" preference decides two
 * things: whether the getReport1 button fetches a daily or a monthly report, and which report
 * loads as soon as the view is built. The click that starts a request empties reportLayout. The
 * response handler then calls addReportRow for a header and each entry, updates the total and
 * record count, and stores the raw array in reportJson. The print button reads only reportJson, so
 * it prints whichever report last stored rows there.
 */
package app.nxt.update;

import android.app.DatePickerDialog;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import app.billing.db.ApiUrls;
import app.billing.db.BillingDatabase;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import app.util.AppUtils;

/**
 * Listeners created inside onCreateView read and write the public fields below, so those fields
 * carry state from one user action to the next request or print.
 */
public class CollectionReportFragment extends Fragment {

    /**
     * reportLayout only ever receives rows through addReportRow and is emptied before each
     * request. totalLayout starts hidden and is shown once any report is requested.
     */
    public LinearLayout reportLayout, totalLayout;
    /**
     * Holds the chosen start date as yyyy/MM/dd. The monthly owner-summary path checks its length,
     * so it must stay non-null. It is the empty string until a picked date parses.
     */
    public String startDate="";
    /**
     * endDate stays null until an end date is picked. Android's JSONObject.put removes the key
     * when the value is null, so requests built before a pick carry no Enddate at all. The same
     * holds for agentId when selectedAgentId is null.
     */
    public String endDate,selectedAgentId;
    /**
     * Set to the loop counter after the rows are added, so it shows the length of the returned
     * array.
     */
    public TextView recordCount;


    /**
     * Created empty once per view. Only the row loops of the response handlers fill it, so a
     * response with an empty array leaves the previous report in place for printing.
     */
    public JSONObject reportJson;

    /**
     * Builds one horizontal row of four black TextViews and appends it to reportLayout. Weights 1,
     * 1, 2 and 1 split a weight sum of 5, so on a 500 px wide row the columns get 100, 100, 200
     * and 100 px. Any exception drops the row silently, because the catch is empty. The method is
     * synchronized on the fragment, so two handlers cannot interleave the cells of a row.
     */
    public synchronized void addReportRow(String sNo, String cID, String cName, String amount, Boolean isBold){

        try {
            TextView tvSNo = new TextView(getContext());
            TextView tvCID = new TextView(getContext());
            TextView tvCName = new TextView(getContext());
            TextView tvAmount = new TextView(getContext());

            // The dimension is read as a float and cast to int, which truncates it. The first
            // three cells get the same padding on all sides, while the amount cell gets none.
            tvSNo.setPadding((int) getResources().getDimension(R.dimen.textViewPadding),
                    (int) getResources().getDimension(R.dimen.textViewPadding),
                    (int) getResources().getDimension(R.dimen.textViewPadding),
                    (int) getResources().getDimension(R.dimen.textViewPadding));
            tvCID.setPadding((int) getResources().getDimension(R.dimen.textViewPadding),
                    (int) getResources().getDimension(R.dimen.textViewPadding),
                    (int) getResources().getDimension(R.dimen.textViewPadding),
                    (int) getResources().getDimension(R.dimen.textViewPadding));
            tvCName.setPadding((int) getResources().getDimension(R.dimen.textViewPadding),
                    (int) getResources().getDimension(R.dimen.textViewPadding),
                    (int) getResources().getDimension(R.dimen.textViewPadding),
                    (int) getResources().getDimension(R.dimen.textViewPadding));
            tvAmount.setPadding(0,0,0,0);

            LinearLayout ll = new LinearLayout(getContext());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            // Each cell uses width 0 with a weight, so the widths come only from the weights. The
            // sum of 5 must equal 1+1+2+1 for the row to fill its width exactly.
            ll.setWeightSum(5);

            tvSNo.setText(sNo);
            tvSNo.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tvSNo.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);

            tvCID.setText(cID);
            tvCID.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tvCID.setGravity(Gravity.START | Gravity.END);

            tvCName.setText(cName);
            tvCName.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
            tvCName.setGravity(Gravity.START | Gravity.END);

            tvAmount.setText(amount);
            tvAmount.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tvAmount.setGravity(Gravity.START | Gravity.END);

            // isBold is a Boolean and is unboxed here, so passing null throws. The outer catch
            // then drops the whole row. Header rows pass true and data rows pass false.
            if(isBold){
                tvSNo.setTypeface(tvSNo.getTypeface(), Typeface.BOLD);
                tvCID.setTypeface(tvCID.getTypeface(), Typeface.BOLD);
                tvCName.setTypeface(tvCName.getTypeface(), Typeface.BOLD);
                tvAmount.setTypeface(tvAmount.getTypeface(), Typeface.BOLD);
            }

            tvSNo.setTextColor(Color.BLACK);
            tvCID.setTextColor(Color.BLACK);
            tvCName.setTextColor(Color.BLACK);
            tvAmount.setTextColor(Color.BLACK);

            ll.addView(tvSNo); ll.addView(tvCID); ll.addView(tvCName); ll.addView(tvAmount);
            // Rows are appended at the end, so call order is display order. Each handler therefore
            // adds the header row before its loop.
            reportLayout.addView(ll);
        }catch (Exception e){}

    }
    public Toolbar toolbar;
    /**
     * Null until the spinner reports a selection. The report buttons compare it against "Owner
     * Summary" to choose between the logged-in agent and the selected agent.
     */
    public String selectedAgentName;
    /**
     * Filled from the database in onCreateView and passed straight to the spinner adapter, so the
     * list order is the display order.
     */
    public ArrayList<String> agentNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);


    }

    /**
     * Builds the report screen, attaches every listener and, depending on the "type1" preference,
     * starts one request at once. getContext() must be non-null throughout. The "type1" and
     * "mainAgent" preferences must not be null, because equals is called on them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the container already holds more than one child, its first child is removed before
        // inflating. The new view itself is not added here, because inflate is called with
        // attachToRoot false.
        if(container.getChildCount() > 1)
            container.removeViewAt(0);

        View view = inflater.inflate(R.layout.fragment_report, container, false);



        toolbar = (Toolbar) view.findViewById(R.id.toolbar1);
        reportLayout = (LinearLayout) view.findViewById(R.id.reportLinearLayout);
        totalLayout = (LinearLayout) view.findViewById(R.id.totalLinearLayout);
        recordCount = (TextView) view.findViewById(R.id.not);
        EditText startTxt = (EditText) view.findViewById(R.id.startdate);
        EditText enddateforagent = (EditText) view.findViewById(R.id.enddateforagent);


        Spinner editTextAgent = (Spinner) view.findViewById(R.id.agent_spinner);
        // Opened only to read the agent lists for the spinner. The selection listener opens its
        // own instance on each selection.
        BillingDatabase database = new BillingDatabase(getContext());
        database.openDatabase();

        // Year and zero-based month are captured once, when the view is created. The monthly
        // owner-summary path builds its default range from them, so a view left open across a
        // month change still asks for the earlier month.
        final Calendar myCalendar = Calendar.getInstance();
        int year = myCalendar.get(Calendar.YEAR);
        int month = myCalendar.get(Calendar.MONTH);

         agentNames = database.getAgentNames();
        database.getAgentIds();
        database.getAgents();

       // requireNonNull throws at once if the fragment has no context, rather than letting the
       // adapter fail later.
       final  ArrayAdapter<String> agentAdapter = new ArrayAdapter<>(Objects.requireNonNull(getContext()), android.R.layout.simple_spinner_item, agentNames);
        agentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        editTextAgent.setAdapter(agentAdapter);
        // Each selection copies the item text into selectedAgentName and then looks up the
        // matching ID in the database, so both fields stay in step when the lookup succeeds.
        editTextAgent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected (AdapterView < ? > parent, View view,int position, long id){
                try {
                   // selectedAgentName stays null until the spinner reports a selection. The
                   // report buttons compare it null-safely, so a click before any selection
                   // takes the per-agent path.
                   selectedAgentName = parent.getItemAtPosition(position).toString();
                    Log.i("n",String.valueOf(position));
                    // A fresh database object is opened for every selection instead of reusing the
                    // one opened above.
                    BillingDatabase billingDatabase = new BillingDatabase(getContext());
                    billingDatabase.openDatabase();
                    JSONObject ad = new JSONObject();

                    // The lookup returns a JSONObject whose "Agent_Id" is read as a string. If the
                    // key is missing, getString throws and the empty catch leaves selectedAgentId
                    // at its previous value, while selectedAgentName already holds the new name.
                    ad = billingDatabase.getAgentIdByName(selectedAgentName);
                    Log.e("areaid",ad.toString());

                    selectedAgentId = ad.getString("Agent_Id");


                }catch (Exception e){

                }
            }

            @Override
            public void onNothingSelected (AdapterView < ? > parent){

            }
        });
        // The totals and both date fields start hidden. Each report path below shows what it
        // needs, with date fields visible only for monthly reports.
        totalLayout.setVisibility(View.GONE);


        startTxt.setVisibility(View.GONE);
        enddateforagent.setVisibility(View.GONE);
        TextView totalAmountText = (TextView) view.findViewById(R.id.TotalAmountCollected);
        final Button btnPrint = (Button) view.findViewById(R.id.printReport);
        final Button getReport = (Button) view.findViewById(R.id.getReport);

        // A press on print before any report has stored rows makes getString("reportType") throw.
        // That is caught before anything is printed.
        reportJson = new JSONObject();

        // A main agent never sees getReport. Main agents use getReport1 in the agent layout
        // instead.
        if(BillingDatabase.getPreference(getContext(), "mainAgent").equals("Y")){
            getReport.setVisibility(View.GONE);
        }




        // Shared start calendar, seeded with the current time. Each pick updates it, so the dialog
        // reopens on the last chosen day.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                // Picking 5 March 2024 shows "05/03/24". Parsing that text gives a two-digit year,
                // which SimpleDateFormat resolves to within 80 years before and 20 years after
                // now, so it becomes 2024 and startDate becomes "2024/03/05".
                SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yy", Locale.US);
                startTxt.setText(myFormat.format(c.getTime()));

                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                // The displayed text is reparsed with its own pattern and sent year first as startDate.
                // If parsing throws, startDate keeps its earlier value, which is the empty string
                // until a parse succeeds.
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yy", Locale.US);
                try{
                    Date date = inputFormat.parse(startTxt.getText().toString());
                    startDate = outputFormat.format(date);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

        };

        startTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the fields of c, which are today's date until the first
                // pick.
                new DatePickerDialog(Objects.requireNonNull(getContext()), date, c
                        .get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)).show();
                Log.i("startdate", String.valueOf(c));
            }
        });

        // A separate calendar lets the end date be picked independently of the start date. Nothing
        // here checks that it comes after the start.
        final Calendar endCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener enddate = new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(DatePicker v, int year, int monthOfYear,int dayOfMonth) {
                endCalendar.set(Calendar.YEAR, year);
                endCalendar.set(Calendar.MONTH, monthOfYear);
                endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                // Same display and reparse steps as the start date, with the result going to
                // endDate. endDate stays null until a parse succeeds.
                SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yy", Locale.US);
                enddateforagent.setText(myFormat.format(endCalendar.getTime()));

                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yy", Locale.US);

                try{
                    Date date = inputFormat.parse(enddateforagent.getText().toString());
                    endDate = outputFormat.format(date);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

        };

        enddateforagent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(Objects.requireNonNull(getContext()), enddate, endCalendar
                        .get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
                        endCalendar.get(Calendar.DAY_OF_MONTH)).show();
                Log.i("enddate", String.valueOf(endCalendar));
            }
        });

        // Compared case-sensitively with "daily" and "Monthly". Any other value leaves getReport1
        // without a listener and skips the initial request further down.
        String user_preference = BillingDatabase.getPreference(getContext(), "type1");

        if (user_preference.equals("daily")) {

            // The agent picker area is shown only to a main agent. Everyone else has it hidden, so
            // selectedAgentName stays null for them.
            LinearLayout agent_report_layout = (LinearLayout) view.findViewById(R.id.agent_report_layout);
            if (BillingDatabase.getPreference(getContext(), "mainAgent").equals("Y")) {
                agent_report_layout.setVisibility(View.VISIBLE);
                getReport.setVisibility(View.GONE);
            } else {
                agent_report_layout.setVisibility(View.GONE);
            }
            // getReport1 acts as the daily button in this branch and as the monthly button in the
            // next one. Only one listener is attached, because the two preference values cannot
            // both match.
            final Button getDailyReport = (Button) view.findViewById(R.id.getReport1);

            getDailyReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // "Owner Summary" sends the logged-in agent's ID from preferences. Any other
                    // selection, including none, sends the spinner's selectedAgentId.
                    if ("Owner Summary".equals(selectedAgentName)) {
                        toolbar.setTitle("Daily Report");
                        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        // The cache directory is requested at click time, and requireNonNull
                        // throws if the fragment has lost its context.
                        File file = Objects.requireNonNull(getContext()).getCacheDir();
                        // Each click builds its own disk cache in the app cache directory and its
                        // own network, then hands both to a new queue, which stops once its request
                        // finishes. Nothing here reuses an earlier queue.
                        Cache cache = new DiskBasedCache(file, 0);
                        Network network = new BasicNetwork(new HurlStack());
                        RequestQueue queue = AppUtils.newRequestQueue(cache, network);
                        // The listener fires when the single request finishes, whether it
                        // succeeded or failed, so the queue stops after exactly one request.
                        queue.addRequestFinishedListener(finished -> queue.stop());

                        // Old rows are removed before sending, because the response handler only
                        // appends. Printing is disabled until a row is stored.
                        reportLayout.removeAllViews();
                        btnPrint.setClickable(false);

                        startTxt.setVisibility(View.GONE);
                        enddateforagent.setVisibility(View.GONE);
                        getReport.setVisibility(View.GONE);
                        // INVISIBLE rather than GONE keeps the button's space in the layout, so
                        // the rows do not shift while the request is in flight. The response and
                        // error listeners make the button visible again.

                        getDailyReport.setVisibility(View.INVISIBLE);
                        totalLayout.setVisibility(View.VISIBLE);


                        // The request body holds the logged-in agent's ID and the operator ID from
                        // preferences, with dailyReport set to "Y".
                        JSONObject data = new JSONObject();
                        try {
                            data.put("agentId", BillingDatabase.getPreference(getContext(), "agentId"));
                            data.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
                            data.put("dailyReport", "Y");
                            Log.i(" data", String.valueOf(data));

                            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getMobileCollectionReportUrl(), data,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            // this refers to the anonymous listener, so the lock
                                            // covers only this listener object and not the
                                            // fragment.
                                            synchronized (this) {

                                                try {
                                                    // getJSONArray throws when "report" is missing or is
                                                    // not an array. The outer catch then only logs, and
                                                    // nothing in that path makes getDailyReport visible
                                                    // again.
                                                    JSONArray transactionsJSONArray = response.getJSONArray("report");
                                                    if (transactionsJSONArray.length() != 0) {
                                                        int i;

                                                        // Running total. For amounts "100", "250.5" and
                                                        // "50", it goes 100.0, 350.5, 400.5.
                                                        Double totalAmount = 0.00;
                                                        addReportRow("Sl.No.", "Cust ID", "Customer Name", "Amount", true);
                                                        // Each entry has its own try, so a bad entry skips
                                                        // only that row and the loop goes on. After the
                                                        // loop, i equals the array length.
                                                        for (i = 0; i < transactionsJSONArray.length(); i++) {
                                                            try {
                                                                JSONObject transactionObj = transactionsJSONArray.getJSONObject(i);

                                                                // collectedAmount is read as a string and parsed. A
                                                                // value that does not parse throws
                                                                // NumberFormatException before the row is added.
                                                                totalAmount += Double.valueOf(transactionObj.getString("collectedAmount"));

                                                                addReportRow(String.valueOf(i + 1), transactionObj.getString("customerId"),
                                                                        transactionObj.getString("customerName"),
                                                                        transactionObj.getString("collectedAmount"), false);
                                                                // The label is rewritten after every good row. A
                                                                // total of 400.5 goes through String.valueOf and
                                                                // Float.parseFloat and shows as "₹ 400.50".
                                                                totalAmountText.setText(String.format(Locale.ENGLISH, "₹ %.2f", Float.parseFloat(String.valueOf(totalAmount))));
                                                                // The button, the print state and reportJson are
                                                                // restored only inside a successful row. If every
                                                                // row fails, they stay as they were set at click
                                                                // time.
                                                                getDailyReport.setVisibility(View.VISIBLE);
                                                                btnPrint.setClickable(true);
                                                                // The whole array goes into reportJson, including
                                                                // entries that failed to display. The print loop
                                                                // later reads every entry again.
                                                                reportJson.put("report", transactionsJSONArray);
                                                                reportJson.put("reportType", "daily");

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                        // The count comes from the loop index, not from the
                                                        // number of rows added. With three entries of which
                                                        // one failed, it still shows 3.
                                                        recordCount.setText(String.valueOf(i));
                                                    } else {
                                                        // An empty array shows a toast, a zero total and a
                                                        // count of 0. reportJson is not touched, so print
                                                        // still uses the previous report.
                                                        try {
                                                            Toast.makeText(getContext(), "No records found", Toast.LENGTH_LONG).show();
                                                            totalAmountText.setText(String.format(Locale.ENGLISH, "₹ %.2f", Float.parseFloat("0.00")));
                                                            recordCount.setText("0");
                                                            getDailyReport.setVisibility(View.VISIBLE);
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                // Network and server errors only log and make the daily button
                                // visible again. The rows area stays empty.
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    try {
                                        VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                                        error.printStackTrace();
                                        getDailyReport.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            // Adding the request starts it. The finished listener attached earlier
                            // will stop the queue afterwards.
                            queue.add(postRequest);
                        } catch (Exception e) {
                            // An exception thrown before add means no request will ever finish, so
                            // the finished listener cannot run. The queue is stopped here instead.
                            queue.stop();
                            e.printStackTrace();
                        }
                        reportLayout.setVerticalScrollBarEnabled(true);
                    } else {

                        toolbar.setTitle("Daily Report");
                        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));

                        File file = Objects.requireNonNull(getContext()).getCacheDir();
                        Cache cache = new DiskBasedCache(file, 0);
                        Network network = new BasicNetwork(new HurlStack());
                        RequestQueue queue = AppUtils.newRequestQueue(cache, network);
                        queue.addRequestFinishedListener(finished -> queue.stop());

                        reportLayout.removeAllViews();
                        btnPrint.setClickable(false);

                        startTxt.setVisibility(View.GONE);
                        enddateforagent.setVisibility(View.GONE);
                        getReport.setVisibility(View.GONE);
                        getDailyReport.setVisibility(View.INVISIBLE);
                        totalLayout.setVisibility(View.VISIBLE);

                       // The ID is copied when the button is clicked. Selecting another agent
                       // while the request runs does not change what was sent. If no agent was
                       // resolved, the value is null and the agentId key is left out.
                       String selectedAgentID=selectedAgentId;

                            JSONObject data = new JSONObject();
                            try {
                                data.put("agentId", selectedAgentID);
                                data.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
                                data.put("dailyReport", "Y");
                                data.put("agentId", selectedAgentID);
                                // Only this per-agent daily body carries considerAgentType "N".
                                // The owner-summary body omits it.
                                data.put("considerAgentType", "N");

                                Log.i(" data", String.valueOf(data));

                                JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getMobileCollectionReportUrl(), data,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {

                                                int i;
                                                synchronized (this) {

                                                    try {
                                                        // Response handling matches the owner-summary
                                                        // branch. It has the same empty-array toast, the
                                                        // same per-row try and the same count taken from the
                                                        // loop index.
                                                        JSONArray transactionsJSONArray = response.getJSONArray("report");

                                                        if (transactionsJSONArray.length() != 0) {


                                                            addReportRow("Sl.No.", "Cust ID", "Customer Name", "Amount", true);
                                                            // The total starts at zero for each response, so a
                                                            // second click does not add to an earlier total.
                                                            Double totalAmount = 0.00;
                                                            for (i = 0; i < transactionsJSONArray.length(); i++) {
                                                                try {
                                                                    JSONObject transactionObj = transactionsJSONArray.getJSONObject(i);
                                                                    totalAmount += Double.valueOf(transactionObj.getString("collectedAmount"));


                                                                    addReportRow(String.valueOf(i + 1), transactionObj.getString("customerId"),
                                                                            transactionObj.getString("customerName"),
                                                                            transactionObj.getString("collectedAmount"), false);
                                                                    totalAmountText.setText(String.format(Locale.ENGLISH, "₹ %.2f", Float.parseFloat(String.valueOf(totalAmount))));
                                                                    btnPrint.setClickable(true);
                                                                    getDailyReport.setVisibility(View.VISIBLE);
                                                                    reportJson.put("report", transactionsJSONArray);
                                                                    reportJson.put("reportType", "daily");

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            // i is declared outside the synchronized block but
                                                            // set only inside the non-empty branch, and it is
                                                            // read only there.
                                                            recordCount.setText(String.valueOf(i));
                                                        } else {
                                                            try {
                                                                Toast.makeText(getContext(), "No records found", Toast.LENGTH_LONG).show();
                                                                totalAmountText.setText(String.format(Locale.ENGLISH, "₹ %.2f", Float.parseFloat("0.00")));
                                                                recordCount.setText("0");
                                                                getDailyReport.setVisibility(View.VISIBLE);
                                                            } catch (Exception e) {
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
                                        try {
                                            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                                            error.printStackTrace();
                                            // The daily button is restored on error so that the
                                            // user can retry. The request body is rebuilt on the
                                            // next click.
                                            getDailyReport.setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                                queue.add(postRequest);
                            } catch (Exception e) {
                                queue.stop();
                                e.printStackTrace();
                            }
                            reportLayout.setVerticalScrollBarEnabled(true);
                        }
                    }

            });
        }

        // Monthly counterpart of the daily block. It differs in the date range it sends and in the
        // endpoint used by the owner-summary path.
        if (user_preference.equals("Monthly")) {
            LinearLayout agent_report_layout = (LinearLayout) view.findViewById(R.id.agent_report_layout);
            if (BillingDatabase.getPreference(getContext(), "mainAgent").equals("Y")) {
                agent_report_layout.setVisibility(View.VISIBLE);
                getReport.setVisibility(View.GONE);
            } else {
                agent_report_layout.setVisibility(View.GONE);
            }
            final Button getMonthlyReport = (Button) view.findViewById(R.id.getReport1);
            getMonthlyReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title is set for both paths before the agent check, so the per-agent
                    // path also shows "Monthly Report".
                    toolbar.setTitle("Monthly Report");
                    toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    if ("Owner Summary".equals(selectedAgentName)) {
                        toolbar.setTitle("Monthly Report");
                        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));

                        File file = Objects.requireNonNull(getContext()).getCacheDir();
                        Cache cache = new DiskBasedCache(file, 0);
                        Network network = new BasicNetwork(new HurlStack());
                        RequestQueue queue = AppUtils.newRequestQueue(cache, network);
                        queue.addRequestFinishedListener(finished -> queue.stop());

                        // Monthly requests show the date fields, so the user can pick a range for
                        // the next click.
                        reportLayout.removeAllViews();
                        totalLayout.setVisibility(View.VISIBLE);
                        startTxt.setVisibility(View.VISIBLE);
                        enddateforagent.setVisibility(View.VISIBLE);
                        getReport.setVisibility(View.GONE);
                        // The button becomes INVISIBLE until a response or error restores it,
                        // which prevents a second request while one is pending.
                        getMonthlyReport.setVisibility(View.INVISIBLE);
                        btnPrint.setClickable(false);


                        JSONObject data1 = new JSONObject();
                        try {
                            // The owner-summary path sends the logged-in agent's ID, not the
                            // spinner's selection.
                            data1.put("agentId", BillingDatabase.getPreference(getContext(), "agentId"));
                            data1.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
                            // Without a chosen start date, the current month is requested
                            if (startDate.length() == 0) {
                                // March 2024 is sent as "2024-03-01" to "2024-03-31"; the end day is
                                // the month's last day.
                                data1.put("Startdate", year + "-" + String.format(Locale.US, "%02d", month + 1) + "-01");
                                data1.put("Enddate", year + "-" + String.format(Locale.US, "%02d", month + 1) + "-" + myCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                            } else {
                                // A picked range is sent as yyyy/MM/dd with slashes, while the
                                // default range above uses dashes. If no end date was picked,
                                // endDate is null and the Enddate key is dropped.
                                data1.put("Startdate", startDate);
                                data1.put("Enddate", endDate);
                            }
                            data1.put("flag", "N");
                            // This body sends dailyReport "F" and flag "N", while the per-agent
                            // monthly path sends dailyReport "N" and no flag.
                            data1.put("dailyReport", "F");
                            Log.i(" data", String.valueOf(data1));
                            // This path posts to a hard-coded filter endpoint rather than to
                            // ApiUrls.getMobileCollectionReportUrl().
                            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, "https://api.billing.example/prod/" + "filtermobilecollectionreport", data1,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            synchronized (this) {
                                                try {

                                                    Log.i("response", response.toString());
                                                    JSONArray transactionsJSONArray = response.getJSONArray("report");

                                                    // The empty case is tested first here, the reverse
                                                    // of the daily handlers, with the same outcome: a
                                                    // toast, a zero total and a count of 0.
                                                    if (transactionsJSONArray.length() == 0) {

                                                        Toast.makeText(getContext(), "No records found", Toast.LENGTH_LONG).show();
                                                        totalAmountText.setText(String.format(Locale.ENGLISH, "₹ %.2f", Float.parseFloat("0.00")));
                                                        getMonthlyReport.setVisibility(View.VISIBLE);
                                                        recordCount.setText("0");
                                                    } else {

                                                        int i;

                                                        Double totalAmount = 0.00;
                                                        addReportRow("Sl.No.", "Cust ID", "Customer Name", "Amount", true);
                                                        for (i = 0; i < transactionsJSONArray.length(); i++) {
                                                            try {
                                                                JSONObject transactionObj = transactionsJSONArray.getJSONObject(i);

                                                                // A row whose collectedAmount does not parse is
                                                                // skipped, and the total keeps only the amounts that
                                                                // parsed.
                                                                totalAmount += Double.valueOf(transactionObj.getString("collectedAmount"));

                                                                addReportRow(String.valueOf(i + 1), transactionObj.getString("customerId"),
                                                                        transactionObj.getString("customerName"),
                                                                        transactionObj.getString("collectedAmount"), false);
                                                                totalAmountText.setText(String.format(Locale.ENGLISH, "₹ %.2f", Float.parseFloat(String.valueOf(totalAmount))));
                                                                getMonthlyReport.setVisibility(View.VISIBLE);
                                                                btnPrint.setClickable(true);
                                                                reportJson.put("report", transactionsJSONArray);
                                                                // reportType "monthly" selects the monthly title and
                                                                // row layout in the print handler.
                                                                reportJson.put("reportType", "monthly");

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                        recordCount.setText(String.valueOf(i));
                                                    }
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
                                        getMonthlyReport.setVisibility(View.VISIBLE);
                                        // Unlike the daily error handlers, the monthly ones also
                                        // show a toast asking the user to retry later.
                                        Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            queue.add(postRequest);
                        } catch (Exception e) {
                            queue.stop();
                            e.printStackTrace();
                        }
                        reportLayout.setVerticalScrollBarEnabled(true);
                    }
                    else {
                        // The per-agent monthly request uses the spinner's selectedAgentId and
                        // sends the picked dates as they are.
                        File file = Objects.requireNonNull(getContext()).getCacheDir();
                        Cache cache = new DiskBasedCache(file, 0);
                        Network network = new BasicNetwork(new HurlStack());
                        RequestQueue queue = AppUtils.newRequestQueue(cache, network);
                        queue.addRequestFinishedListener(finished -> queue.stop());

                        reportLayout.removeAllViews();
                        totalLayout.setVisibility(View.VISIBLE);
                        startTxt.setVisibility(View.VISIBLE);
                        enddateforagent.setVisibility(View.VISIBLE);
                        getReport.setVisibility(View.GONE);
                        btnPrint.setClickable(false);
                        getMonthlyReport.setVisibility(View.INVISIBLE);


//                  CREATING AND EXECUTING THE REQUEST FOR MONTHLY REPORT
                        JSONObject data = new JSONObject();
                        try {
                            // With no agent selected, the agentId key is dropped. With no start
                            // date picked, Startdate is the empty string and there is no default
                            // range.
                            data.put("agentId", selectedAgentId);
                            data.put("considerAgentType", "N");
                            data.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
                            data.put("Startdate", startDate);
                            data.put("Enddate", endDate);
                            // dailyReport "N" here, versus "F" in the owner-summary and getReport
                            // paths.
                            data.put("dailyReport", "N");
                            Log.i(" data", String.valueOf(data));
                            // The per-agent path uses the ApiUrls endpoint, not the filter
                            // endpoint of the owner-summary path.
                            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getMobileCollectionReportUrl(), data,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            synchronized (this) {
                                                try {
                                                    Log.i("response", response.toString());
                                                    JSONArray transactionsJSONArray = response.getJSONArray("report");

                                                    if (transactionsJSONArray.length() == 0) {

                                                        Toast.makeText(getContext(), "No records found", Toast.LENGTH_LONG).show();
                                                        totalAmountText.setText(String.format(Locale.ENGLISH, "₹ %.2f", Float.parseFloat("0.00")));
                                                        recordCount.setText("0");
                                                        getMonthlyReport.setVisibility(View.VISIBLE);
                                                    } else {
                                                        int i;

                                                        Double totalAmount = 0.00;
                                                        addReportRow("Sl.No.", "Cust ID", "Customer Name", "Amount", true);
                                                        for (i = 0; i < transactionsJSONArray.length(); i++) {
                                                            try {
                                                                JSONObject transactionObj = transactionsJSONArray.getJSONObject(i);

                                                                // Same per-row parsing as the other handlers:
                                                                // collectedAmount is parsed, added to the total,
                                                                // then shown as a row.
                                                                totalAmount += Double.valueOf(transactionObj.getString("collectedAmount"));

                                                                addReportRow(String.valueOf(i + 1), transactionObj.getString("customerId"),
                                                                        transactionObj.getString("customerName"),
                                                                        transactionObj.getString("collectedAmount"), false);
                                                                totalAmountText.setText(String.format(Locale.ENGLISH, "₹ %.2f", Float.parseFloat(String.valueOf(totalAmount))));
                                                                btnPrint.setClickable(true);
                                                                getMonthlyReport.setVisibility(View.VISIBLE);
                                                                reportJson.put("report", transactionsJSONArray);
                                                                reportJson.put("reportType", "monthly");
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        // Record count equals the array length, whether or
                                                        // not every row displayed.
                                                        recordCount.setText(String.valueOf(i));
                                                    }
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
                                        getMonthlyReport.setVisibility(View.VISIBLE);
                                        Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            queue.add(postRequest);
                        } catch (Exception e) {
                            queue.stop();
                            e.printStackTrace();
                        }
                        reportLayout.setVerticalScrollBarEnabled(true);
                    }
                }
            });
        }

        // A separate database instance is opened and closed around this single call, before the
        // initial request is sent.
        BillingDatabase db = new BillingDatabase(getContext());
        db.openDatabase();
        db.getEndDateCounts();
        db.close();

        // The preference is read again, so the initial request follows the same branch as the
        // button wiring above unless the value changed in between.
        user_preference = BillingDatabase.getPreference(getContext(), "type1");
        // Runs once per onCreateView with no click. It always asks for the logged-in agent's daily
        // report, whatever the spinner holds.
        if (user_preference.equals("daily")) {
            toolbar.setTitle("Daily Report");
            toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));

            File file = Objects.requireNonNull(getContext()).getCacheDir();
            Cache cache = new DiskBasedCache(file, 0);
            Network network = new BasicNetwork(new HurlStack());
            RequestQueue queue = AppUtils.newRequestQueue(cache, network);
            queue.addRequestFinishedListener(finished -> queue.stop());

            reportLayout.removeAllViews();
            // Printing stays disabled until the response stores at least one row.
            btnPrint.setClickable(false);

            startTxt.setVisibility(View.GONE);
            enddateforagent.setVisibility(View.GONE);
            getReport.setVisibility(View.GONE);
            // Unlike the click paths, this initial request does not hide or restore getReport1, so
            // that button stays usable while the request runs.
            totalLayout.setVisibility(View.VISIBLE);


            // The same body as the owner-summary daily click: agent and operator IDs from
            // preferences, with dailyReport "Y".
            JSONObject data = new JSONObject();
            try {
                data.put("agentId", BillingDatabase.getPreference(getContext(), "agentId"));
                data.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
                data.put("dailyReport", "Y");
                Log.i(" data", String.valueOf(data));

                JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getMobileCollectionReportUrl(), data,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                synchronized (this) {

                                    try {
                                        JSONArray transactionsJSONArray = response.getJSONArray("report");
                                        if (transactionsJSONArray.length() != 0) {
                                            int i;

                                            Double totalAmount = 0.00;
                                            // The header row goes in before the loop, so it is the
                                            // first child of reportLayout.
                                            addReportRow("Sl.No.", "Cust ID", "Customer Name", "Amount", true);
                                            for (i = 0; i < transactionsJSONArray.length(); i++) {
                                                try {
                                                    JSONObject transactionObj = transactionsJSONArray.getJSONObject(i);


                                                    totalAmount += Double.valueOf(transactionObj.getString("collectedAmount"));

                                                    addReportRow(String.valueOf(i + 1), transactionObj.getString("customerId"), transactionObj.getString("customerName"),
                                                            transactionObj.getString("collectedAmount"), false);
                                                    totalAmountText.setText(String.format(Locale.ENGLISH, "₹ %.2f", Float.parseFloat(String.valueOf(totalAmount))));
                                                    // The print button is re-enabled on each row that
                                                    // displays. A response whose rows all fail leaves it
                                                    // disabled.
                                                    btnPrint.setClickable(true);


                                                    reportJson.put("report", transactionsJSONArray);
                                                    reportJson.put("reportType", "daily");

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            // Count equals the array length taken from the loop
                                            // index.
                                            recordCount.setText(String.valueOf(i));
                                        } else {
                                            try {
                                                // The empty case shows a toast and zero values. The
                                                // empty catch hides any failure, for example a
                                                // missing context.
                                                Toast.makeText(getContext(), "No records found", Toast.LENGTH_LONG).show();
                                                totalAmountText.setText(String.format(Locale.ENGLISH, "₹ %.2f", Float.parseFloat("0.00")));
                                                recordCount.setText("0");
                                            } catch (Exception e) {
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    // On error this path only logs. The screen keeps the visible totals area with
                    // its layout text and no rows.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                            error.printStackTrace();
                        } catch (Exception e) {
                        }
                    }
                });
                queue.add(postRequest);
            } catch (Exception e) {
                queue.stop();
                e.printStackTrace();
            }
            reportLayout.setVerticalScrollBarEnabled(true);
        }


        // Initial monthly request on view creation. It uses the logged-in agent and sends no date
        // range.
        if (user_preference.equals("Monthly")) {
            toolbar.setTitle("Monthly Report");
            toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));

            File file = Objects.requireNonNull(getContext()).getCacheDir();
            Cache cache = new DiskBasedCache(file, 0);
            Network network = new BasicNetwork(new HurlStack());
            RequestQueue queue = AppUtils.newRequestQueue(cache, network);
            queue.addRequestFinishedListener(finished -> queue.stop());

            // The date fields are shown so that the user can pick a range and then use getReport1,
            // or getReport when visible.
            reportLayout.removeAllViews();
            totalLayout.setVisibility(View.VISIBLE);
            startTxt.setVisibility(View.VISIBLE);
            enddateforagent.setVisibility(View.VISIBLE);
            btnPrint.setClickable(false);


            JSONObject data1 = new JSONObject();
            try {
                data1.put("agentId", BillingDatabase.getPreference(getContext(), "agentId"));
                data1.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
                // Empty strings are sent explicitly here. The click paths send whatever startDate
                // and endDate hold.
                data1.put("Startdate", "");
                data1.put("Enddate", "");
                data1.put("flag", "N");
                // dailyReport "N" with flag "N", posted to the ApiUrls endpoint rather than the
                // filter endpoint.
                data1.put("dailyReport", "N");
                Log.i(" data", String.valueOf(data1));
                JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getMobileCollectionReportUrl(), data1,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                synchronized (this) {
                                    try {

                                        Log.i("response", response.toString());
                                        JSONArray transactionsJSONArray = response.getJSONArray("report");

                                        // An empty array shows a toast, a zero total and a count
                                        // of 0. reportJson remains empty, so print does nothing
                                        // until a report with rows arrives.
                                        if (transactionsJSONArray.length() == 0) {

                                            Toast.makeText(getContext(), "No records found", Toast.LENGTH_LONG).show();
                                            totalAmountText.setText(String.format(Locale.ENGLISH, "₹ %.2f", Float.parseFloat("0.00")));
                                            recordCount.setText("0");
                                        } else {
                                            int i;

                                            Double totalAmount = 0.00;
                                            addReportRow("Sl.No.", "Cust ID", "Customer Name", "Amount", true);
                                            for (i = 0; i < transactionsJSONArray.length(); i++) {
                                                try {
                                                    JSONObject transactionObj = transactionsJSONArray.getJSONObject(i);

                                                    // Each entry's amount is parsed and added. The label
                                                    // shows the running total formatted to two decimals.
                                                    totalAmount += Double.valueOf(transactionObj.getString("collectedAmount"));

                                                    addReportRow(String.valueOf(i + 1), transactionObj.getString("customerId"),
                                                            transactionObj.getString("customerName"),
                                                            transactionObj.getString("collectedAmount"), false);
                                                    totalAmountText.setText(String.format(Locale.ENGLISH, "₹ %.2f", Float.parseFloat(String.valueOf(totalAmount))));
                                                    btnPrint.setClickable(true);
                                                    reportJson.put("report", transactionsJSONArray);
                                                    reportJson.put("reportType", "monthly");

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                            // Count equals the number of entries returned.
                                            recordCount.setText(String.valueOf(i));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    // The error handler logs and shows a retry toast. There is no button to
                    // restore on this path.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        try {
                            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                            error.printStackTrace();
                            Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();

                        } catch (Exception e) {
                        }
                    }
                });
                queue.add(postRequest);
            } catch (Exception e) {
                queue.stop();
                e.printStackTrace();
            }
            reportLayout.setVerticalScrollBarEnabled(true);
        }


        // Only reachable when "mainAgent" is not "Y", since the button is hidden otherwise. It
        // always reports for the logged-in agent over the picked range.
        getReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each press builds its own cache, network and queue. The queue stops after its
                // one request finishes.
                File file = Objects.requireNonNull(getContext()).getCacheDir();
                Cache cache = new DiskBasedCache(file, 0);
                Network network = new BasicNetwork(new HurlStack());
                RequestQueue queue = AppUtils.newRequestQueue(cache, network);
                queue.addRequestFinishedListener(finished -> queue.stop());

                // Clears old rows and shows the totals and date fields. Unlike getReport1, the
                // button itself is not hidden, so repeated presses can send overlapping requests.
                reportLayout.removeAllViews();
                totalLayout.setVisibility(View.VISIBLE);
                startTxt.setVisibility(View.VISIBLE);
                enddateforagent.setVisibility(View.VISIBLE);
                btnPrint.setClickable(false);

                JSONObject data = new JSONObject();
                try {
                    data.put("agentId", BillingDatabase.getPreference(getContext(), "agentId"));
                    data.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
                    // startDate is "" and endDate is null until picked, so an unpicked range sends
                    // an empty Startdate and no Enddate key.
                    data.put("Startdate", startDate);
                    data.put("Enddate", endDate);
                    data.put("flag", "N");
                    // Uses the filter endpoint with dailyReport "F", the same as the monthly
                    // owner-summary path with a picked range.
                    data.put("dailyReport", "F");
                    Log.i(" data", String.valueOf(data));
                    JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, "https://api.billing.example/prod/" + "filtermobilecollectionreport", data,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    synchronized (this) {
                                        try {

                                            JSONArray transactionsJSONArray = response.getJSONArray("report");
                                            // Handling matches the monthly handlers. The only
                                            // difference is the header text "CustID", which has no
                                            // space.
                                            if (transactionsJSONArray.length() == 0) {

                                                Toast.makeText(getContext(), "No records found", Toast.LENGTH_LONG).show();
                                                totalAmountText.setText(String.format(Locale.ENGLISH, "₹ %.2f", Float.parseFloat("0.00")));
                                                recordCount.setText("0");
                                            } else {
                                                int i;

                                                Double totalAmount = 0.00;
                                                addReportRow("Sl.No.", "CustID", "Customer Name", "Amount", true);
                                                for (i = 0; i < transactionsJSONArray.length(); i++) {
                                                    try {
                                                        JSONObject transactionObj = transactionsJSONArray.getJSONObject(i);

                                                        // The parsed amount feeds the running total before
                                                        // the row is added, so a bad customer field after a
                                                        // good amount still counts toward the total.
                                                        totalAmount += Double.valueOf(transactionObj.getString("collectedAmount"));

                                                        addReportRow(String.valueOf(i + 1), transactionObj.getString("customerId"),
                                                                transactionObj.getString("customerName"),
                                                                transactionObj.getString("collectedAmount"), false);
                                                        totalAmountText.setText(String.format(Locale.ENGLISH, "₹ %.2f", Float.parseFloat(String.valueOf(totalAmount))));
                                                        btnPrint.setClickable(true);
                                                        reportJson.put("report", transactionsJSONArray);
                                                        // The results are stored as "monthly", so they print
                                                        // with the monthly title.
                                                        reportJson.put("reportType", "monthly");

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                                recordCount.setText(String.valueOf(i));
                                            }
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
                                // This error handler shows the retry toast but does not call
                                // printStackTrace on the error.
                                Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    queue.add(postRequest);
                } catch (Exception e) {
                    queue.stop();
                    e.printStackTrace();
                }
            }

        });


        // Prints reportJson as text in three stages: a header chunk, one chunk per entry, and a
        // footer chunk. Each chunk goes to MainActivity.printerThread as soon as it is built.
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    StringBuilder sb = new StringBuilder();
                    // lnth is the number of dashes in every separator line, 32 characters.
                    int i, lnth = 32;

                    // The operator name comes from preferences and is centered with the flag true.
                    // Every other centered line passes false.
                    sb.append(MainActivity.centerText(BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "operatorName"), true));
                    sb.append("\r\n");

                    for (i = 0; i < lnth; i++)
                        sb.append("-");
                    sb.append("\r\n");

                    // The title follows reportType. Before any report has stored rows, getString
                    // throws here, ahead of the first print call, so nothing reaches the printer.
                    if (reportJson.getString("reportType").equalsIgnoreCase("expiry")) {
                        sb.append(MainActivity.centerText("Expiry Report", false));
                        sb.append("\r\n");
                    } else if (reportJson.getString("reportType").equalsIgnoreCase("daily")) {
                        sb.append(MainActivity.centerText("Daily Report", false));
                        sb.append("\r\n");
                    } else if (reportJson.getString("reportType").equalsIgnoreCase("monthly")) {
                        sb.append(MainActivity.centerText("Monthly Report", false));
                        sb.append("\r\n");
                    }
                    // A 12-hour timestamp in the device locale, for example "02:30 PM 05-03-2024"
                    // in an English locale.
                    DateFormat df = new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.getDefault());
                    String formattedDate = df.format(new Date());
                    sb.append(MainActivity.centerText(formattedDate, false));
                    sb.append("\r\n");

                    for (i = 0; i < lnth; i++)
                        sb.append("-");
                    sb.append("\r\n");

                    MainActivity.printerThread.print(sb.toString());
                    // delete clamps its end to the current length, so passing capacity() empties
                    // the builder for the next chunk.
                    sb.delete(0, sb.capacity());

                    // Rows come from the stored array, not from the views, so entries that failed
                    // to display are printed too or stop the print if they fail again.
                    JSONArray RJA = reportJson.getJSONArray("report");
                    Float total = 0f;
                    for (i = 0; i < RJA.length(); i++) {
                        JSONObject RJO = RJA.getJSONObject(i);
                        // Expiry entries print a count and an end date. The 'Z' in the pattern is
                        // a literal, so "2024-03-05T00:00:00.000Z" is parsed in the default time
                        // zone and printed as "05-03-2024".
                        if (reportJson.getString("reportType").equalsIgnoreCase("expiry"))
                                sb.append(MainActivity.formatRightAligned(RJO.getString("count"), new SimpleDateFormat("dd-MM-yyyy", Locale.US)
                                        .format(Objects.requireNonNull(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                                                .parse(RJO.getString("endDate"))))));
                        else if (reportJson.getString("reportType").equalsIgnoreCase("daily")) {
                            // Daily and monthly entries print two lines: the customer ID, then the
                            // name with the amount formatted to two decimals.
                            sb.append("Cust ID: " + RJO.getString("customerId"));
                            sb.append("\r\n");
                            sb.append(MainActivity.formatRightAligned("Name: " + RJO.getString("customerName"), String.format(Locale.ENGLISH, "%.2f", Float.parseFloat(RJO.getString("collectedAmount")))));

                            // The printed total is summed in float from each entry, separately
                            // from the double total shown on screen.
                            total += Float.parseFloat(RJO.getString("collectedAmount"));
                        } else if (reportJson.getString("reportType").equalsIgnoreCase("monthly")) {
                            sb.append("Cust ID: " + RJO.getString("customerId"));
                            sb.append("\r\n");
                            sb.append(MainActivity.formatRightAligned("Name: " + RJO.getString("customerName"), String.format(Locale.ENGLISH, "%.2f", Float.parseFloat(RJO.getString("collectedAmount")))));

                            total += Float.parseFloat(RJO.getString("collectedAmount"));
                        }
                        sb.append("\r\n");
                        Log.i("Monthly",sb.toString());
                        // Each entry is sent on its own. If a later entry throws, the entries
                        // already sent stay printed and the footer is never sent.
                        MainActivity.printerThread.print(sb.toString());
                        sb.delete(0, sb.capacity());
                    }

                    // Totals are printed only for daily and monthly reports. An expiry report goes
                    // straight to the footer.
                    if (reportJson.getString("reportType").equalsIgnoreCase("daily") || reportJson.getString("reportType").equalsIgnoreCase("monthly")) {

                        for (i = 0; i < lnth; i++)
                            sb.append("-");
                        sb.append("\r\n");

                        sb.append(MainActivity.formatRightAligned("Total", String.format(Locale.ENGLISH, "%.2f", total)));
                        sb.append("\r\n");
                        // The transaction count is the length of the stored array, so it matches
                        // the on-screen record count.
                        sb.append(MainActivity.formatRightAligned("Transaction", String.valueOf(RJA.length())));
                        sb.append("\r\n");
                    }

                    for (i = 0; i < lnth; i++)
                        sb.append("-");
                    sb.append("\r\n");
                    // The footer names the logged-in agent from preferences.
                    sb.append(MainActivity.formatRightAligned("Generated By : ", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "agentName")));
                    sb.append("\r\n");

                    for (i = 0; i < lnth; i++)
                        sb.append("-");
                    sb.append("\r\n");
                    sb.append(MainActivity.centerText("Thank You", false));
                    // The three trailing line breaks end the last chunk after "Thank You".
                    sb.append("\r\n\r\n\r\n");
                    MainActivity.printerThread.print(sb.toString());
                } catch (Exception e) {
                    // Any failure ends printing at that point, and earlier chunks are not taken
                    // back.
                    e.printStackTrace();
                }
            }
        });

        // The view is returned unattached, and the requests started above fill it when their
        // responses arrive.
        return view;
    }
}
