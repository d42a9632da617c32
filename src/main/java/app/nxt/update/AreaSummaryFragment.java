/*
 * Shows a per-area table of customer counts and pending amounts for the current agent.
 * onCreateView inflates the layout and clears the table. It then posts agentId and operatorId,
 * read from stored preferences, to a summary endpoint through a one-off Volley queue, and returns
 * the view at once. When the response arrives later, the listener adds a bold header row and one
 * row per result through addSummaryRow, and fills the two total text views from pendingTotal and
 * customerCountTotal. A failed request only produces a toast.
 */
package app.nxt.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import app.billing.db.CableDbHelper;
import app.util.AppUtils;
import androidx.core.content.ContextCompat;

public class AreaSummaryFragment extends Fragment {

    /**
     * Table body: addSummaryRow appends every row here, and onCreateView clears it before the
     * request is sent.
     */
    public LinearLayout reportLayout;
    /**
     * Holds the totals row. It is hidden while the view is set up and shown again just before the
     * request goes out.
     */
    public LinearLayout totalLayout;
    public Toolbar toolbar;
    /**
     * Running totals of one response; each response starts them again from zero.
     */
    public float pendingTotal;
    /**
     * Kept as a float because it is summed with Float.parseFloat and cast to int only for display,
     * so counts of 12 and 30 show as 42.
     */
    public float customerCountTotal;

    public AreaSummaryFragment() {
    }

    /**
     * Builds one three-column row of area, count and amount, appends it to reportLayout, and bolds
     * all three cells when isHeader is true. It locks on the fragment, so rows from different
     * callers are added one at a time. Any exception, such as a null context after the fragment is
     * detached, is swallowed and that row is simply not added.
     */
    public static void addSummaryRow(AreaSummaryFragment fragment, String areaName, String customerCount, String amount, Boolean isHeader) {
        synchronized (fragment) {
            try {
                TextView areaText = null;
                TextView customerCountText = null;
                TextView amountText = null;
                LinearLayout rowLayout = null;
                areaText = new TextView(fragment.getContext());
                customerCountText = new TextView(fragment.getContext());
                amountText = new TextView(fragment.getContext());
                // The count cell gets no right padding, while the area and amount cells are padded
                // on all four sides.
                customerCountText.setPadding((int) fragment.getResources().getDimension(R.dimen.textViewPadding),
                        (int) fragment.getResources().getDimension(R.dimen.textViewPadding), 0,
                        (int) fragment.getResources().getDimension(R.dimen.textViewPadding));
                areaText.setPadding((int) fragment.getResources().getDimension(R.dimen.textViewPadding),
                        (int) fragment.getResources().getDimension(R.dimen.textViewPadding),
                        (int) fragment.getResources().getDimension(R.dimen.textViewPadding),
                        (int) fragment.getResources().getDimension(R.dimen.textViewPadding));
                amountText.setPadding((int) fragment.getResources().getDimension(R.dimen.textViewPadding),
                        (int) fragment.getResources().getDimension(R.dimen.textViewPadding),
                        (int) fragment.getResources().getDimension(R.dimen.textViewPadding),
                        (int) fragment.getResources().getDimension(R.dimen.textViewPadding));

                rowLayout = new LinearLayout(fragment.getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Each cell below has width 0 and weight 3, so the three weights fill the sum of 9
                // and each column takes a third of the row width.
                rowLayout.setWeightSum(9);

                customerCountText.setText(customerCount);
                customerCountText.setLayoutParams(new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 3f));
                customerCountText.setGravity(Gravity.START | Gravity.END);


                areaText.setText(areaName);
                areaText.setLayoutParams(new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 3f));
                areaText.setGravity(Gravity.START | Gravity.END);

                amountText.setText(amount);
                amountText.setLayoutParams(new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 3f));
                amountText.setGravity(Gravity.START | Gravity.END);

                // isHeader is a Boolean, so a null argument throws while unboxing here, and the
                // catch below drops the row.
                if (isHeader) {
                    // if header row, make text bold
                    areaText.setTypeface(areaText.getTypeface(), Typeface.BOLD);
                    amountText.setTypeface(amountText.getTypeface(), Typeface.BOLD);
                    customerCountText.setTypeface(amountText.getTypeface(), Typeface.BOLD);
                }

                // Setting black font color
                areaText.setTextColor(Color.BLACK);
                customerCountText.setTextColor(Color.BLACK);
                amountText.setTextColor(Color.BLACK);


                // The order of addView sets the column order on screen: area, count, amount. This
                // matches the header labels passed in by the response handler.
                rowLayout.addView(areaText);
                rowLayout.addView(customerCountText);
                rowLayout.addView(amountText);

                fragment.reportLayout.addView(rowLayout);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes only the first child, and only when the container holds two or more; with zero
        // or one child the container is left as it is.
        if (container.getChildCount() > 1)
            container.removeViewAt(0);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_areasummary, container, false);

        // Initializing fields
        this.toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("Area Summary");
        this.reportLayout = (LinearLayout) rootView.findViewById(R.id.reportLinearLayout);
        totalLayout = (LinearLayout) rootView.findViewById(R.id.totalLinearLayout);

        Context context = getContext();
        BillingDatabase billingDatabase = new BillingDatabase(context);
        billingDatabase.openDatabase();
        billingDatabase.getAgentNames();
        billingDatabase.getAgentIds();
        billingDatabase.getAgents();

        // Hiding total row
        totalLayout.setVisibility(View.GONE);


        Context context1 = getContext();
        CableDbHelper dbHelper = new CableDbHelper(context1, "com.mb.sp.cableguy.mobica40.db", null, 40);
        try {
            SQLiteDatabase writable = dbHelper.getWritableDatabase();
            try {
                writable.close();
            } catch (Throwable x2) {
                throw x2;
            }
        } catch (Throwable f) {
            throw f;
        }

        int titleTextColor = ContextCompat.getColor(getContext(), R.color.white);
        this.toolbar.setTitleTextColor(titleTextColor);

        TextView totalAmountCollectedTextView = (TextView) rootView.findViewById(R.id.TotalAmountCollected);
        TextView totalCustomerCollectedTextView = (TextView) rootView.findViewById(R.id.TotalC);

        // Setup the Volley Request Queue
        Context context2 = getContext();
        // Throws a NullPointerException here, before any request is built, if the fragment has no
        // context.
        Objects.requireNonNull(context2);
        DiskBasedCache myCache = new DiskBasedCache(context2.getCacheDir(), 0);
        BasicNetwork myNetwork = new BasicNetwork(new HurlStack());
        RequestQueue coreRequestQueue = AppUtils.newRequestQueue(myCache, myNetwork);
        // Stops the queue as soon as a request finishes, on success or error, so this queue serves
        // only the one summary request added below.
        coreRequestQueue.addRequestFinishedListener(finished -> coreRequestQueue.stop());

        // Setting endpoint for Post request
        String agentWiseEndpoint = "https://api.example/prod/mobile-agentareasummary";

        // Clears rows from any earlier response. The header row is added only later, and only when
        // the results are non-empty.
        reportLayout.removeAllViews();
        totalLayout.setVisibility(View.VISIBLE);

        JSONObject params = new JSONObject();
        // Any exception while building params or the request lands in the outer catch, so in that
        // case no request is added.
        try {
            // Populating param with agentId an operatorId Data
            params.put("agentId", BillingDatabase.getPreference(getContext(), "agentId"));
            params.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
            Log.i(" data", String.valueOf(params));

            // Request a JSON response from the provided URL
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, agentWiseEndpoint, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Locks on the anonymous listener, not on the fragment, so it only serializes
                    // calls made to this one listener.
                    synchronized (this) {
                        try {
                            Log.e("response", response.toString());
                            try {
                                // Populating table with entries
                                JSONArray rows;
                                // A missing or non-array results field throws a JSONException,
                                // which is caught below. The table then stays empty and the total
                                // texts keep whatever they showed before.
                                rows = response.getJSONArray("results");

                                // array length check
                                if (rows.length() != 0) {
                                    AreaSummaryFragment.addSummaryRow(AreaSummaryFragment.this, "AREA", "Customer Count", "Pending Amount", true);
                                    // Totals restart at zero for each response, so a second
                                    // response replaces the earlier totals instead of adding to
                                    // them.
                                    AreaSummaryFragment.this.pendingTotal = 0;
                                    AreaSummaryFragment.this.customerCountTotal = 0;
                                    // Populating new rows from response data
                                    for (int i = 0; i < rows.length(); i++) {
                                        try {
                                            JSONObject row = rows.getJSONObject(i);
                                            // Each amount is added before its row is drawn. If a
                                            // later field of that row fails, the catch skips the
                                            // row, but the amounts already added stay in the
                                            // totals. Example: pending values "150.5" and "49.5"
                                            // give a pendingTotal of 200.0.
                                            AreaSummaryFragment.this.pendingTotal += Float.parseFloat(row.getString("pending"));
                                            AreaSummaryFragment.this.customerCountTotal += Float.parseFloat(row.getString("cust_count"));
                                            AreaSummaryFragment.addSummaryRow(AreaSummaryFragment.this, row.getString("AREA"), row.getString("cust_count"),
                                                    row.getString("pending"), false);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    // String.valueOf of a float always shows a decimal part, so
                                    // the amount shows as 200.0. The count is cast to int first,
                                    // so 42.0 shows as 42.
                                    totalAmountCollectedTextView.setText(String.valueOf(AreaSummaryFragment.this.pendingTotal));
                                    totalCustomerCollectedTextView.setText(String.valueOf((int) AreaSummaryFragment.this.customerCountTotal));
                                } else {
                                    // array length = 0
                                    try {
                                        // With an empty results array no header row is drawn and
                                        // only the amount total is set to "0"; the customer count
                                        // text keeps its layout value.
                                        Toast.makeText(AreaSummaryFragment.this.getContext(), "No records found", Toast.LENGTH_LONG).show();
                                        totalAmountCollectedTextView.setText("0");
                                    } catch (Exception q) {
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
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
                        // Logs before showing the toast, so the error is recorded even if the
                        // toast fails; any such failure is swallowed.
                        VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                        error.printStackTrace();
                        Toast.makeText(AreaSummaryFragment.this.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {

                    }
                }
            });

            // Add the request to the RequestQueue
            coreRequestQueue.add(jsonRequest);
        } catch (Exception e) {
            // Reached only when building params or the request threw. The queue has to be stopped
            // here because the finish listener never fires for a request that was never added.
            coreRequestQueue.stop();
            e.printStackTrace();
        }

        reportLayout.setVerticalScrollBarEnabled(true);

        // The view is returned before the response arrives; rows appear later, when the callback
        // adds them to reportLayout.
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
