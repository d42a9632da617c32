/*
 * Shows one customer's billing screen for taking a payment and connects it to the app's other
 * customer actions. onCreateView first fills the shared customerDetails object from the local
 * billing database and writes it into the views. A server fetch queued before that load later
 * overwrites the same object and stores the fresh billing figures back in the local database.
 * Click handlers read customerDetails and stored preferences when tapped, to send a payment link,
 * print the last bill, or swap in other fragments for packs, channels, boxes, edits and history.
 * The collect button goes to PayButtonListener with the input views, the picker's calendar and the
 * current month value.
 */
package app.nxt.update;

import com.android.volley.VolleyLog;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.billing.db.ApiUrls;
import app.billing.db.BillingDatabase;
import app.billing.db.CableDbHelper;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mb.sp.cableguyV2.JavaClass.getlocation;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are public, and the fragment instance itself is handed to PayButtonListener and
 * PaymentLinkResponseListener, so that state is reachable from those listeners as well as from the
 * handlers built in onCreateView.
 */
public class PaymentCollectionFragment2 extends Fragment {
    /**
     * Holds the rows returned by getCustomerById for the passed customer. Only the last row's
     * values survive in customerDetails, because every row writes the same keys.
     */
    public JSONArray customerRecords;
    /**
     * Shared by the local load, the server response and every click handler. Each source
     * overwrites keys instead of merging, so whichever ran last supplies the values. Only the
     * local load sets stb_ID, and only the server response sets permanent_bal.
     */
    public JSONObject customerDetails = new JSONObject();
    /**
     * Assigned from the server response's endDate for each item processed, and stays null until
     * that response has been handled.
     */
    public String endDate;
    /**
     * Assigned from the server response together with endDate, and stays null until that response
     * has been handled.
     */
    public String baseBillAmount;
    /**
     * Built in onCreateView with a title and message; onCreateView itself never calls show on it.
     */
    public ProgressDialog progressDialog;
    /**
     * permanentBalance comes from the server response and picks the opening-balance or discount
     * row. formattedEndDate is set when the stored end date parses, and it is printed on the last
     * bill when no date was picked.
     */
    public String customerId, tempLabel, tempValue, tempMessage, permanentBalance, formattedEndDate, tempNote, tempRemark;

    /**
     * In this declaration only paymentLinkData has an initializer, so customer stays null unless
     * the one-argument constructor sets it.
     */
    public JSONObject customer, paymentLinkData = new JSONObject();

    /**
     * Android recreates fragments through a public no-argument constructor. An instance made this
     * way has no customer, so each customer lookup in onCreateView throws and lands in one of its
     * catch blocks.
     */
    public PaymentCollectionFragment2() {
    }

    /**
     * Stores the customer whose customerId keys both the server fetch and the local lookup. The
     * same object is passed on to the history, complaint, edit, pack, channel and box fragments
     * opened from this screen.
     */
    public PaymentCollectionFragment2(JSONObject customer) {
       this.customer=customer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Builds the screen in a fixed order: the detail toggle and date picker, the server fetch, the
     * link and offline handling, the local load, then the click handlers and displayed amounts.
     * Nested try blocks mean a failure in the local data stage shows a retry toast and skips the
     * remaining wiring, while the view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (container.getChildCount() > 1) {
            /* The container already holds one child view, so if it has more than one, remove the first before inflating. */
            container.removeViewAt(0);
        }
        // attachToRoot is false, so the inflated tree is returned to the fragment manager instead
        // of being added to container here.
        View view = inflater.inflate(R.layout.fragment_payment_collection, container, false);
        try {
            // Captured once and reused inside dialogs and preference checks in several handlers,
            // so those handlers keep using the context from creation time even when tapped later.
            final Context context = getContext();
            ProgressBar progressBar2;
            ProgressBar progressBar3;
            TextView textView ;
            // String.valueOf prints null instead of throwing when no customer was given, so this
            // log line runs in every case.
            Log.i("Customer Details", String.valueOf(customer));
            try {
                // progressBar2 is handed to PayButtonListener. progressBar3 takes the place of the
                // send-link row while a payment link request is out.
                progressBar2 = view.findViewById(R.id.progress_circular4);
                progressBar3 = view.findViewById(R.id.progress_circular5);
                textView = view.findViewById(R.id.click_here);
                ImageView imageView=view.findViewById(R.id.type_arrow);

                CardView cardView=view.findViewById(R.id.tran_details);
                // The toggle decides its state from the label's current text. The layout must
                // start with exactly "click for more details" for the first tap to expand the
                // card; any other starting text makes the first tap collapse it.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Expanding shows the transaction card and the up arrow, and swaps the
                        // label so the next tap takes the else branch.
                        if(textView.getText().toString().equals("click for more details")){
                            textView.setText("click for less details");
                            cardView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(R.drawable.up);
                        }else{
                            textView.setText("click for more details");
                            cardView.setVisibility(View.GONE);
                            imageView.setImageResource(R.drawable.down);

                        }

                    }
                });


                // Title and message are set up front so the dialog is ready. Nothing in this
                // method shows or dismisses it.
                progressDialog = new ProgressDialog(context);
                progressDialog.setTitle("Loading..");
                progressDialog.setMessage("PleaseWait");

                Spinner paymentMethodSpinner = (Spinner) view.findViewById(R.id.paymentMethodSpinner);
                // Calendar.MONTH counts from 0, so one is added to give 1 for January through 11
                // for November, and December is taken modulo 12 as 0. The monthId checks further
                // down compare monthId % 12 against this value.
                final int currentMonth = (Calendar.getInstance().get(Calendar.MONTH) + 1) % 12;
                // The five labels fill the spinner in this order, so position 0 is Cash and
                // position 4 is Net Banking. The spinner itself is passed to PayButtonListener.
                ArrayList<String> items = new ArrayList<>();
                items.add("Cash");
                items.add("Cheque");
                items.add("UPI");
                items.add("Card");
                items.add("Net Banking");
                ArrayAdapter<String> dataAdapter = new ArrayAdapter(Objects.requireNonNull(getContext()), android.R.layout.simple_spinner_item, items);
                dataAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                paymentMethodSpinner.setAdapter(dataAdapter);

                final TextView startdate = (TextView) view.findViewById(R.id.startdate);
                // The picker's calendar starts one month ahead of now, so the first dialog opens
                // on the same day of next month. The same Calendar object is passed to
                // PayButtonListener, so the date picked here is the one that listener receives.
                final Calendar startcalendar = Calendar.getInstance();
                startcalendar.add(Calendar.MONTH, 1);
                // Writes the picked year, month and day into startcalendar, keeping its time of
                // day. The date is shown as year-month-day with Locale.US so the digits stay
                // Western on any device language. The print-last-bill handler parses this text
                // back with the same pattern.
                final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        startcalendar.set(Calendar.YEAR, year);
                        startcalendar.set(Calendar.MONTH, monthOfYear);
                        startcalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String myFormat = "yyyy-MM-dd";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                        startdate.setText(sdf.format(startcalendar.getTime()));
                    }

                };
                /*date selection*/
                startdate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each tap opens the dialog at startcalendar's current value, so after one
                        // pick the dialog reopens on the picked date instead of on next month.
                        new DatePickerDialog(Objects.requireNonNull(getContext()), date, startcalendar.get(Calendar.YEAR), startcalendar.get(Calendar.MONTH), startcalendar.get(Calendar.DAY_OF_MONTH)).show();
                        Log.i("startdate", String.valueOf(startcalendar));
                    }
                });

                try {
                    // A new queue with a zero-byte disk cache is created for every view, so
                    // responses are effectively not cached. The queue is stopped once its
                    // request finishes.
                    RequestQueue queue = new RequestQueue(new DiskBasedCache(Objects.requireNonNull(getContext()).getCacheDir(), 0), new BasicNetwork(new HurlStack()));
                    queue.start();
                    queue.addRequestFinishedListener(finished -> queue.stop());
                    // The fetch request carries customerId from the passed customer, plus the
                    // operatorId and agentId preferences. A missing customerId throws before the
                    // request is queued, and the outer catch only logs it.
                    JSONObject packrequest = new JSONObject();
                    packrequest.put("customerId", customer.getString("customerId"));
                    packrequest.put("operatorId",  BillingDatabase.getPreference(getContext(), "operatorId"));
                    packrequest.put("agentId",  BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "agentId"));

                    Log.i(" PACKREQUEST", String.valueOf(packrequest));
                    // Volley delivers this callback on the main thread, so it runs only after
                    // onCreateView has returned and the local data is already on screen. Its
                    // values then replace those in customerDetails, but the labels filled from the
                    // local load are not refreshed.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getMobileDataFetchUrl(), packrequest, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            synchronized (this){
                                try {
                                    Log.i(" response", String.valueOf(response));
                                    // getJSONArray throws when customerDetailsList is missing,
                                    // which skips the whole body to the catch below. Every element
                                    // writes the same keys, so with several elements the last one
                                    // wins. A missing key in any element stops the loop there.
                                    JSONArray data= response.getJSONArray("customerDetailsList");
                                    Log.i(" data", String.valueOf(response));
                                    JSONObject tempPack=new JSONObject();
                                    for (int i = 0; i < data.length(); i++) {


                                        JSONObject lineItem = data.getJSONObject(i);

                                        // stb_ID is not copied from the response, so the value set
                                        // by the local load stays available to the box, pack and
                                        // channel handlers.
                                        customerDetails.put("customerName", lineItem.getString("customerName"));
                                        customerDetails.put("customerId", lineItem.getString("customerId"));
                                        customerDetails.put("managedCustomerId", lineItem.getString("managedCustomerId"));
                                        customerDetails.put("totalPayableAmount", lineItem.getString("totalPayableAmount"));
                                        customerDetails.put("endDate", lineItem.getString("endDate"));
                                        customerDetails.put("previousPendingAmount", lineItem.getString("previousPendingAmount"));
                                        customerDetails.put("monthId", lineItem.getString("monthId"));
                                        customerDetails.put("baseBillAmount", lineItem.getString("baseBillAmount"));
                                        customerDetails.put("taxBillAmount", lineItem.getString("taxBillAmount"));
                                        customerDetails.put("amountCollected", lineItem.getString("amountCollected"));
                                        customerDetails.put("phone", lineItem.getString("phone"));
                                        customerDetails.put("address", lineItem.getString("address"));
                                        customerDetails.put("stbNumber", lineItem.getString("stbNumber"));
                                        customerDetails.put("vcNumber", lineItem.getString("vcNumber"));
                                        customerDetails.put("lastCollectedAmount", lineItem.getString("lastCollectedAmount"));
                                        customerDetails.put("lastCollectedTime", lineItem.getString("lastCollectedTime"));
                                        customerDetails.put("status", lineItem.getString("status"));
                                        customerDetails.put("area", lineItem.getString("area"));
                                        customerDetails.put("permanent_bal",lineItem.getString("permanent_bal"));
                                        permanentBalance=lineItem.getString("permanent_bal");

                                        LinearLayout tt=view.findViewById(R.id.tt1);
                                        final TextView lb1=view.findViewById(R.id.lb1);
                                            final TextView lb2=view.findViewById(R.id.lb2);
                                            // parseFloat throws on a non-numeric balance, which
                                            // ends processing of this response before the local
                                            // database update below. A balance of 150 shows
                                            // Opening Balance, -50 shows Discount, and exactly 0
                                            // hides both labels and the tt1 row.
                                            float ob = Float.parseFloat(permanentBalance);
                                            if (ob > 0) {
                                                lb1.setVisibility(View.VISIBLE);
                                                lb2.setVisibility(View.VISIBLE);
                                                lb1.setText("Opening Balance");
                                                lb2.setText(permanentBalance);
                                            }
                                            else if (ob < 0) {
                                                lb1.setVisibility(View.VISIBLE);
                                                lb2.setVisibility(View.VISIBLE);
                                                lb1.setText("Discount");
                                                lb2.setText(permanentBalance);
                                            } else {
                                                lb1.setVisibility(View.GONE);
                                                lb2.setVisibility(View.GONE);
                                                tt.setVisibility(View.GONE);
                                            }
                                        Log.i("after Modify Pack", permanentBalance);


                                        Log.i("after Modify Pack", String.valueOf(customerDetails));
                                        baseBillAmount =lineItem.getString("baseBillAmount");
                                        String arr = lineItem.getString("previousPendingAmount");
                                        String taxBill=lineItem.getString("taxBillAmount");

                                        // endDate and customerId are kept in fields as well as in
                                        // customerDetails, and both feed the billing record built
                                        // below.
                                        endDate = lineItem.getString("endDate");
                                        customerId= lineItem.getString("customerId");

                                        // Mixes the fresh customerDetails values with the endDate
                                        // and customerId just read. The record is written through
                                        // updateCustomerBillingOnEndDate so the local row for this
                                        // customer matches the server. Its own catch lets the
                                        // following steps still run if the write fails.
                                        JSONObject billingDetails = new JSONObject();
                                        JSONObject payDetails = new JSONObject();
                                        try {
                                            billingDetails.put("customerId", customerId);
                                            billingDetails.put("totalPayableAmount", customerDetails.getString("totalPayableAmount"));
                                            billingDetails.put("previousPendingAmount", customerDetails.getString("previousPendingAmount"));
                                            billingDetails.put("baseBillAmount",customerDetails.getString("baseBillAmount"));
                                            billingDetails.put("endDate", endDate);
                                            billingDetails.put("lastCollectedAmount",customerDetails.getString("lastCollectedAmount"));
                                            billingDetails.put("taxBillAmount",customerDetails.getString("taxBillAmount"));
                                            billingDetails.put("monthId", customerDetails.getString("monthId"));
                                            // A new handler is opened and closed around the single
                                            // update for each element of the response.
                                            BillingDatabase databaseHandler = new BillingDatabase(getContext());
                                            databaseHandler.openDatabase();
                                            databaseHandler.updateCustomerBillingOnEndDate(billingDetails);
                                            databaseHandler.close();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            payDetails.put("customerId", customerDetails.getString("customerId"));
                                            payDetails.put("totalPayableAmount", customerDetails.getString("totalPayableAmount"));
                                            payDetails.put("endDate", endDate);
                                            payDetails.put("baseBillAmount",baseBillAmount);
                                            payDetails.put("taxBillAmount",customerDetails.getString("taxBillAmount"));
                                            payDetails.put("previousPendingAmount", customerDetails.getString("previousPendingAmount"));

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }}
                    }, new Response.ErrorListener() {
                        // Only logs the error. The screen keeps showing the values from the local
                        // database, and customerDetails is left as the local load set it.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                                error.printStackTrace();

                            } catch (Exception e) {


                            }

                        }
                    });

                    // Queued before the local load below. Because the response arrives on the main
                    // thread later, the local values are always written first and the server
                    // values second.
                    queue.add(jsonObjectRequest);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The amount and phone fields are filled in the display step further down, and
                // both are read again at tap time by the send-link handler and PayButtonListener.
                final EditText customerCollectAmount = view.findViewById(R.id.customerCollectAmount);
                final EditText phone = view.findViewById(R.id.customerMobileNumber);

                final EditText customerNote = view.findViewById(R.id.customerRemark);

                final Button collectionButton = (Button) view.findViewById(R.id.collectionButton);
                final CardView printSlipCard = (CardView) view.findViewById(R.id.printVisitedSlip);
                final CardView transactionHistoryCardView = (CardView) view.findViewById(R.id.customerTransactionsDetails);
                final CardView complaintsCardView = (CardView) view.findViewById(R.id.customerComplaintsButton);
                final CardView customerModifyPack = (CardView) view.findViewById(R.id.customerModifyPacks);
                final CardView customerEdit = (CardView) view.findViewById(R.id.edit);
                // link_t holds the send-link control. It is hidden while progressBar3 spins and
                // shown again if the request fails.
                LinearLayout link_t=view.findViewById(R.id.link_t);
                CardView send_link=view.findViewById(R.id.send_link);
                send_link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends a payment-link request for this customer to the phone number
                        // currently in the phone field. Any failure before the request is queued
                        // is logged, and the spinner stays in place of the link row.
                        try {
                            link_t.setVisibility(View.GONE);
                            progressBar3.setVisibility(View.VISIBLE);
                            Cache cache = new DiskBasedCache(Objects.requireNonNull(getContext()).getCacheDir(), 0);
                            HurlStack stack = new HurlStack();
                            // Set up the network to use HttpURLConnection as the HTTP client.
                            BasicNetwork network = new BasicNetwork(stack);

                            final RequestQueue requestQueue;

                            // Base64.DEFAULT ends the encoded text with a newline, which is why
                            // the template value strips it below. The id is read from
                            // customerDetails, so it reflects whichever of the local load or the
                            // server response wrote last.
                            String customerIdEncoded = Base64.encodeToString((customerDetails.getString("customerId").getBytes("UTF-8")), Base64.DEFAULT);
                            String msg = "https://payments.example/?custNumber="+
                                    customerIdEncoded;
                            String  encode= Base64.encodeToString(msg.getBytes("UTF-8"), Base64.DEFAULT);
                            Log.e("payment_url",encode);
                            String url="https://api.example/prod/onclickgeneratecashfreelink";
                            JSONObject payload=new JSONObject();
                            try {
                                // The phone is read from the field at tap time, so an edited
                                // number is what gets sent. Network carries the operatorName
                                // preference.
                                payload.put("phone",phone.getText().toString());
                                payload.put("template",customerIdEncoded.replace("\n",""));
                                payload.put("Network", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "operatorName"));
                                Log.e("request",payload.toString());

                                // A new queue is created on each tap and is stopped once its
                                // request finishes.
                                cache = new DiskBasedCache(Objects.requireNonNull(getContext()).getCacheDir(), 0);
                                stack = new HurlStack();
                                network = new BasicNetwork(stack);
                                requestQueue = new RequestQueue(cache, network);
                                requestQueue.start();
                                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

                                // The reply is read by PaymentLinkResponseListener: "success" or the not-enabled message.
                                JsonObjectRequest req=new JsonObjectRequest(Request.Method.POST, url,payload, new PaymentLinkResponseListener(PaymentCollectionFragment2.this)
                                ,     new Response.ErrorListener() {
                                    // On failure the send row comes back and the spinner hides,
                                    // both on the normal path and if logging itself throws, so the
                                    // user can tap again.
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        try {
                                            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                                            error.printStackTrace();
                                            link_t.setVisibility(View.VISIBLE);
                                            progressBar3.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            link_t.setVisibility(View.VISIBLE);
                                            progressBar3.setVisibility(View.GONE);
                                        }

                                    }
                                });

                                // DefaultRetryPolicy adds timeout times multiplier to the timeout
                                // on each retry. Here the first attempt waits 30000 ms and the
                                // single retry waits 60000 ms before the error listener runs.
                                req.setRetryPolicy(new DefaultRetryPolicy(
                                        30000,
                                        1,
                                        1.0f
                                ));
                                requestQueue.add(req);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                });
                CardView  print_lb=view.findViewById(R.id.printlastbill);
                // With no network the seven cards that call the server or open other screens are
                // hidden. The link, barcode, box and channel cards are not touched here; the box
                // and channel cards get their visibility from MSOID below.
                if (!MainActivity.isNetworkConnected(getContext())) {
                    collectionButton.setVisibility(View.GONE);
                    transactionHistoryCardView.setVisibility(View.GONE);
                    complaintsCardView.setVisibility(View.GONE);
                    customerModifyPack.setVisibility(View.GONE);
                    print_lb.setVisibility(View.GONE);
                    printSlipCard.setVisibility(View.GONE);
                    customerEdit.setVisibility(View.GONE);
                }
                // Opened before the lookup and closed in the next try block, after the area
                // preference has been stored.
                BillingDatabase databaseHandler = new BillingDatabase(getContext());
                databaseHandler.openDatabase();
                try {

                    // customer must carry customerId, otherwise this throws and customerDetails
                    // stays empty. Every returned record writes the same keys, so only the last
                    // record's values remain.
                    customerRecords = databaseHandler.getCustomerById(customer.getString("customerId"));
                    JSONObject lineItem = new JSONObject();
                    for (int i = 0; i < customerRecords.length(); i++) {
                        JSONObject record = customerRecords.getJSONObject(i);

                        customerDetails.put("customerName", record.getString("customerName"));
                        customerDetails.put("customerId", record.getString("customerId"));
                        customerDetails.put("managedCustomerId", record.getString("managedCustomerId"));
                        customerDetails.put("totalPayableAmount", record.getString("totalPayableAmount"));
                        customerDetails.put("endDate", record.getString("endDate"));
                        customerDetails.put("previousPendingAmount", record.getString("previousPendingAmount"));
                        customerDetails.put("monthId", record.getString("monthId"));
                        customerDetails.put("baseBillAmount", record.getString("baseBillAmount"));
                        customerDetails.put("taxBillAmount", record.getString("taxBillAmount"));
                        customerDetails.put("amountCollected", record.getString("amountCollected"));
                        customerDetails.put("phone", record.getString("phone"));
                        customerDetails.put("address", record.getString("address"));
                        customerDetails.put("stbNumber", record.getString("stbNumber"));
                        customerDetails.put("vcNumber", record.getString("vcNumber"));
                        customerDetails.put("lastCollectedAmount", record.getString("lastCollectedAmount"));
                        customerDetails.put("lastCollectedTime", record.getString("lastCollectedTime"));
                        // stb_ID comes only from the local record. The box, pack and channel
                        // handlers check it for commas and store it as the stbId preference.
                        customerDetails.put("stb_ID", record.getString("stb_ID"));
                        customerDetails.put("status", record.getString("status"));
                        customerDetails.put("area", record.getString("area"));
                        Log.i("Perticular Customer", String.valueOf(customerRecords));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // If no record was loaded, area is missing and getString throws. Control then
                    // jumps to the catch at the end of this block, so none of the handlers below
                    // are attached and a retry toast shows.
                    BillingDatabase.setPreference(getContext(), "area", customerDetails.getString("area"));
                    databaseHandler.close();
                    CardView qrcode = (CardView) view.findViewById(R.id.barcode_click);
                    // Makes the customer fragment container visible through MainActivity before
                    // replacing its content with the scan screen tagged barcode.
                    qrcode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.showCustomerFragment();
                            Objects.requireNonNull(getActivity())
                                    .getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.main_activity_customer_fragment, new ScanBarcodeFragment(), "barcode")
                                    .commit();

                        }
                    });

                    final CardView edit_stb = (CardView) view.findViewById(R.id.edit_stb);

                    // Opens one of two box-edit screens depending on whether the stored box values
                    // are comma-separated. Every exception in this handler is swallowed, so a
                    // failed lookup makes the tap do nothing.
                    edit_stb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Only the exact string false blocks the action; any other stored
                                // value lets it through. The dialog is built only while the
                                // fragment is still attached to an activity.
                                if (BillingDatabase.getPreference(context, "editPermission").equals("false")) {
                                    if (getActivity() != null) {
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle("Error")
                                                .setMessage("You Don't have Permission to Add the Channel.")
                                                .setCancelable(false)
                                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {

                                                    }
                                                }).show();
                                    }
                                } else {
                                    String stb_number1 = customerDetails.getString("stbNumber");
                                    String vc_number1 = customerDetails.getString("vcNumber");
                                    String stb_Id1 = customerDetails.getString("stb_ID");
                                    // When stbNumber, vcNumber and stb_ID all contain a comma,
                                    // every row of the STB table is deleted in one transaction
                                    // before StbEditFragment opens. Otherwise stb_ID is saved as
                                    // the stbId preference and the scan-based edit screen opens.
                                    if (stb_number1.contains(",") && vc_number1.contains(",") && stb_Id1.contains(",")) {
                                        SQLiteOpenHelper db = new CableDbHelper(getContext(), "com.mb.sp.cableguy.mobica40.db", null, 40);
                                        SQLiteDatabase database = db.getWritableDatabase();
                                        // setTransactionSuccessful before endTransaction commits
                                        // the delete; endTransaction without it would roll the
                                        // delete back.
                                        database.beginTransaction();
                                        database.execSQL("DELETE FROM " + "STB" +";");
                                        database.setTransactionSuccessful();
                                        database.endTransaction();
                                        database.close();
                                        Objects.requireNonNull(getActivity())
                                                .getSupportFragmentManager()
                                                .beginTransaction()
                                                .replace(R.id.main_activity_customer_fragment, new StbEditFragment(customer), "check_stb1")
                                                .commit();
                                    } else {
                                        BillingDatabase.setPreference(getContext(), "stbId", customerDetails.getString("stb_ID"));
                                        Objects.requireNonNull(getActivity())
                                                .getSupportFragmentManager()
                                                .beginTransaction()
                                                .replace(R.id.main_activity_customer_fragment, new EditStbScanFragment(customer), "check_stb2")
                                                .commit();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                    });

                    // Both branches request ACCESS_FINE_LOCATION with request code 100. Only the
                    // second branch, reached when the permission is held or on SDK below 23, also
                    // starts the getlocation activity.
                    printSlipCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On SDK 23 and above without the permission, the tap only asks for it
                            // and shows the toast. The user has to tap again after granting to
                            // reach the activity.
                            if (Build.VERSION.SDK_INT >= 23 && getContext().checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 100);
                                Toast.makeText(getActivity(), "Location permission required if you want to scan for bluetooth devices.", Toast.LENGTH_SHORT).show();

                            } else {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);


                                try {

                                    @SuppressLint("MissingPermission") Intent intent = new Intent(
                                            getActivity(), getlocation.class);
                                    // The activity receives the passed customer's id as cust_num
                                    // and the operatorId preference; a missing customerId is
                                    // caught and logged, and nothing starts.
                                    intent.putExtra("cust_num", customer.getString("customerId"));
                                    intent.putExtra("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));

                                    startActivity(intent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    });

                    // Opens with the passed customer object rather than customerDetails, so the
                    // history screen gets the values the fragment was created with.
                    transactionHistoryCardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Objects.requireNonNull(getActivity())
                                    .getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.main_activity_customer_fragment, new TransactionHistoryFragment(customer), "TransactionHistoryPage")
                                    .commit();
                        }
                    });

                    // Like the history card, this passes the original customer object to the
                    // complaint screen.
                    complaintsCardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Objects.requireNonNull(getActivity())
                                    .getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.main_activity_customer_fragment, new ComplaintFragment(customer), "ComplaintsPage")
                                    .commit();
                        }
                    });

                    // Gated by editPermission like the box and channel-add cards. This handler has
                    // no surrounding try and uses the captured context for its dialog.
                    customerEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (BillingDatabase.getPreference(context, "editPermission").equals("false")) {
                                new AlertDialog.Builder(context)
                                        .setTitle("Error")
                                        .setMessage("You Don't have Permission to Edit the Customer.")
                                        .setCancelable(false)
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {

                                            }
                                        }).show();
                            } else {
                                Objects.requireNonNull(getActivity())
                                        .getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.main_activity_customer_fragment, new EditCustomerFragment(customer), "edit customer")
                                        .commit();
                            }
                        }

                    });

                    // Gated by edit_flag equal to N rather than editPermission. Before routing it
                    // stores status and sets fetch to Y. The comma case sets flag M and fun modify
                    // for CheckStbFragment; the single case sets flag S and stbId for
                    // ModifyPacksFragment3.
                    customerModifyPack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (BillingDatabase.getPreference(getActivity(), "edit_flag").equals("N")) {
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("Error")
                                            .setMessage("You Don't have Permission to Edit the Pack.")
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                }
                                            }).show();
                                } else {
                                    BillingDatabase.setPreference(getContext(), "status", customerDetails.getString("status"));

                                    String stb_number1 = customerDetails.getString("stbNumber");
                                    String vc_number1 = customerDetails.getString("vcNumber");
                                    String stb_Id1 = customerDetails.getString("stb_ID");

                                    BillingDatabase.setPreference(getContext(), "fetch", "Y");
                                    if (stb_number1.contains(",") && vc_number1.contains(",") && stb_Id1.contains(",")) {
                                        BillingDatabase.setPreference(getContext(), "flag", "M");
                                        BillingDatabase.setPreference(getContext(), "fetch", "Y");
                                        try {
                                            BillingDatabase.setPreference(getContext(), "fun", "modify");
                                            Objects.requireNonNull(getActivity())
                                                    .getSupportFragmentManager()
                                                    .beginTransaction()
                                                    .replace(R.id.main_activity_customer_fragment, new CheckStbFragment(customer), "check_stb")
                                                    .commit();
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    } else {
                                        BillingDatabase.setPreference(getContext(), "flag", "S");
                                        BillingDatabase.setPreference(getContext(), "stbId", customerDetails.getString("stb_ID"));
                                        Objects.requireNonNull(getActivity())
                                                .getSupportFragmentManager()
                                                .beginTransaction()
                                                .replace(R.id.main_activity_customer_fragment, new ModifyPacksFragment3(customer), "ModifyPacksPage")
                                                .commit();

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
                    // MSOID 3 shows the renew card and hides the box-edit card. 5 and every other
                    // value do the reverse, so the last two branches give the same result.
                    final CardView rchannel = (CardView) view.findViewById(R.id.r_ch);
                    CardView add_ch = (CardView) view.findViewById(R.id.add_ch);
                    String operator_id = BillingDatabase.getPreference(getContext(), "MSOID");
                    if (operator_id.equals("3")) {
                        rchannel.setVisibility(View.VISIBLE);
                        edit_stb.setVisibility(View.GONE);
                    } else if (operator_id.equals("5")) {
                        rchannel.setVisibility(View.GONE);
                        edit_stb.setVisibility(View.VISIBLE);
                    } else {
                        rchannel.setVisibility(View.GONE);
                        edit_stb.setVisibility(View.VISIBLE);
                    }

                    // Gated by sms_integration equal to N. It stores status, then routes like the
                    // pack card: the comma case sets flag M and fun renew for CheckStbFragment,
                    // and the single case sets flag S and stbId for RenewChannelFragment. All
                    // errors are swallowed.
                    rchannel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (BillingDatabase.getPreference(context, "sms_integration").equals("N")) {
                                    new AlertDialog.Builder(context)
                                            .setTitle("Error")
                                            .setMessage("You Don't have Permission to Perform this Operation.")
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                }
                                            }).show();
                                } else {
                                    BillingDatabase.setPreference(getContext(), "status", customerDetails.getString("status"));

                                    String stb_number1 = customerDetails.getString("stbNumber");
                                    String vc_number1 = customerDetails.getString("vcNumber");
                                    String stb_Id1 = customerDetails.getString("stb_ID");

                                    if (stb_number1.contains(",") && vc_number1.contains(",") && stb_Id1.contains(",")) {
                                        BillingDatabase.setPreference(getContext(), "flag", "M");

                                        try {
                                            // The three handlers that open CheckStbFragment set
                                            // fun to modify, renew or add, so the preference
                                            // records which of them ran last.
                                            BillingDatabase.setPreference(getContext(), "fun", "renew");
                                            Objects.requireNonNull(getActivity())
                                                    .getSupportFragmentManager()
                                                    .beginTransaction()
                                                    .replace(R.id.main_activity_customer_fragment, new CheckStbFragment(customer), "check_stb")
                                                    .commit();
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    } else {
                                        BillingDatabase.setPreference(getContext(), "flag", "S");
                                        BillingDatabase.setPreference(getContext(), "stbId", customerDetails.getString("stb_ID"));

                                        Objects.requireNonNull(getActivity())
                                                .getSupportFragmentManager()
                                                .beginTransaction()
                                                .replace(R.id.main_activity_customer_fragment, new RenewChannelFragment(customer), "renew_channel_BRDS")
                                                .commit();
                                    }
                                }

                            } catch (Exception e) {

                            }
                        }

                    });

                    // Gated by editPermission. The comma case always goes to CheckStbFragment with
                    // flag M and fun add. The single case depends on MSOID, and only the values 0
                    // and 3 open a screen.
                    add_ch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (BillingDatabase.getPreference(context, "editPermission").equals("false")) {
                                    if (getActivity() != null) {
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle("Error")
                                                .setMessage("You Don't have Permission to Add the Channel.")
                                                .setCancelable(false)
                                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {

                                                    }
                                                }).show();
                                    }
                                } else {
                                    String stb_number1 = customerDetails.getString("stbNumber");
                                    String vc_number1 = customerDetails.getString("vcNumber");
                                    String stb_Id1 = customerDetails.getString("stb_ID");
                                    if (stb_number1.contains(",") && vc_number1.contains(",") && stb_Id1.contains(",")) {

                                        BillingDatabase.setPreference(getContext(), "flag", "M");
                                        BillingDatabase.setPreference(getContext(), "fun", "add");
                                        Objects.requireNonNull(getActivity())
                                                .getSupportFragmentManager()
                                                .beginTransaction()
                                                .replace(R.id.main_activity_customer_fragment, new CheckStbFragment(customer), "check_stb")
                                                .commit();

                                    } else {
                                        // MSOID is read again at tap time instead of reusing the
                                        // value read during setup, so a preference changed since
                                        // then takes effect.
                                        String operator_id = BillingDatabase.getPreference(getContext(), "MSOID");
                                        switch (operator_id) {
                                            // For MSOID 0 the single-box case stores status, flag
                                            // S and stbId, then opens PackModifyFragment.
                                            case "0":
                                                BillingDatabase.setPreference(getContext(), "status", customerDetails.getString("status"));
                                                BillingDatabase.setPreference(getContext(), "flag", "S");
                                                BillingDatabase.setPreference(getContext(), "stbId", customerDetails.getString("stb_ID"));
                                                Objects.requireNonNull(getActivity())
                                                        .getSupportFragmentManager()
                                                        .beginTransaction()
                                                        .replace(R.id.main_activity_customer_fragment, new PackModifyFragment(customer), "Add_channel")
                                                        .commit();
                                                break;
                                            // For MSOID 3 with sms_integration N this matches the
                                            // MSOID 0 path. Otherwise vcNumber is also stored as
                                            // smart_card_no before ModifyPacksFragment opens.
                                            case "3": {
                                                try {
                                                    if (BillingDatabase.getPreference(context, "sms_integration").equals("N")) {
                                                        BillingDatabase.setPreference(getContext(), "status", customerDetails.getString("status"));
                                                        BillingDatabase.setPreference(getContext(), "flag", "S");
                                                        BillingDatabase.setPreference(getContext(), "stbId", customerDetails.getString("stb_ID"));
                                                        Objects.requireNonNull(getActivity())
                                                                .getSupportFragmentManager()
                                                                .beginTransaction()
                                                                .replace(R.id.main_activity_customer_fragment, new PackModifyFragment(customer), "Add_channel")
                                                                .commit();
                                                    } else {
                                                        BillingDatabase.setPreference(getContext(), "status", customerDetails.getString("status"));

                                                        BillingDatabase.setPreference(getContext(), "flag", "S");
                                                        BillingDatabase.setPreference(getContext(), "stbId", customerDetails.getString("stb_ID"));
                                                        BillingDatabase.setPreference(getContext(), "smart_card_no", customerDetails.getString("vcNumber"));
                                                        Objects.requireNonNull(getActivity())
                                                                .getSupportFragmentManager()
                                                                .beginTransaction()
                                                                .replace(R.id.main_activity_customer_fragment, new ModifyPacksFragment(customer), "Add_channel_brds")
                                                                .commit();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                            break;
                                            // Any other MSOID leaves the single-box tap without
                                            // effect.
                                            default:
                                                break;
                                        }

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    });
                    // Fetches the customer's last bill and prints one receipt for each record
                    // returned. The queue is built per tap and stopped once its request finishes,
                    // or right away if building the request fails.
                    print_lb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Cache cache = new DiskBasedCache(Objects.requireNonNull(getContext()).getCacheDir(), 0);
                            HurlStack stack = new HurlStack();
                            // Set up the network to use HttpURLConnection as the HTTP client.
                            BasicNetwork network = new BasicNetwork(stack);

                            final RequestQueue requestQueue;

                            requestQueue = new RequestQueue(cache, network);
                            requestQueue.start();
                            requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                            JSONObject payrequest = new JSONObject();

                            try {

                                // This endpoint takes the snake_case keys customer_id and
                                // operator_id, unlike the camelCase keys of the fetch request
                                // above.
                                payrequest.put("customer_id", customer.getString("customerId"));
                                payrequest.put("operator_id", BillingDatabase.getPreference(getContext(), "operatorId"));

                                Log.i("data for last bill", String.valueOf(payrequest));

                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/prod/" + "getmobilelastbill", payrequest, new Response.Listener<JSONObject>() {
                                    @Override
                                    public synchronized void onResponse(JSONObject response) {
                                        try {
                                            JSONArray data = response.getJSONArray("customerDetailsList");
                                            Log.i("response for last bill", String.valueOf(data));
                                            // Each record in customerDetailsList prints as a
                                            // separate receipt. Its own try means one bad record
                                            // is logged while the rest still print.
                                            for (int i = 0; i < data.length(); i++) {
                                                // A failing record is logged and the next one is still printed.
                                                try {
                                                JSONObject rec = data.getJSONObject(i);

                                                StringBuilder sb = new StringBuilder();
                                                // The header centres the operatorName preference and
                                                // adds the operator address only when
                                                // operatorAddressPreference parses as true.
                                                // Boolean.parseBoolean treats any other text,
                                                // including null, as false.
                                                sb.append(MainActivity.centerText(BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "operatorName"), true)).append("\r\n");
                                                if (Boolean.parseBoolean(BillingDatabase.getPreference(getContext(), "operatorAddressPreference"))) {
                                                    sb.append(BillingDatabase.getPreference(getContext(), "operatorAddress")).append("\r\n");
                                                }
                                                // Sections are separated by a rule of 32 dashes
                                                // followed by CRLF, and the same rule repeats
                                                // between each block below.
                                                for (int i1 = 0; i1 < 32; i1++) {
                                                    sb.append("-");
                                                }
                                                sb.append("\r\n");
                                                sb.append(MainActivity.centerText("Last Bill", false)).append("\r\n");
                                                // The header time is the moment of printing in the
                                                // device locale, while the Paid At line further down
                                                // uses Locale.US.
                                                sb.append(MainActivity.centerText(new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.getDefault()).format(new Date()), false)).append("\r\n");
                                                if (Boolean.parseBoolean(BillingDatabase.getPreference(getContext(), "invoice"))) {
                                                    sb.append(MainActivity.formatWrappedLine("invoice : ", rec.getString("INV_NUM"))).append("\r\n");
                                                }
                                                for (int i1 = 0; i1 < 32; i1++) {
                                                    sb.append("-");
                                                }
                                                sb.append("\r\n");
                                                if (Boolean.parseBoolean(BillingDatabase.getPreference(getContext(), "GSTINPreference"))) {
                                                    sb.append(MainActivity.formatWrappedLine("GSTIN : ", BillingDatabase.getPreference(getContext(), "GSTIN"))).append("\r\n");
                                                }
                                                // Receipt number, mobile number and the amounts paid
                                                // and due come from the server record. Customer id,
                                                // name, address and box numbers come from
                                                // customerDetails.
                                                sb.append(MainActivity.formatWrappedLine("Receipt No    : ", rec.getString("TRAN_ID"))).append("\r\n");
                                                sb.append(MainActivity.formatWrappedLine("Customer ID   : ", customerDetails.getString("managedCustomerId"))).append("\r\n");
                                                sb.append(MainActivity.formatWrappedLine("Customer Name : ", customerDetails.getString("customerName"))).append("\r\n");

                                                sb.append(MainActivity.formatWrappedLine("Mobile No     : ", rec.getString("MOBILE_NUMBER"))).append("\r\n");

                                                // When the picker text still reads Expiry Date,
                                                // nothing was picked, and formattedEndDate from the
                                                // display step prints with the month by name.
                                                // Otherwise the picked year-month-day text is
                                                // reparsed and printed as day-month-year. Both forms
                                                // end on the CRLF after this block.
                                                if (Boolean.parseBoolean(BillingDatabase.getPreference(getContext(), "endDatePreference"))) {
                                                    if (startdate.getText().toString().equals("Expiry Date")) {
                                                        sb.append(MainActivity.formatWrappedLine("EndDate   : ", formattedEndDate));
                                                    } else {
                                                        String startdate1 = startdate.getText().toString();
                                                        Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(startdate1);
                                                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                                                        startdate1 = sdf1.format(date1);
                                                        sb.append(MainActivity.formatWrappedLine("EndDate : ", startdate1));
                                                    }
                                                    sb.append("\r\n");
                                                }
                                                if (Boolean.parseBoolean(BillingDatabase.getPreference(getContext(), "customerAddressPreference"))) {
                                                    sb.append(MainActivity.formatWrappedLine("Address : ", customerDetails.getString("address"))).append("\r\n");
                                                }
                                                if (Boolean.parseBoolean(BillingDatabase.getPreference(getContext(), "setupBoxNumberPreference"))) {
                                                    sb.append(MainActivity.formatWrappedLine("STB No. : ", customerDetails.getString("stbNumber"))).append("\r\n");
                                                }
                                                if (Boolean.parseBoolean(BillingDatabase.getPreference(getContext(), "viewingCardNumberPreference"))) {
                                                    sb.append(MainActivity.formatWrappedLine("VC No. : ", customerDetails.getString("vcNumber"))).append("\r\n");
                                                }
                                                for (int i1 = 0; i1 < 32; i1++) {
                                                    sb.append("-");
                                                }
                                                sb.append("\r\n");
                                                // Pending and base amounts come from
                                                // customerDetails, not from the record, and print
                                                // with two decimals in the device locale.
                                                sb.append(MainActivity.formatRightAligned("Pending Amount : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(customerDetails.getString("previousPendingAmount"))))).append("\r\n");
                                                sb.append(MainActivity.formatRightAligned("Base Amount : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(customerDetails.getString("baseBillAmount"))))).append("\r\n");

                                                if (Boolean.parseBoolean(BillingDatabase.getPreference(getContext(), "GSTPreference"))) {
                                                    try {
                                                        float taxAmount = Float.parseFloat(customerDetails.getString("taxBillAmount"));
                                                        // Tax is split evenly into the two lines, so a tax
                                                        // of 54 prints CGST 27.00 and SGST 27.00. A tax
                                                        // value that fails to parse drops both lines
                                                        // silently.
                                                        sb.append(MainActivity.formatRightAligned("CGST : ", String.format(Locale.getDefault(), "%.2f", taxAmount / 2))).append("\r\n");
                                                        sb.append(MainActivity.formatRightAligned("SGST : ", String.format(Locale.getDefault(), "%.2f", taxAmount / 2))).append("\r\n");
                                                    } catch (Exception e) {

                                                    }
                                                }
                                                for (int i1 = 0; i1 < 32; i1++) {
                                                    sb.append("-");
                                                }
                                                sb.append("\r\n");
                                                // Total payable is pending plus base plus tax from
                                                // customerDetails. For example 100 + 300 + 54 prints
                                                // 454.00, while Amount Paid and Due Amount come from
                                                // the record's COLLECTED_AMOUNT and BALANCE.
                                                sb.append(MainActivity.formatRightAligned("Total Payable : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(customerDetails.getString("previousPendingAmount")) + Float.parseFloat(customerDetails.getString("baseBillAmount")) + Float.parseFloat(customerDetails.getString("taxBillAmount"))))).append("\r\n");
                                                sb.append(MainActivity.formatRightAligned("Amount Paid : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(rec.getString("COLLECTED_AMOUNT"))))).append("\r\n");
                                                for (int i1 = 0; i1 < 32; i1++) {
                                                    sb.append("-");
                                                }
                                                sb.append("\r\n");
                                                sb.append(MainActivity.formatRightAligned("Due Amount : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(rec.getString("BALANCE"))))).append("\r\n");
                                                for (int i1 = 0; i1 < 32; i1++) {
                                                    sb.append("-");
                                                }
                                                sb.append("\r\n");
                                                SimpleDateFormat formatter5 = new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.US);
                                                // COLLECTION_DATE must match this pattern with
                                                // milliseconds. The Z is matched as a literal and
                                                // the parser uses the device's default time zone, so
                                                // the printed time is the stored clock value
                                                // unshifted.
                                                Date dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).parse(rec.getString("COLLECTION_DATE"));
                                                sb.append(MainActivity.formatRightAligned("Paid At : ", formatter5.format(Objects.requireNonNull(dt)))).append("\r\n");
                                                for (int i1 = 0; i1 < 32; i1++) {
                                                    sb.append("-");
                                                }
                                                sb.append("\r\n");
                                                sb.append(MainActivity.formatWrappedLine("Collected By : ", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "agentName"))).append("\r\n");
                                                if (Boolean.parseBoolean(BillingDatabase.getPreference(getContext(), "supportNumberPreference"))) {
                                                    // When operatorSupportNumber is empty, the agent's
                                                    // Phone preference is printed instead, under a
                                                    // different label.
                                                    if (BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "operatorSupportNumber").isEmpty()) {
                                                        sb.append(MainActivity.formatWrappedLine("Agent Number : ", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "Phone"))).append("\r\n");
                                                    } else {
                                                        sb.append(MainActivity.formatWrappedLine("Support Number : ", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "operatorSupportNumber"))).append("\r\n");
                                                    }
                                                }
                                                // The custom message gets its own ruled section only
                                                // when the preference is non-empty.
                                                String tailerText = BillingDatabase.getPreference(getContext(), "customMessagePreference");
                                                if (!tailerText.isEmpty()) {
                                                    for (int i1 = 0; i1 < 32; i1++) {
                                                        sb.append("-");
                                                    }
                                                    sb.append("\r\n");
                                                    sb.append(tailerText).append("\r\n");
                                                }
                                                for (int i1 = 0; i1 < 32; i1++) {
                                                    sb.append("-");
                                                }
                                                sb.append("\r\n");
                                                // Each receipt ends with the centred thank-you line
                                                // followed by three CRLFs.
                                                sb.append(MainActivity.centerText("Thank You", false)).append("\r\n\r\n\r\n");
                                                android.util.Log.i("Print", sb.toString());
                                                // The finished text goes to MainActivity's printer
                                                // thread once per record.
                                                MainActivity.printerThread.print(sb.toString());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                VolleyLog.e("Error  API) : ", error.getMessage());
                                                // The toast is skipped once the fragment is
                                                // detached, since getActivity then returns null.
                                                if (getActivity() != null)
                                                    Toast.makeText(getActivity(),
                                                            "Request couldn't be processed. Please try after some time.",
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                            }
                                        }

                                );
                                //Add the request to the queue
                                requestQueue.add(jsonObjectRequest);

                            } catch (Exception e) {
                                // Reached only if building the request fails, for example a
                                // customer without customerId. The finished listener fires only
                                // for queued requests, so the queue is stopped here instead.
                                requestQueue.stop();
                                e.printStackTrace();

                            }

                        }

                    });
                    // Fills the visible labels from customerDetails as the local load left it.
                    // This block has its own catch, so a bad value here still lets the collect
                    // button be wired below.
                    try {
                        ((TextView) view.findViewById(R.id.customerNameTextView)).setText(customerDetails.getString("customerName"));
                        ((TextView) view.findViewById(R.id.customerIDTextView)).setText(customerDetails.getString("managedCustomerId"));
                        TextView vc_id = (TextView) view.findViewById(R.id.vcIdTextView);
                        // The viewing-card number is made selectable so it can be copied from the
                        // screen.
                        vc_id.setTextIsSelectable(true);
                        vc_id.setText(customerDetails.getString("vcNumber"));
                        ((TextView) view.findViewById(R.id.stbIdTextView)).setText(customerDetails.getString("stbNumber"));
                        TextView customerEndDate = (TextView) view.findViewById(R.id.customerEndDate);
                        try {
                            // The stored endDate is read as day-month-year and shown with the full
                            // month name in the device locale. If parsing fails, formattedEndDate
                            // keeps what it held before, which is null on first load.
                            if (!customerDetails.getString("endDate").isEmpty()) {
                                String resultdate = customerDetails.getString("endDate");
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMMM-yyyy");
                                try {
                                    Date parsedDate = sdf.parse(resultdate);
                                    formattedEndDate = sdf1.format(parsedDate);
                                } catch (Exception e) {

                                }
                                try {
                                    customerEndDate.setText(formattedEndDate);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // The tpa2 label shows base plus tax with the currency sign, so 300 and 54
                        // give 354.00. Pending is not included here.
                        float base = Float.parseFloat(customerDetails.getString("baseBillAmount")), tax = Float.parseFloat(customerDetails.getString("taxBillAmount"));
                        ((TextView) view.findViewById(R.id.tpa2)).setText(String.format(Locale.US, "\u20B9 %.2f", (base + tax)));

                        ((TextView) view.findViewById(R.id.customerPendingAmount)).setText(String.format(Locale.US, "\u20B9 %.2f", Float.parseFloat(customerDetails.getString("previousPendingAmount"))));
                        TextView customerBaseBillAmount = (TextView) view.findViewById(R.id.customerBaseBillAmount);

                        // monthId is reduced modulo 12 and compared with currentMonth, which is
                        // also taken modulo 12. For example monthId 14 gives 2 and matches
                        // February, and monthId 12 matches December. When the values match, the
                        // base amount label keeps its layout text.
                        if (Integer.parseInt(customerDetails.getString("monthId")) % 12 != currentMonth) {
                            customerBaseBillAmount.setText(String.format(Locale.US, "\u20B9 %.2f", Float.parseFloat(customerDetails.getString("baseBillAmount"))));
                        }
                        TextView customerTaxBillAmount = (TextView) view.findViewById(R.id.customerTaxBillAmount);

                        // Uses the same month rule as the base amount, so the tax label also keeps
                        // its layout text when monthId falls in the current month.
                        if (Integer.parseInt(customerDetails.getString("monthId")) % 12 != currentMonth)
                            customerTaxBillAmount.setText(String.format(Locale.US, "\u20B9 %.2f", Float.parseFloat(customerDetails.getString("taxBillAmount"))));
                        ((TextView) view.findViewById(R.id.customerCollectedAmount)).setText(String.format(Locale.US, "(-)\u20B9 %.2f", Float.parseFloat(customerDetails.getString("amountCollected"))));


                        ((TextView) view.findViewById(R.id.customerTotalPayableAmount)).setText(String.format(Locale.US, "\u20B9 %.2f", Float.parseFloat(customerDetails.getString("totalPayableAmount"))));

                        // The amount field is prefilled only for a positive total. Zero or a
                        // credit leaves the layout's own text in place.
                        if (Float.parseFloat(customerDetails.getString("totalPayableAmount")) > 0) {
                            customerCollectAmount.setText(String.format(Locale.US, "%.2f", Float.parseFloat(customerDetails.getString("totalPayableAmount"))));
                        }

                        // When techFlag is Y the phone field cannot be focused, so the number sent
                        // with a link or payment stays the stored one.
                        if (BillingDatabase.getPreference(getContext(), "techFlag").equals("Y")) {
                            phone.setClickable(false);
                            phone.setLongClickable(false);
                            phone.setFocusable(false);
                            phone.setFocusableInTouchMode(false);
                        } else {
                            phone.setClickable(true);
                        }
                        // When lock is N the amount field cannot be focused, so the prefilled
                        // total is what PayButtonListener reads.
                        if (BillingDatabase.getPreference(getContext(), "lock").equals("N")) {
                            customerCollectAmount.setClickable(false);
                            customerCollectAmount.setFocusable(false);
                            customerCollectAmount.setLongClickable(false);
                            customerCollectAmount.setFocusableInTouchMode(false);
                        } else {
                            customerCollectAmount.setClickable(true);
                        }
                        // Set after the focus flags. The send-link handler and PayButtonListener
                        // read this field again at tap time.
                        phone.setText(customerDetails.getString("phone"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Attached last, after customerDetails and the input fields are filled. It
                    // receives the same startcalendar and currentMonth used above, so the picked
                    // date and month rule match what the screen shows.
                    collectionButton.setOnClickListener(new PayButtonListener(PaymentCollectionFragment2.this, customerCollectAmount, phone,context, collectionButton, progressBar2, startdate, paymentMethodSpinner,currentMonth, startcalendar, customerNote));

                } catch (Exception e) {
                    e.printStackTrace();
                    // Shown when the local data stage fails, for example when no record exists for
                    // the customer, in which case none of the action handlers were attached.
                    Toast.makeText(getActivity(), "Try Again....", Toast.LENGTH_LONG).show();

                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Try Again....", Toast.LENGTH_LONG).show();
            }


        } catch (Exception e) {
            e.printStackTrace();

        }
        // The view is returned even when setup failed part way, so the screen shows with whatever
        // was wired before the error.
        return view;


    }
}
