/*
 * Shows an expiry report as a table and prints it. onCreateView hides the date fields and total
 * rows, then posts agent_id and operator_id from preferences to the expiry-report endpoint. Each
 * item of the reply's stb_report array becomes a row through addReportRow, and the array is kept
 * in rp with reportType expiry. The print button reads rp back and sends a header, the item lines,
 * an optional total and a footer to MainActivity.printerThread. Printing before a successful reply
 * finds no reportType in rp, so it throws inside the handler and prints nothing.
 */
package app.nxt.update;

import static app.billing.db.BillingDatabase.getPreference;

import android.app.DatePickerDialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import app.billing.db.CableDbHelper;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import androidx.core.content.ContextCompat;
import app.util.AppUtils;

/**
 * Fragment whose table rows and print data both come from the one POST made in onCreateView; rp is
 * the state the two share.
 */
public class ReportFragment extends Fragment {
    /**
     * reportLayout receives one horizontal row per addReportRow call; totalLayout and
     * secondTotalLayout are looked up in onCreateView and hidden there.
     */
    public LinearLayout reportLayout, totalLayout, secondTotalLayout;
    /**
     * Filled by the response listener with the report array and its type, and read by the print
     * handler. It is replaced by an empty object on each onCreateView, so data from an earlier
     * view is dropped.
     */
    public JSONObject rp;
    /**
     * Appends one row to reportLayout with four cells: count, preEndDate, totalPaid, and an icon
     * cell whose click goes to an ImageClickListener built with preEndDate. It creates and adds
     * views, so it must run on the main thread after onCreateView has set reportLayout. With flag
     * true the three text cells are bold, as used for the header row.
     */
    public static void addReportRow(ReportFragment reportFragment, String count, String preEndDate, String totalPaid, String ed, Boolean flag)
    {
        synchronized (reportFragment) {
        TextView tv_count = new TextView(reportFragment.getContext());
        TextView tv_endDate = new TextView(reportFragment.getContext());
        TextView tv_totalPaid = new TextView(reportFragment.getContext());
        ImageView tv_ed = new ImageView(reportFragment.getContext());

        // All four cells get the same padding on every side, read from the textViewPadding
        // dimension and truncated to whole pixels.
        tv_count.setPadding((int)reportFragment.getResources().getDimension(R.dimen.textViewPadding),
                (int)reportFragment.getResources().getDimension(R.dimen.textViewPadding),
                (int)reportFragment.getResources().getDimension(R.dimen.textViewPadding),
                (int)reportFragment.getResources().getDimension(R.dimen.textViewPadding));
        tv_endDate.setPadding((int)reportFragment.getResources().getDimension(R.dimen.textViewPadding),
                (int)reportFragment.getResources().getDimension(R.dimen.textViewPadding),
                (int)reportFragment.getResources().getDimension(R.dimen.textViewPadding),
                (int)reportFragment.getResources().getDimension(R.dimen.textViewPadding));
        tv_totalPaid.setPadding((int)reportFragment.getResources().getDimension(R.dimen.textViewPadding),
                (int)reportFragment.getResources().getDimension(R.dimen.textViewPadding),
                (int)reportFragment.getResources().getDimension(R.dimen.textViewPadding),
                (int)reportFragment.getResources().getDimension(R.dimen.textViewPadding));
        tv_ed.setPadding((int)reportFragment.getResources().getDimension(R.dimen.textViewPadding),
                (int)reportFragment.getResources().getDimension(R.dimen.textViewPadding),
                (int)reportFragment.getResources().getDimension(R.dimen.textViewPadding),
                (int)reportFragment.getResources().getDimension(R.dimen.textViewPadding));

        LinearLayout linearLayout = new LinearLayout(reportFragment.getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The weights add up to this sum: count 1, end date 2, third column 1 and icon 1. With
        // zero widths, the end date takes 2/5 of the row and each other cell takes 1/5.
        linearLayout.setWeightSum(5f);

        tv_count.setText(count);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        tv_count.setLayoutParams(params1);
        tv_count.setGravity(Gravity.CENTER);

        tv_endDate.setText(preEndDate);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
        tv_endDate.setLayoutParams(params3);
        // the header row ("Action") gets no eye icon
        if(!ed.equals("Action")){
            tv_ed.setImageResource(R.drawable.eye);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        tv_ed.setLayoutParams(params);
        tv_ed.setOnClickListener(new ImageClickListener(reportFragment,preEndDate));
        tv_endDate.setGravity(Gravity.START | Gravity.END);

        tv_totalPaid.setText(totalPaid);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        tv_totalPaid.setLayoutParams(params2);
        tv_totalPaid.setGravity(Gravity.START | Gravity.END);

        // Only the text cells change typeface; the icon cell looks the same in header and data
        // rows.
        if (flag) {
            tv_count.setTypeface(tv_count.getTypeface(), Typeface.BOLD);
            tv_endDate.setTypeface(tv_endDate.getTypeface(), Typeface.BOLD);
            tv_totalPaid.setTypeface(tv_totalPaid.getTypeface(), Typeface.BOLD);
        }
        tv_count.setTextColor(Color.BLACK);
        tv_endDate.setTextColor(Color.BLACK);
        tv_totalPaid.setTextColor(Color.BLACK);
        linearLayout.addView(tv_count);
        linearLayout.addView(tv_endDate);
        linearLayout.addView(tv_totalPaid);

        linearLayout.addView(tv_ed);
        // Each row is added at the end, so rows appear in call order: header first, then the items
        // in array order.
        reportFragment.reportLayout.addView(linearLayout);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the container already holds more than one child, its first child is removed before
        // inflating. The inflated view is not attached here because attachToRoot is false.
        if(container.getChildCount()>1)
            container.removeViewAt(0);
        View rootView = inflater.inflate(R.layout.fragment_report, container, false);
        final Toolbar toolbar = rootView.findViewById(R.id.toolbar1);
        toolbar.setTitle("Expiry Report");
        Context context = getContext();
        // Removes the single_data_view key from the app's private preferences while holding a lock
        // on the BillingDatabase class. apply writes the change asynchronously, and any failure is
        // only logged.
        synchronized (BillingDatabase.class) {
            try {
                context.getSharedPreferences("com.mb.sp.cableguy40", Context.MODE_PRIVATE).edit().remove("single_data_view").apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(),R.color.white));

        // The agent section, both date fields, the get button and both total rows are hidden,
        // leaving only the table and the print button.
        LinearLayout linryayt = rootView.findViewById(R.id.agent_report_layout);
        linryayt.setVisibility(View.GONE);
        reportLayout = rootView.findViewById(R.id.reportLinearLayout);
        totalLayout = rootView.findViewById(R.id.totalLinearLayout);
        secondTotalLayout = rootView.findViewById(R.id.totalLinearLayout1);
        secondTotalLayout.setVisibility(View.GONE);
        final EditText _start_date = rootView.findViewById(R.id.startdate);
        final EditText _end_date = rootView.findViewById(R.id.enddateforagent);
        totalLayout.setVisibility(View.GONE);
        _start_date.setVisibility(View.GONE);
        _end_date.setVisibility(View.GONE);
        final TextView tv_total_amt = rootView.findViewById(R.id.TotalAmountCollected);
        final Button printReport = rootView.findViewById(R.id.printReport);
        final Button getReport = rootView.findViewById(R.id.getReport);
        rp = new JSONObject();

        getReport.setVisibility(View.GONE);

        // The start and end pickers each keep their own Calendar, which seeds the dialog with the
        // last chosen date and then takes the new one. monthOfYear is zero-based like
        // Calendar.MONTH, so it is stored unchanged.
        final Calendar startCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date_satrt = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                startCalendar.set(Calendar.YEAR, year);
                startCalendar.set(Calendar.MONTH, monthOfYear);
                startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // The field shows two-digit day, month and year joined by slashes, formatted with
                // the US locale so the output does not follow the device language.
                String myFormat = "dd/MM/yy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                _start_date.setText(sdf.format(startCalendar.getTime()));


            }

        };

        _start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(Objects.requireNonNull(getContext()), date_satrt, startCalendar
                        .get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                        startCalendar.get(Calendar.DAY_OF_MONTH))
                        .show();
                Log.i("startdate", String.valueOf(startCalendar));
            }
        });

        final Calendar endCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date_end = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                endCalendar.set(Calendar.YEAR, year);
                endCalendar.set(Calendar.MONTH, monthOfYear);
                endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "dd/MM/yy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                _end_date.setText(sdf.format(endCalendar.getTime()));
            }

        };

        _end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new DatePickerDialog(Objects.requireNonNull(getContext()), date_end, endCalendar
                        .get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
                        endCalendar.get(Calendar.DAY_OF_MONTH))
                        .show();
                Log.i("enddate", String.valueOf(endCalendar));
            }
        });

        // When the type1 preference is expiry, the table is cleared and the same fields are hidden
        // again. setClickable(false) and setClickable(true) run back to back, so the print button
        // ends up clickable.
        String type = getPreference(getContext(),"type1");
        if (type.equals("expiry")) {
            printReport.setClickable(false);
            reportLayout.removeAllViews();
            totalLayout.setVisibility(View.GONE);
            _start_date.setVisibility(View.GONE);
            _end_date.setVisibility(View.GONE);
            getReport.setVisibility(View.GONE);
            printReport.setClickable(true);
        }

        // The queue uses a disk cache in the app cache directory with a 0-byte limit. A listener
        // stops the queue once a request finishes, which here is the one expiry request added
        // below.
        File cacheDir = Objects.requireNonNull(getContext()).getCacheDir();
        DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
        HurlStack stack = new HurlStack();
        BasicNetwork network = new BasicNetwork(stack);
        RequestQueue requestQueue = AppUtils.newRequestQueue(cache, network);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

        // If building the body or the request throws, the exception is only logged and nothing is
        // sent, so the table stays empty and rp stays without data.
        JSONObject data = new JSONObject();
        try {
            data.put("agent_id", getPreference(getContext(), "agentId"));
            data.put("operator_id", getPreference(getContext(), "operatorId"));
            Log.i(" data", String.valueOf(data));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.POST, "https://api.example/prod/expiry-report", data, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            synchronized (this) {
                                try {
                                    Log.i("response", jsonObject.toString());
                                    // A missing stb_report key throws and is logged. An empty
                                    // array only shows a toast, leaving rp without reportType, so
                                    // printing does nothing.
                                    JSONArray daily_report = jsonObject.getJSONArray("stb_report");
                                    if (daily_report.length() == 0) {
                                        Toast.makeText(getContext(), "No records found", Toast.LENGTH_LONG).show();
                                    } else {
                                        // The bold header row is added once, before any item, and
                                        // only when the array is non-empty.
                                        addReportRow(ReportFragment.this, "Count", "End Date", "Days Away", "Action", true);
                                        for (int i = 0; i < daily_report.length(); i++) {
                                            try {
                                                JSONObject rep_obj = daily_report.getJSONObject(i);
                                                // Each item must have COUNT, PRE_END_DATE and DAYS.
                                                // An item missing one is logged and skipped, while
                                                // later items still load. DAYS fills the third
                                                // column.
                                                addReportRow(ReportFragment.this, rep_obj.getString("COUNT"), rep_obj.getString("PRE_END_DATE"), rep_obj.getString("DAYS"), "view", false);
                                                printReport.setClickable(true);
                                                // rp receives the whole array, not only the rows
                                                // that displayed, so printing reads the same items
                                                // as the reply.
                                                rp.put("report", daily_report);
                                                rp.put("reportType","expiry");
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
                        public void onErrorResponse(VolleyError u) {
                            try {
                                // A network or server error is logged and a toast asks the user to
                                // retry later; no row is added and rp gets no data.
                                VolleyLog.e("Error (Collection Report API) : ", u.getMessage());
                                u.printStackTrace();
                                Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                            }
                        }
                    });
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Opening a writable database makes the helper create or upgrade the file to version 40;
        // the returned handle is not kept.
        SQLiteOpenHelper dbHelper = new CableDbHelper(getContext(), "com.mb.sp.cableguy.mobica40.db", null,
                40);
        try {
            dbHelper.getWritableDatabase();
        } finally {
        }

        // Builds the printout from rp in a set order: header, item lines, optional total, then
        // footer. Separators are 32 dashes and every line ends with CR LF.
        printReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    StringBuilder printerData = new StringBuilder();
                    printerData.append(MainActivity.centerText(getPreference(Objects.requireNonNull(getContext()), "operatorName"), true));
                    printerData.append("\r\n");
                    for (int i = 0; i < 32; i++) {
                        printerData.append("-");
                    }
                    printerData.append("\r\n");
                    // The title follows rp's reportType, compared without case: expiry, daily or
                    // monthly. Any other value prints no title line.
                    if (rp.getString("reportType").equalsIgnoreCase("expiry")) {
                        printerData.append(MainActivity.centerText("Expiry Report", false));
                        printerData.append("\r\n");
                    } else if (rp.getString("reportType").equalsIgnoreCase("daily")) {
                        printerData.append(MainActivity.centerText("Daily Report", false));
                        printerData.append("\r\n");
                    } else if (rp.getString("reportType").equalsIgnoreCase("monthly")) {
                        printerData.append(MainActivity.centerText("Monthly Report", false));
                        printerData.append("\r\n");
                    }
                    // The print time uses a 12-hour clock with an AM/PM marker, formatted in the
                    // device's default locale.
                    printerData.append(MainActivity.centerText(new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.getDefault())
                            .format(new Date()), false));
                    printerData.append("\r\n");
                    for (int i = 0; i < 32; i++) {
                        printerData.append("-");
                    }
                    printerData.append("\r\n");
                    MainActivity.printerThread.print(printerData.toString());
                    // Passing capacity as the end clears the builder, because delete cuts an end
                    // past the current length down to that length.
                    printerData.delete(0, printerData.capacity());
                    JSONArray report = rp.getJSONArray("report");
                    float total = 0.0f;
                    // each report line is sent to the printer on its own
                    for (int i = 0; i < report.length(); i++) {
                        JSONObject rep_obj = report.getJSONObject(i);
                        new SimpleDateFormat("yyyy-MM-dd");
                        new SimpleDateFormat("dd-MM-yyyy");
                        // PRE_END_DATE is read for every report type, so daily and monthly items
                        // also need it or printing stops here.
                        String endDate = rep_obj.getString("PRE_END_DATE");
                        if (rp.getString("reportType").equalsIgnoreCase("expiry")) {
                            // Expiry lines are built from COUNT and the end date through
                            // formatRightAligned, and they add nothing to total.
                            printerData.append(MainActivity.formatRightAligned(rep_obj.getString("COUNT"), endDate));
                        } else if (rp.getString("reportType").equalsIgnoreCase("daily")) {
                            // Daily and monthly lines show customerName with collectedAmount at
                            // two decimals and add the amount to total. For example, amounts 150
                            // and 49.5 print as 150.00 and 49.50 and give a total of 199.50. A
                            // non-numeric amount throws and ends printing.
                            printerData.append(MainActivity.formatRightAligned(rep_obj.getString("customerName"),
                                    String.format(Locale.ENGLISH, "%.2f", Float.parseFloat(rep_obj.getString("collectedAmount")))));
                            total += Float.parseFloat(rep_obj.getString("collectedAmount"));
                        } else if (rp.getString("reportType").equalsIgnoreCase("monthly")) {
                            printerData.append(MainActivity.formatRightAligned(rep_obj.getString("customerName"),
                                    String.format(Locale.ENGLISH, "%.2f", Float.parseFloat(rep_obj.getString("collectedAmount")))));
                            total += Float.parseFloat(rep_obj.getString("collectedAmount"));
                        }
                        printerData.append("\r\n");
                        MainActivity.printerThread.print(printerData.toString());
                        printerData.delete(0, printerData.capacity());
                    }
                    // Only daily and monthly reports get a separator and a Total line; expiry goes
                    // straight to the footer.
                    if (rp.getString("reportType").equalsIgnoreCase("daily") || rp.getString("reportType").equalsIgnoreCase("monthly")) {
                        for (int i = 0; i < 32; i++) {
                            printerData.append("-");
                        }
                        printerData.append("\r\n");
                        printerData.append(MainActivity.formatRightAligned("Total", String.format(Locale.ENGLISH, "%.2f", total)));
                        printerData.append("\r\n");
                    }
                    for (int i = 0; i < 32; i++) {
                        printerData.append("-");
                    }
                    printerData.append("\r\n");
                    // The footer names the agent from the agentName preference, then a thank-you
                    // line, and ends with three line breaks, all sent in one print call.
                    printerData.append(MainActivity.formatRightAligned("Generated By : ", getPreference(Objects.requireNonNull(getContext()), "agentName")));
                    printerData.append("\r\n");
                    for (int i = 0; i < 32; i++) {
                        printerData.append("-");
                    }
                    printerData.append("\r\n");
                    printerData.append(MainActivity.centerText("Thank You", false));
                    printerData.append("\r\n\r\n\r\n");
                    Log.i("print", printerData.toString());
                    MainActivity.printerThread.print(printerData.toString());
                } catch (Exception e) {
                    // Any JSON, number-format or null-context error stops printing at that point;
                    // parts already sent to the printer stay printed.
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    /**
     * Only defers to Fragment. Views, the request and the handlers are all created in
     * onCreateView, so each new view repeats the request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
