/*
 * Shows a customer's set-top box packs and package log, and submits one activation request per
 * pending pack. onCreateView inflates the layout and warns when the stored "status" preference is
 * not "Active". It then queues two POSTs on a shared RequestQueue: one for the active packs, which
 * are listed with a total price looked up in the local BillingDatabase, and one for log rows with
 * flag "B". The apply button checks status and edit permission again, then posts flag "A". Each
 * returned row becomes an activatepackage request on its own short-lived queue. An empty flag "A"
 * result, or a failed flag "A" call, replaces this fragment with PaymentCollectionFragment2 for
 * the same customer.
 */
package app.nxt.update;

import com.android.volley.VolleyLog;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.billing.db.ApiUrls;
import app.billing.db.BillingDatabase;
import app.billing.db.CableDbHelper;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class RenewChannelFragment extends Fragment {

    /**
     * Customer record given at construction. Its "customerId" is sent in the active-packs request.
     * If the no-argument constructor was used, it stays null: building that request then throws,
     * the catch prints the error, and the request is never queued.
     */
    public JSONObject customerJson;
    /**
     * Local pack rows that match activePacks. They are filled when the active-packs reply arrives
     * and are used to draw the active-packs table.
     */
    public JSONArray packRows;
    /**
     * Row from the flag "A" reply that is currently being turned into an activation payload. Each
     * loop pass overwrites it, so after the loop it holds the last row.
     */
    public JSONObject currentPack;
    /**
     * The "active_pac" array from the server. It stays null until the active-packs reply arrives,
     * and the apply handler reads it again to look up local pack rows.
     */
    public JSONArray activePacks;

    public LinearLayout activePacksLayout, logLayout;
    public int index = 0;
    public TextView packPriceView;
    /**
     * Queue built by hand for each created view. It carries both load requests and the flag "A"
     * request, and onDestroyView stops it and clears it.
     */
    private RequestQueue mRequestQueue1;

    /**
     * Adds one bold header row, then one row per entry. Only the first ten characters of "date"
     * are kept, so a value such as "YYYY-MM-DDThh:mm" shows as "YYYY-MM-DD". An entry that lacks a
     * field, or whose date is shorter than ten characters, throws; it is printed and skipped, and
     * the remaining entries still get rows.
     */
    public static void populateLogRows(RenewChannelFragment context, JSONArray rows, LinearLayout logLinearLayout, Boolean packs) {
        String name;
        // These header texts match the checks in addLogRow, so all three header cells are drawn
        // bold.
        context.addLogRow("Date", "Status", logLinearLayout, "Channel Name");
        for (int i = 0; i < rows.length(); i++) {
            try {
                JSONObject obj = rows.getJSONObject(i);
                name = obj.getString("date");
                name = name.substring(0, 10);
                String triggerType = obj.getString("id");
                String name1 = obj.getString("status");
                String channels = obj.getString("subs_desc");
                context.addLogRow(name, name1, logLinearLayout, channels);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one horizontal row with the cells in the order pack name, type, price. Each cell has
     * width 0 and weight 1 inside a weight sum of 3, so each gets one third of the row width. A
     * cell is bold only when it holds the literal text its check looks for: "Channel Name" for
     * type, "SL.NO" for pack name, "Price" for price. With the header call in populatePackRows,
     * only the price cell matches. The method is synchronized on the fragment, and only the pack
     * name and price cells get padding.
     */
    @SuppressLint("SetTextI18n")
    public final synchronized void addPackRow(String type, String price, LinearLayout tableLayout, String packName) {
        TextView typeTV = new TextView(getContext());
        TextView priceTV = new TextView(getContext());
        TextView packNameTV = new TextView(getContext());

        packNameTV.setPadding((int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding));
        priceTV.setPadding((int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding));

        LinearLayout tableRow = new LinearLayout(getContext());
        tableRow.setOrientation(LinearLayout.HORIZONTAL);
        tableRow.setWeightSum(3.0f);

        typeTV.setText(type);
        typeTV.setLayoutParams(new LinearLayout.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        typeTV.setGravity(Gravity.CENTER);
        if (type.equals("Channel Name")) {
            typeTV.setTypeface(null, Typeface.BOLD);
        }

        packNameTV.setText(packName);
        packNameTV.setLayoutParams(new LinearLayout.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        packNameTV.setGravity(Gravity.CENTER);
        if (packName.equals("SL.NO")) {
            packNameTV.setTypeface(null, Typeface.BOLD);
        }

        priceTV.setText(price);
        priceTV.setLayoutParams(new LinearLayout.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        priceTV.setGravity(Gravity.CENTER);
        if (price.equals("Price")) {
            priceTV.setTypeface(null, Typeface.BOLD);
        }

        tableRow.addView(packNameTV);
        tableRow.addView(typeTV);
        tableRow.addView(priceTV);
        tableLayout.addView(tableRow);
    }

    /**
     * Adds a header row, then one row per pack from "packType", "packTotalPrice" and "packName". A
     * pack missing any of the four read fields is printed and skipped.
     */
    public static void populatePackRows(RenewChannelFragment context, JSONArray rows, LinearLayout packsLayout, Boolean packs) {
        context.addPackRow("Type", "Price", packsLayout, "Channel Name");
        for (int i = 0; i < rows.length(); i++) {
            try {
                JSONObject obj = rows.getJSONObject(i);
                String triggerType = obj.getString("packId");
                String name1 = obj.getString("packType");
                String name2 = obj.getString("packTotalPrice");
                String channels = obj.getString("packName");
                context.addPackRow(name1, name2, packsLayout, channels);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same three-equal-column layout as addPackRow, with cells in the order channel name, date,
     * status. A cell is bold when it equals its header text, which marks the header row added by
     * populateLogRows.
     */
    public final synchronized void addLogRow(String date, String status, LinearLayout tableLayout, String packName) {
        TextView dateTV = new TextView(getContext());
        TextView statusTV = new TextView(getContext());
        TextView packNameTV = new TextView(getContext());

        packNameTV.setPadding((int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding));
        statusTV.setPadding((int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding));

        LinearLayout tableRow = new LinearLayout(getContext());
        tableRow.setOrientation(LinearLayout.HORIZONTAL);
        tableRow.setWeightSum(3.0f);

        dateTV.setText(date);
        dateTV.setLayoutParams(new LinearLayout.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        dateTV.setGravity(Gravity.CENTER);
        if (date.equals("Date")) {
            dateTV.setTypeface(null, Typeface.BOLD);
        }

        packNameTV.setText(packName);
        packNameTV.setLayoutParams(new LinearLayout.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        packNameTV.setGravity(Gravity.CENTER);
        if (packName.equals("Channel Name")) {
            packNameTV.setTypeface(null, Typeface.BOLD);
        }

        statusTV.setText(status);
        statusTV.setLayoutParams(new LinearLayout.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        statusTV.setGravity(Gravity.CENTER);
        if (status.equals("Status")) {
            statusTV.setTypeface(null, Typeface.BOLD);
        }

        tableRow.addView(packNameTV);
        tableRow.addView(dateTV);
        tableRow.addView(statusTV);
        tableLayout.addView(tableRow);
    }

    /**
     * Read from the fragment found under the tag "renew_channel_BRDS", to hand the customer on to
     * PaymentCollectionFragment2.
     */
    public JSONObject getCustomerJson() {
        return customerJson;
    }

    /**
     * Android needs a public no-argument constructor to re-create a fragment. A fragment made this
     * way has no customer record.
     */
    public RenewChannelFragment() {
    }

    public RenewChannelFragment(JSONObject customerJson) {
        this.customerJson = customerJson;
    }

    /**
     * Every view wired here is captured by the listeners below, so each callback updates the views
     * of the layout inflated in this call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_modify_packs1, container, false);

        Button printButton = (Button) v.findViewById(R.id.printPacksButton);
        Button applyButton = (Button) v.findViewById(R.id.applyPacksButton);

        EditText startDate = (EditText) v.findViewById(R.id.startdate);
        EditText endDate = (EditText) v.findViewById(R.id.end_date);

        Button showActivePacksButton = (Button) v.findViewById(R.id.activePacksButton);
        packPriceView = (TextView) v.findViewById(R.id.pack_price);

        // The check only warns. Setup continues and both load requests are still sent; the apply
        // handler repeats the check before changing anything.
        if (!BillingDatabase.getPreference(getContext(), "status").equals("Active")) {

            if (getActivity() != null) {
                // The empty click handler leaves dismissal to the dialog's default button
                // behaviour. Without cancelable, the user must press Okay.
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setTitle("Error")
                        .setMessage("InActive SetupBox Cannot be Modified.")
                        .setCancelable(false)
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                Log.e("Status", "InActive");

            }
        }

        // The active-packs card is only made visible by the button. Rows are still added to its
        // layout when the reply arrives, even while it is hidden.
        CardView activePacksCardView = (CardView) v.findViewById(R.id.activePacksCardView);
        activePacksLayout = (LinearLayout) v.findViewById(R.id.activePacksLinearLayout);

        CardView logCardView = (CardView) v.findViewById(R.id.log);
        logLayout = (LinearLayout) v.findViewById(R.id.logLinearLayout);

        showActivePacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                activePacksCardView.setVisibility(View.VISIBLE);
            }
        });

        // A disk cache with a maximum size of 0 keeps nothing between requests. The hand-made
        // queue must be started before it will process anything it is given.
        Cache cache1 = new DiskBasedCache(Objects.requireNonNull(getContext()).getCacheDir(), 0);
        Network network1 = new BasicNetwork(new HurlStack());
        mRequestQueue1 = new RequestQueue(cache1, network1);
        mRequestQueue1.start();
        JSONObject data1 = new JSONObject();


        try {
            data1.put("customerId", customerJson.getString("customerId"));
            data1.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
            data1.put("stbId", BillingDatabase.getPreference(getContext(), "stbId"));
            Log.e("Active Packs Request", data1.toString());
            // Request payload carries the customer, operator and box ids. Both replies and errors
            // are delivered on the main thread by Volley, so the views can be touched directly.
            Request collectionReportRequest1 = new JsonObjectRequest(Request.Method.POST, ApiUrls.getActivePacksUrl(), data1, new Response.Listener() {
                @Override
                @SuppressLint("DefaultLocale")
                public void onResponse(Object response1) {
                    JSONObject activePacksResponse = (JSONObject) response1;

                    // This locks the anonymous listener object, not the fragment, so it only
                    // orders work within this one listener.
                    synchronized (this) {
                        try {
                            Log.i("Active Packs Response", activePacksResponse.toString());

                            // The database is opened here and closed before the rows are drawn. A
                            // JSON error between open and close skips the close.
                            BillingDatabase database = new BillingDatabase(getContext());
                            database.openDatabase();

                            activePacks = activePacksResponse.getJSONArray("active_pac");
                            database.getAllChannelPacks();
                            // Total price of the active packs, computed by the database helper
                            // from the ids in activePacks.
                            Double packPrice = database.sumPackTotalPrice(activePacks);

                            // "%.2f" in the device locale, so 349.5 becomes "349.50", or "349,50"
                            // where a comma is the decimal mark.
                            packPriceView.setText(String.format("%.2f", packPrice));

                            packRows = database.getChannelPacksByIds(activePacks);

                            database.close();

                            populatePackRows(RenewChannelFragment.this, packRows, activePacksLayout, true);
                            applyButton.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {

                // Failure only logs and shows a toast. The pack table stays empty and the apply
                // button stays as the layout defines it.
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        String err = "Error (Collection Report API) : ";
                        VolleyLog.e(err, error.getMessage());

                        Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mRequestQueue1.add(collectionReportRequest1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Second load request, on the same queue. Flag "B" with the box id returns the log rows
        // shown in the log table.
        JSONObject data = new JSONObject();
        final String postUrl = "https://api.example/prod/get-package-master-sms";

        try {

            data.put("stb_id", BillingDatabase.getPreference(getContext(), "stbId"));
            data.put("flag", "B");

            Log.e("request111", data.toString());

            Request myReq = new JsonObjectRequest(Request.Method.POST, postUrl, data, new Response.Listener() {

                @Override
                @SuppressLint("DefaultLocale")
                public void onResponse(Object response) {
                    JSONObject rs = (JSONObject) response;
                    synchronized (this) {
                        try {
                            Log.i("res1111", rs.toString());

                            JSONArray jsonResponse;

                            // Getting a writable database lets the helper create or upgrade its
                            // schema to version 40 if needed. The database is then closed without
                            // any read or write.
                            CableDbHelper dbHelper = new CableDbHelper(getContext(), "com.mb.sp.cableguy.mobica40.db", null, 40);
                            SQLiteDatabase db = dbHelper.getWritableDatabase();

                            jsonResponse = rs.getJSONArray("data");

                            db.close();
                            populateLogRows(RenewChannelFragment.this, jsonResponse, logLayout, false);
                            // Print and apply buttons are only revealed once log rows have been
                            // added, or alongside the active-packs reply.
                            printButton.setVisibility(View.VISIBLE);
                            applyButton.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        String err = "Error (Collection Report API) : ";
                        VolleyLog.e(err, error.getMessage());

                        Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mRequestQueue1.add(myReq);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // All work in this handler sits inside one try, so a failure anywhere, including a null
        // preference, is printed and the click has no further effect.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {

                BillingDatabase database = new BillingDatabase(getContext());
                database.openDatabase();

                JSONArray packRows = database.getChannelPacksByIds(activePacks);
                database.close();

                // Status is read again at click time, because the preference may have changed
                // since the view was created.
                if (!BillingDatabase.getPreference(getContext(), "status").equals("Active")) {

                    if (getActivity() != null) {
                        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                .setMessage("Only Active Users Pack Can be Modified.")
                                .setCancelable(false)
                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                        Log.e("Status", "InActive");

                    }
                } else {
                    Log.i("Status", "Active");

                    // Only the exact string "false" blocks editing. Any other stored value lets
                    // the pack request go ahead.
                    if (!BillingDatabase.getPreference(null, "editPermission").equals("false")) {

                        JSONObject packServiceData = new JSONObject();
                        final String packServiceURL = "https://api.example/prod/get-package-master-sms";

                        // Flag "A" with the agent id asks the same endpoint for the rows that
                        // should be activated now.
                        packServiceData.put("stb_id", BillingDatabase.getPreference(getContext(), "stbId"));
                        packServiceData.put("agent_id", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "agentId"));
                        packServiceData.put("flag", "A");

                        Request packServiceRequest = new JsonObjectRequest(Request.Method.POST, packServiceURL, packServiceData, new Response.Listener() {
                            @Override
                            public void onResponse(Object response111) {
                                JSONObject packServiceResponse = (JSONObject) response111;

                                synchronized (this) {
                                    try {

                                        // A reply without a "data" array throws here and is only
                                        // printed: no activation is sent and no navigation
                                        // happens.
                                        JSONArray data = packServiceResponse.getJSONArray("data");
                                        Log.e("before", packServiceResponse.toString());
                                        if (data.length() != 0) {
                                            try {

                                                for (int i = 0; i < data.length(); i++) {
                                                    // Each row is turned into an activatepackage payload
                                                    // from its "mode", "lco_code", "pack_type",
                                                    // "prod_id" and "stb_number" fields, plus fixed
                                                    // client and key values.
                                                    currentPack = data.getJSONObject(i);

                                                    JSONObject activationData = new JSONObject();
                                                    activationData.put("mode", currentPack.getString("mode"));
                                                    activationData.put("client", "EXAMPLECLIENT");
                                                    activationData.put("apikey", "YOUR_API_KEY");
                                                    activationData.put("sms_lcocode", currentPack.getString("lco_code"));
                                                    activationData.put("pkgtype", currentPack.getString("pack_type"));
                                                    activationData.put("pkgcode", currentPack.getString("prod_id"));
                                                    activationData.put("smart_card_no", currentPack.getString("stb_number"));

                                                    // Log a copy without the API key.
                                                    JSONObject loggedData = new JSONObject(activationData.toString());
                                                    loggedData.remove("apikey");
                                                    Log.e("BRDS", loggedData.toString());

                                                    String agentId = BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "agentId");

                                                    // Each row gets its own queue. It is not tied to the
                                                    // fragment, so onDestroyView does not stop
                                                    // activations already sent.
                                                    Cache cache11 = new DiskBasedCache(Objects.requireNonNull(getContext()).getCacheDir(), 0);
                                                    Network network11 = new BasicNetwork(new HurlStack());
                                                    RequestQueue mRequestQueue11 = new RequestQueue(cache11, network11);
                                                    mRequestQueue11.start();
                                                    // The finished listener fires once the single
                                                    // request ends, after success or after the last
                                                    // retry fails, and stops that queue's dispatchers.
                                                    mRequestQueue11.addRequestFinishedListener(finished -> mRequestQueue11.stop());

                                                    // The host comes from the "cableguy.smsServiceHost"
                                                    // system property, with a built-in default, over
                                                    // plain HTTP. Success goes to SubmitResponseOwner
                                                    // with the agent id, this payload and the whole row
                                                    // array; failure goes to ErrorDialogListener.
                                                    Request myReq = new JsonObjectRequest(Request.Method.POST, "http://" + System.getProperty("cableguy.smsServiceHost", "203.0.113.11") + "/sms_client_service/Service1.svc/activatepackage", activationData, new SubmitResponseOwner(RenewChannelFragment.this, agentId, activationData, data), new ErrorDialogListener(RenewChannelFragment.this));
                                                    // Volley adds timeout times multiplier on each
                                                    // retry, so with multiplier 1 the timeout doubles.
                                                    // The 50 s start becomes 100 s, 200 s, and so on
                                                    // across up to five retries.
                                                    myReq.setRetryPolicy(new DefaultRetryPolicy(50000, 5, 1.0f));
                                                    mRequestQueue11.add(myReq);
                                                    myReq.setRetryPolicy(new DefaultRetryPolicy(50000, 5, 1.0f));
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            try {
                                                Toast.makeText(getContext(), "No records found", Toast.LENGTH_LONG).show();
                                                // Navigation finds this screen by its tag to get the
                                                // customer. If no fragment has that tag, or the
                                                // fragment manager is gone, the exception is dropped
                                                // silently and the screen stays as it is.
                                                RenewChannelFragment paymentCollectionFragment2 = (RenewChannelFragment) RenewChannelFragment.this.getFragmentManager().findFragmentByTag("renew_channel_BRDS");
                                                FragmentManager fm = RenewChannelFragment.this.getFragmentManager();
                                                FragmentTransaction ft = fm.beginTransaction();
                                                // Replacing the container keeps the customer record
                                                // on the next screen, which is registered under the
                                                // tag "PaymentCollectionPage".
                                                ft.replace(R.id.main_activity_customer_fragment, new PaymentCollectionFragment2(paymentCollectionFragment2.getCustomerJson()), "PaymentCollectionPage");
                                                ft.commit();
                                            } catch (Exception g) {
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
                                    String err = "Error (Collection Report API) : ";
                                    VolleyLog.e(err, error.getMessage());
                                    error.printStackTrace();

                                    // A failed flag "A" request leaves this screen in the same way
                                    // an empty result does, without showing any message.
                                    RenewChannelFragment paymentCollectionFragment2 = (RenewChannelFragment) RenewChannelFragment.this.getFragmentManager().findFragmentByTag("renew_channel_BRDS");
                                    FragmentManager fm = RenewChannelFragment.this.getFragmentManager();
                                    FragmentTransaction ft = fm.beginTransaction();
                                    ft.replace(R.id.main_activity_customer_fragment, new PaymentCollectionFragment2(paymentCollectionFragment2.getCustomerJson()), "PaymentCollectionPage");
                                    ft.commit();
                                } catch (Exception e) {
                                }
                            }
                        });
                        // Same retry policy as each activation: a 50 s first timeout that doubles
                        // on each of up to five retries.
                        packServiceRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, 1.0f));
                        mRequestQueue1.add(packServiceRequest);
                        packServiceRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, 1.0f));
                    } else {

                        if (getActivity() != null) {
                            // Shown only when the stored editPermission is exactly "false", and
                            // only while the fragment is attached to an activity.
                            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                    .setTitle("Error")
                                    .setMessage("You Don't have Permission to Modify the Pack.")
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();

                        }
                    }
                }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        // Stopping the queue halts its dispatchers, so load requests and the flag "A" request
        // still waiting are no longer processed after the view is gone. Clearing the field lets a
        // later onCreateView build a new queue.
        if (mRequestQueue1 != null) {
            mRequestQueue1.stop();
            mRequestQueue1 = null;
        }
        super.onDestroyView();
    }

}
