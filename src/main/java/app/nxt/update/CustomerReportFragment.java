/*
 * Shows a customer list for the logged-in agent. onCreateView builds a one-off Volley queue and
 * posts the agent id, operator id and a stored end-date preference. For each entry of the returned
 * c_report array it appends a three-column row to reportLayout through addReportRow. The date
 * fields, totals, report button and print button are hidden, so the visible screen is that list
 * alone. The queue is kept in mReportQueue and stopped in onDestroyView. The print handler formats
 * reportJson for the printer thread, reading its reportType and report entries; onCreateView only
 * sets reportJson to an empty object.
 */
package app.nxt.update;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.billing.db.BillingDatabase;
import app.billing.db.CableDbHelper;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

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

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerReportFragment extends Fragment {

    /**
     * Containers looked up in onCreateView. reportLayout gets one horizontal row per addReportRow
     * call, so both are null until the view is created.
     */
    public LinearLayout totalLayout,reportLayout;
    /**
     * Report data read by the print handler. It is replaced with an empty object each time
     * onCreateView runs.
     */
    public JSONObject reportJson;
    /**
     * Queue created in onCreateView and kept here so onDestroyView can stop it and drop the
     * reference.
     */
    private RequestQueue mReportQueue;
    /**
     * Android's fragment manager needs a public no-argument constructor to re-create the fragment.
     */
    public CustomerReportFragment()
    {

    }

    /**
     * Builds one row of three equal-width TextViews and appends it to fragment.reportLayout.
     * header makes all three cells bold. The right cell always gets a click listener built from
     * the fragment, its text and custNum, including on the header row. The fragment must be
     * attached and reportLayout already set, because this reads getContext and getResources. right
     * must not be null because of the equals check below.
     */
    public static void addReportRow(CustomerReportFragment fragment, String left, String center, String right, Boolean header, String custNum) {
        // Locks on the fragment instance, so concurrent callers append whole rows one at a time
        // rather than interleaving views.
        synchronized (fragment) {

            TextView leftTextview = new TextView(fragment.getContext());
            TextView centerTextview = new TextView(fragment.getContext());
            TextView rightTextview = new TextView(fragment.getContext());
            leftTextview.setPadding((int) fragment.getResources().getDimension(R.dimen.textViewPadding), (int) fragment.getResources().getDimension(R.dimen.textViewPadding), (int) fragment.getResources().getDimension(R.dimen.textViewPadding), (int) fragment.getResources().getDimension(R.dimen.textViewPadding));
            centerTextview.setPadding((int) fragment.getResources().getDimension(R.dimen.textViewPadding), (int) fragment.getResources().getDimension(R.dimen.textViewPadding), (int) fragment.getResources().getDimension(R.dimen.textViewPadding), (int) fragment.getResources().getDimension(R.dimen.textViewPadding));
            // The right cell has no end padding, so its text can reach the row's edge.
            rightTextview.setPadding((int) fragment.getResources().getDimension(R.dimen.textViewPadding), (int) fragment.getResources().getDimension(R.dimen.textViewPadding), 0, (int) fragment.getResources().getDimension(R.dimen.textViewPadding));

            LinearLayout ll = new LinearLayout(fragment.getContext());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            int weightSum=3;
            // With a weight sum of 3 and a weight of 1 on each cell, the row splits into thirds.
            ll.setWeightSum(weightSum);

            leftTextview.setText(left);
            // A width of 0 with weight 1 lets the LinearLayout give the cell its share of the
            // width by weight alone, ignoring text length.
            leftTextview.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            leftTextview.setGravity(Gravity.CENTER);

            centerTextview.setText(center);
            centerTextview.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            centerTextview.setGravity(Gravity.START | Gravity.END);

            rightTextview.setText(right);
            rightTextview.setOnClickListener(new CallOrManageClickListener(fragment, right, custNum));

            rightTextview.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            rightTextview.setGravity(Gravity.START | Gravity.END);

            if (header) {
                leftTextview.setTypeface(leftTextview.getTypeface(), Typeface.BOLD);
                centerTextview.setTypeface(centerTextview.getTypeface(), Typeface.BOLD);
                rightTextview.setTypeface(rightTextview.getTypeface(), Typeface.BOLD);

            }
            leftTextview.setTextColor(Color.BLACK);
            centerTextview.setTextColor(Color.BLACK);

            // Exact match on "Phone". The header row passes that text, so it stays black. Every
            // other right cell, such as a phone number, becomes bold dark blue. A data row whose
            // phone value is literally "Phone" would also stay black.
            if (right.equals("Phone")){
                rightTextview.setTextColor(fragment.getResources().getColor(R.color.black));
            }else{
                rightTextview.setTextColor(fragment.getResources().getColor(R.color.light_blue_900));
                rightTextview.setTypeface(rightTextview.getTypeface(),Typeface.BOLD);
            }


            ll.addView(leftTextview);
            ll.addView(centerTextview);
            ll.addView(rightTextview);



            // Views must be added on the UI thread. The only caller here is the Volley response
            // listener, which this queue delivers on the main thread.
            fragment.reportLayout.addView(ll);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Stops the per-view queue's dispatcher threads and nulls the field, so a second call does
     * nothing.
     */
    @Override
    public void onDestroyView() {
        if (mReportQueue != null) {
            mReportQueue.stop();
            mReportQueue = null;
        }
        super.onDestroyView();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {

        // If the container already holds more than one child, its first child is removed before
        // inflating; with one child or none, nothing is removed. container must be non-null here.
        if(container.getChildCount()>1)
            container.removeViewAt(0);

        // Inflated without attaching (false), so the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        Toolbar tool = view.findViewById(R.id.toolbar1);
        tool.setTitle("Customer Information");
        tool.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));


        // The layout is shared with other reports and holds agent-report, date, total and button
        // controls. This screen hides all of them.
        LinearLayout agentReportLayout = view.findViewById(R.id.agent_report_layout);
        agentReportLayout.setVisibility(View.GONE);
        reportLayout = view.findViewById(R.id.reportLinearLayout);
        totalLayout = view.findViewById(R.id.totalLinearLayout);
        final EditText startdate = view.findViewById(R.id.startdate);
        final EditText enddate = view.findViewById(R.id.enddateforagent);
        totalLayout.setVisibility(View.GONE);
        startdate.setVisibility(View.GONE);
        enddate.setVisibility(View.GONE);

        LinearLayout totalLayout1 = view.findViewById(R.id.totalLinearLayout1);
        totalLayout1.setVisibility(View.GONE);

        TextView totalAmountCollected = view.findViewById(R.id.TotalAmountCollected);
        final Button printButton = view.findViewById(R.id.printReport);
        printButton.setVisibility(View.GONE);

        final Button getReport = view.findViewById(R.id.getReport);


        // Starts empty each time the view is built; nothing in this method fills it.
        reportJson = new JSONObject();


        // Hidden here, so the date pickers below are wired up but not reachable on this screen.
        getReport.setVisibility(View.GONE);

        // Read when the start-date dialog opens and updated when a date is picked, so reopening
        // the dialog starts at the last choice.
        final Calendar myCalendar = Calendar.getInstance();

       final DatePickerDialog.OnDateSetListener startDate = new DatePickerDialog.OnDateSetListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker's monthOfYear and Calendar.MONTH are both zero-based, so the value is
                // stored unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Two-digit day, month and year separated by slashes, with US locale digits.
                String myFormat = "dd/MM/yy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                startdate.setText(sdf.format(myCalendar.getTime()));

            }

        };

        startdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(Objects.requireNonNull(getContext()), startDate, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                Log.i("startdate",""+myCalendar);
            }
        });

        // A separate calendar, so the end-date picker remembers its own last choice apart from the
        // start date.
        final Calendar myCalendar1 = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener endDate = new DatePickerDialog.OnDateSetListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar1.set(Calendar.YEAR, year);
                myCalendar1.set(Calendar.MONTH, monthOfYear);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd/MM/yy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                enddate.setText(sdf.format(myCalendar1.getTime()));

            }

        };

        enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(Objects.requireNonNull(getContext()), endDate, myCalendar1
                        .get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                        myCalendar1.get(Calendar.DAY_OF_MONTH)).show();
                Log.i("enddate",""+myCalendar1);
            }
        });

        Context context = getContext();
        SQLiteOpenHelper cableDbHelper = new CableDbHelper(context,"com.mb.sp.cableguy.mobica40.db",null,40);
        // Opening and closing the database lets the helper create or upgrade it.
        try {
            // If opening fails, the exception is not caught by this try and leaves onCreateView.
            SQLiteDatabase db = cableDbHelper.getWritableDatabase();
            db.close();
        } finally {
        }

        // The preference result is compared with equals, so it must not be null for "type". For
        // expiry, this clears any rows and hides the same controls again. The print button ends up
        // clickable in this branch.
        if (BillingDatabase.getPreference(getContext(), "type").equals("expiry")) {
            printButton.setClickable(false);
            reportLayout.removeAllViews();
            totalLayout.setVisibility(View.GONE);
            startdate.setVisibility(View.GONE);
            enddate.setVisibility(View.GONE);
            getReport.setVisibility(View.GONE);
            printButton.setClickable(true);
        }

        // Sends the report to MainActivity.printerThread in separate print calls: a header with
        // operator name, report title and current time; one call per entry of reportJson's report
        // array; then a footer with an optional total and the agent name. The fields read depend
        // on reportType. A missing key or an unparsable date throws and stops printing there,
        // after earlier parts were already sent.
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    StringBuilder builder = new StringBuilder();
                    builder.append(MainActivity.centerText(BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "operatorName"), true)).append("\r\n");
                    // Each separator in this handler is 32 dashes, the same count used by every
                    // loop below.
                    for (int i = 0; i < 32; i++) {
                        builder.append("-");
                    }

                    builder.append("\r\n");


                    // A reportType other than expiry, daily or monthly adds no title line, but
                    // printing continues.
                    if (reportJson.getString("reportType").equalsIgnoreCase("expiry")) {
                        builder.append(MainActivity.centerText("Expiry Report", false)).append("\r\n");

                    } else if (reportJson.getString("reportType").equalsIgnoreCase("daily")) {
                        builder.append(MainActivity.centerText("Daily Report", false)).append("\r\n");
                    } else if (reportJson.getString("reportType").equalsIgnoreCase("monthly")) {
                        builder.append(MainActivity.centerText("Monthly Report", false)).append("\r\n");
                    }

                    // hh with aaa gives a 12-hour clock with an AM/PM marker, formatted in the
                    // device locale.
                    builder.append(MainActivity.centerText(new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.getDefault()).format(new Date()), false)).append("\r\n");

                    for (int i = 0; i < 32; i++) {
                        builder.append("-");
                    }

                    builder.append("\r\n");

                    MainActivity.printerThread.print(builder.toString());

                    // Empties the builder for reuse. Capacity is at least the length, and delete
                    // clamps the end to the length, so all text is removed.
                    builder.delete(0, builder.capacity());

                    JSONArray reportArray = reportJson.getJSONArray("report");
                    // Running total for daily and monthly only. For example, amounts 100.50 and
                    // 49.75 sum to 150.25, printed with two decimals.
                    float amount = 0;
                    for (int i = 0; i < reportArray.length(); i++) {

                        JSONObject jsonLineItemObject = reportArray.getJSONObject(i);
                        if (reportJson.getString("reportType").equalsIgnoreCase("expiry")) {
                            String left = jsonLineItemObject.getString("count");
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat fromUser = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // The Z in the pattern is a literal, so the timestamp is read in the
                            // device's default zone. It is formatted in that same zone, so the
                            // printed dd-MM-yyyy day matches the day in the string.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);


                            Date date1 = dateFormat.parse(jsonLineItemObject.getString("endDate"));
                            String right1 = fromUser.format(Objects.requireNonNull(date1));
                            builder.append(MainActivity.formatRightAligned(left, right1));
                        } else if (reportJson.getString("reportType").equalsIgnoreCase("daily")) {
                            // collectedAmount is parsed twice: once for the two-decimal line and
                            // once for the total. A non-numeric value throws
                            // NumberFormatException, which the catch below does not list.
                            builder.append(MainActivity.formatRightAligned(jsonLineItemObject.getString("customerName"), String.format(Locale.ENGLISH, "%.2f", Float.parseFloat(jsonLineItemObject.getString("collectedAmount")))));
                            amount += Float.parseFloat(jsonLineItemObject.getString("collectedAmount"));
                        } else if (reportJson.getString("reportType").equalsIgnoreCase("monthly")) {
                            builder.append(MainActivity.formatRightAligned(jsonLineItemObject.getString("customerName"), String.format(Locale.ENGLISH, "%.2f", Float.parseFloat(jsonLineItemObject.getString("collectedAmount")))));
                            amount += Float.parseFloat(jsonLineItemObject.getString("collectedAmount"));

                        }

                        // Each entry gets its own line and print call, then the builder is emptied
                        // again.
                        builder.append("\r\n");

                        MainActivity.printerThread.print(builder.toString());

                        builder.delete(0, builder.capacity());
                    }
                    // Only daily and monthly print a total, since expiry entries carry no amount.
                    if (reportJson.getString("reportType").equalsIgnoreCase("daily") || reportJson.getString("reportType").equalsIgnoreCase("monthly")) {
                        for (int i = 0; i < 32; i++) {
                            builder.append("-");
                        }
                        builder.append("\r\n");
                        builder.append(MainActivity.formatRightAligned("Total", String.format(Locale.ENGLISH, "%.2f", amount))).append("\r\n");
                    }
                    for (int i = 0; i < 32; i++) {
                        builder.append("-");
                    }
                    builder.append("\r\n");

                    // Agent name comes from the stored agentName preference.
                    builder.append(MainActivity.formatRightAligned("Generated By : ", BillingDatabase.getPreference((Objects.requireNonNull(getContext())), "agentName"))).append("\r\n");

                    for (int i = 0; i < 32; i++) {
                        builder.append("-");
                    }
                    // Three trailing line breaks end the printout after the closing text.
                    builder.append("\r\n").append(MainActivity.centerText("Thank You", false)).append("\r\n\r\n\r\n");

                    MainActivity.printerThread.print(builder.toString());

                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
            }
        });


        File cacheDir = Objects.requireNonNull(getContext()).getCacheDir();
        // A zero-byte disk cache means responses are effectively not cached. This queue is created
        // per view and stopped when the view is destroyed.
        Cache cache = new DiskBasedCache(cacheDir, 0);
        HurlStack stack = new HurlStack();
        Network network = new BasicNetwork(stack);
        // A RequestQueue built with this constructor delivers responses on the main thread, so the
        // listeners below can touch views.
        RequestQueue mRequestQueue = new RequestQueue(cache, network);
        mRequestQueue.start();
        // Stored so onDestroyView can stop it.
        mReportQueue = mRequestQueue;
        final RequestQueue finalMRequestQueue = mRequestQueue;

        JSONObject data = new JSONObject();

        try {
            // Request body of three stored preferences: agent id, operator id and an end date sent
            // as pre_end_date.
            data.put("agent_id", BillingDatabase.getPreference(getContext(), "agentId"));
            data.put("operator_id", BillingDatabase.getPreference(getContext(), "operatorId"));
            data.put("pre_end_date", BillingDatabase.getPreference(getContext(), "end_date_view"));

            Log.i(" data",""+data);

            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST,"https://billing-api.example/prod/mobile-cust-report-based-on-stb", data,
                    new Response.Listener<JSONObject>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onResponse(JSONObject response) {
                            // display response
                            synchronized (this) {
                                try {
                                    Log.i("response", response.toString());
                                    // If c_report is missing, getJSONArray throws; the outer catch
                                    // logs it and no rows or toast appear.
                                    JSONArray rows = response.getJSONArray("c_report");
                                    if(rows.length()==0){
                                        Toast.makeText(getContext(),"No records found",Toast.LENGTH_LONG).show();
                                    }else {
                                        JSONObject jsonObject;
                                        // The header is added only when there are rows. Its
                                        // custNum, "CUST_NUM", reaches the click listener on the
                                        // Phone cell.
                                        addReportRow(CustomerReportFragment.this, "CUSTOMER ID", "Name", "Phone", true, "CUST_NUM");
                                        for (int i = 0; i < rows.length(); i++) {
                                            // Per-row try: a row missing CUSTOMER_ID, NAME, PHONE
                                            // or CUST_NUM is skipped, and later rows still appear.
                                            try {
                                                jsonObject = rows.getJSONObject(i);

                                                addReportRow(CustomerReportFragment.this, jsonObject.getString("CUSTOMER_ID"), jsonObject.getString("NAME"), jsonObject.getString("PHONE"), false, jsonObject.getString("CUST_NUM"));

                                                // Set for each row that was added; if every row
                                                // fails, this never runs.
                                                printButton.setClickable(true);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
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
                        // Logs and shows a toast; no rows are added on error. Any exception raised
                        // while doing so is ignored.
                        VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                        error.printStackTrace();
                        Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();


                    } catch (Exception e)

                    {

                    }
                }
            }
            );

            // add it to the RequestQueue

            finalMRequestQueue.add(getRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }



        // Returned before the request completes; rows are appended later when the response
        // arrives.
        return view;
    }
}
