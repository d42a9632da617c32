/*
 * Builds the bill-collection screen for one customer and wires its confirm button. onCreateView
 * looks up the customer's stored billing row in BillingDatabase by the customerId in customerData
 * and copies its fields into customerDetails. It fills the labels and the amount and phone inputs
 * from those fields, then locks inputs according to stored preferences. Before that lookup it
 * posts a fetch request through a one-shot Volley queue, whose response later overwrites
 * customerDetails and writes the refreshed amounts back to the local table. The public fields are
 * shared state that the confirm-side listeners read and write after the button is pressed.
 */
package app.nxt.update;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.ApiUrls;
import app.billing.db.BillingDatabase;

/**
 * Screen for collecting one customer's bill: it shows the amounts kept locally for that customer,
 * refreshes them from the server in the background and hands the confirm button to
 * CollectBillClickListener.
 */
public class CollectBillFragment extends androidx.fragment.app.Fragment {

    /**
     * Working copy of the customer's bill fields. It is filled first from the local row, then
     * overwritten by the server response if one arrives. The confirm step reads amounts and
     * monthId from it and writes post-payment totals back into it.
     */
    public JSONObject customerDetails = new JSONObject();
    public JSONArray customerList;
    /**
     * Shared with the listeners. baseBillAmount, endDate and customerId are set from the server
     * response, and formattedEndDate is set in onCreateView. receiptNo, collectedAmount,
     * dueAmount, remarks and amountReceivedText are written by ConfirmDialogListener when a
     * payment is confirmed.
     */
    public String formattedEndDate,baseBillAmount,endDate,customerId,collectedAmount,dueAmount, receiptNo,amountReceivedText,remarks;
    public ProgressDialog progressDialog;
    /**
     * Only its customerId is read, for both the server request and the local lookup. With the
     * no-argument constructor this stays empty, so getString throws and the fetch is skipped. The
     * later read of area then throws into the outer catch, which shows the retry toast and leaves
     * the button without a listener.
     */
    public JSONObject customerData = new JSONObject();

    public CollectBillFragment() {
    }

    public CollectBillFragment(JSONObject data) {
        this.customerData = data;
    }

    /**
     * Returns the same object the fragment holds, not a copy, exactly as getCustomerData does.
     */
    public static JSONObject customerDataOf(CollectBillFragment fragment) {
        return fragment.customerData;
    }

    public JSONObject getCustomerData() {
        return customerData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the container already holds two or more children, the one at index 0 is removed once,
        // so three children leave two. This check sits outside the try, so container must not be
        // null. The view is inflated with attachToRoot false, and the fragment system attaches it
        // after this method returns.
        if (container.getChildCount() > 1)
            container.removeViewAt(0);

        View view = inflater.inflate(R.layout.fragment_payment_collect_bill, container, false);
        try {
            Context context = getContext();
            Log.i("Customer Details", String.valueOf(customerData));
            ProgressBar progressBar1 = view.findViewById(R.id.progress_circular4);
            ProgressBar progressBar2 = view.findViewById(R.id.progress_circular5);

            TextView clickHere = view.findViewById(R.id.click_here);
            ImageView typeArrow = view.findViewById(R.id.type_arrow);
            CardView tranDetails = view.findViewById(R.id.tran_details);
            // The label text itself holds the toggle state. Only the exact text "click for more
            // details" expands the card; any other text collapses it and restores that text.
            clickHere.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickHere.getText().toString().equals("click for more details")) {
                        clickHere.setText("click for less details");
                        tranDetails.setVisibility(View.VISIBLE);
                        typeArrow.setImageResource(R.drawable.up);
                    } else {
                        clickHere.setText("click for more details");
                        tranDetails.setVisibility(View.GONE);
                        typeArrow.setImageResource(R.drawable.down);
                    }
                }
            });
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Loading..");
            progressDialog.setMessage("PleaseWait");

            Spinner paymentMethodSpinner = view.findViewById(R.id.paymentMethodSpinner);
            // Calendar months start at 0, so one is added to get 1 to 11 (March gives 3), and
            // December is taken modulo 12 as 0, as the monthId % 12 tests expect.
            int currentMonth = (Calendar.getInstance().get(Calendar.MONTH) + 1) % 12;
            // ConfirmDialogListener maps these labels by text, ignoring case, to payment mode
            // codes. A renamed label would be sent with no paymentMode at all.
            List<String> paymentSpinnerData = new ArrayList<>();
            paymentSpinnerData.add("Cash");
            paymentSpinnerData.add("Cheque");
            paymentSpinnerData.add("UPI");
            paymentSpinnerData.add("Card");
            paymentSpinnerData.add("Net Banking");

            // requireNonNull throws if the fragment is not attached; the outer catch then shows
            // the retry toast.
            ArrayAdapter<String> paymentAdapter = new ArrayAdapter<String>(Objects.requireNonNull(getContext()), android.R.layout.simple_spinner_item, paymentSpinnerData);

            // Drop down layout style - list view with radio button
            paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            paymentMethodSpinner.setAdapter(paymentAdapter);
            // Text view and date setup
            TextView dateView = view.findViewById(R.id.startdate);
            // Starts one month ahead of today and becomes the picked date after a pick. This same
            // instance is passed to CollectBillClickListener, so later changes to it there are
            // shared.
            final Calendar startCalendar = Calendar.getInstance();
            startCalendar.add(Calendar.MONTH, 1);

            // Fetch the latest bill details of the customer and store them locally
            try {
                File cacheDirectory = Objects.requireNonNull(getContext()).getCacheDir();
                // Zero-byte cache capacity. A fresh queue is built for this one request and
                // started here.
                DiskBasedCache cache = new DiskBasedCache(cacheDirectory, 0);
                BasicNetwork network = new BasicNetwork(new HurlStack());

                RequestQueue requestQueue = new RequestQueue(cache, network);
                requestQueue.start();
                // Stops the queue's threads once its single request has finished, whether it
                // succeeded or failed.
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                JSONObject packRequest = new JSONObject();
                // customerId comes from the constructor argument; operatorId and agentId come from
                // stored preferences.
                packRequest.put("customerId", customerData.getString("customerId"));
                packRequest.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
                packRequest.put("agentId", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "agentId"));
                Log.i(" PACKREQUEST", String.valueOf(packRequest));
                requestQueue.add(new JsonObjectRequest(Request.Method.POST, ApiUrls.getMobileDataFetchUrl(), packRequest, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley delivers on the main thread, so this runs only after onCreateView
                        // has returned and the labels have been filled from the local row. Values
                        // set here replace those in customerDetails and the shared fields, but no
                        // label is set again.
                        synchronized (this) {
                            try {
                                Log.i(" response", String.valueOf(response));
                                // A missing customerDetailsList throws and skips the whole update.
                                // Within an entry, any missing key throws and abandons the rest of
                                // the loop through the outer catch. With several entries, the last
                                // one's values are the ones left behind.
                                JSONArray detailsList = response.getJSONArray("customerDetailsList");
                                Log.i(" data", String.valueOf(response));
                                for (int index = 0; index < detailsList.length(); index++) {
                                    JSONObject data1 = detailsList.getJSONObject(index);
                                    customerDetails.put("customerName", data1.getString("customerName"));
                                    customerDetails.put("customerId", data1.getString("customerId"));
                                    customerDetails.put("managedCustomerId", data1.getString("managedCustomerId"));
                                    customerDetails.put("totalPayableAmount", data1.getString("totalPayableAmount"));
                                    customerDetails.put("endDate", data1.getString("endDate"));
                                    customerDetails.put("previousPendingAmount", data1.getString("previousPendingAmount"));
                                    customerDetails.put("monthId", data1.getString("monthId"));
                                    customerDetails.put("baseBillAmount", data1.getString("baseBillAmount"));
                                    customerDetails.put("taxBillAmount", data1.getString("taxBillAmount"));
                                    customerDetails.put("amountCollected", data1.getString("amountCollected"));
                                    customerDetails.put("phone", data1.getString("phone"));
                                    customerDetails.put("address", data1.getString("address"));
                                    customerDetails.put("stbNumber", data1.getString("stbNumber"));
                                    customerDetails.put("vcNumber", data1.getString("vcNumber"));
                                    customerDetails.put("lastCollectedAmount", data1.getString("lastCollectedAmount"));
                                    customerDetails.put("lastCollectedTime", data1.getString("lastCollectedTime"));
                                    customerDetails.put("status", data1.getString("status"));
                                    customerDetails.put("area", data1.getString("area"));
                                    Log.i("after Modify Pack", customerDetails.toString());
                                    baseBillAmount = data1.getString("baseBillAmount");
                                    endDate = data1.getString("endDate");
                                    customerId = data1.getString("customerId");
                                    // Carries the server's amounts, end date and monthId into the
                                    // local table. A failure here is caught without stopping the
                                    // loop.
                                    JSONObject billDetails = new JSONObject();
                                    try {
                                        billDetails.put("customerId", customerId);
                                        billDetails.put("totalPayableAmount", customerDetails.getString("totalPayableAmount"));
                                        billDetails.put("previousPendingAmount", customerDetails.getString("previousPendingAmount"));
                                        billDetails.put("baseBillAmount", customerDetails.getString("baseBillAmount"));
                                        billDetails.put("endDate", endDate);
                                        billDetails.put("lastCollectedAmount", customerDetails.getString("lastCollectedAmount"));
                                        billDetails.put("taxBillAmount", customerDetails.getString("taxBillAmount"));
                                        billDetails.put("monthId", customerDetails.getString("monthId"));
                                        BillingDatabase billDatabase = new BillingDatabase(getContext());
                                        billDatabase.openDatabase();
                                        billDatabase.updateCustomerBillingOnEndDate(billDetails);
                                        billDatabase.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    JSONObject paymentSummary = new JSONObject();
                                    try {
                                        paymentSummary.put("customerId", customerDetails.getString("customerId"));
                                        paymentSummary.put("totalPayableAmount", customerDetails.getString("totalPayableAmount"));
                                        paymentSummary.put("endDate", endDate);
                                        paymentSummary.put("baseBillAmount", baseBillAmount);
                                        paymentSummary.put("taxBillAmount", customerDetails.getString("taxBillAmount"));
                                        paymentSummary.put("previousPendingAmount", customerDetails.getString("previousPendingAmount"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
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
                            // Failures are only logged, and the screen keeps the locally stored
                            // values.
                            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                            error.printStackTrace();
                        } catch (Exception e) {
                        }
                    }
                }));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Saves the pick into startCalendar and shows it as yyyy-MM-dd. monthOfYear is
            // zero-based like Calendar.MONTH, so 2 is stored as given and displays as 03.
            // ConfirmDialogListener parses this label in the same pattern and treats the text
            // "Expiry Date" as no pick.
            final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    startCalendar.set(Calendar.YEAR, year);
                    startCalendar.set(Calendar.MONTH, monthOfYear);
                    startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String myFormat = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                    dateView.setText((sdf.format(startCalendar.getTime())));
                }

            };

            dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens on startCalendar's current value: one month ahead of today before any
                    // pick, the last picked date afterwards.
                    Dialog dateDialog = new DatePickerDialog(Objects.requireNonNull(getContext()), dateListener,
                            startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                            startCalendar.get(Calendar.DAY_OF_MONTH));
                    dateDialog.show();
                    Log.i("startdate", String.valueOf(startCalendar));
                }
            });
            Button collectionButton = view.findViewById(R.id.collectionButton);
            EditText customerCollectAmount = view.findViewById(R.id.customerCollectAmount);
            EditText customerMobileNumber = view.findViewById(R.id.customerMobileNumber);
            EditText customerRemark = view.findViewById(R.id.customerRemark);
            // The local row is read synchronously, and it is what the labels below show.
            BillingDatabase customerDatabase = new BillingDatabase(getContext());
            customerDatabase.openDatabase();
            try {
                // Rows are copied in order, so later rows overwrite earlier ones. A missing key
                // stops the loop there, keeping what was already copied.
                customerList = customerDatabase.getCustomerById(customerData.getString("customerId"));
                for (int index = 0; index < customerList.length(); index++) {
                    JSONObject data1 = customerList.getJSONObject(index);
                    customerDetails.put("customerName", data1.getString("customerName"));
                    customerDetails.put("customerId", data1.getString("customerId"));
                    customerDetails.put("managedCustomerId", data1.getString("managedCustomerId"));
                    customerDetails.put("totalPayableAmount", data1.getString("totalPayableAmount"));
                    customerDetails.put("endDate", data1.getString("endDate"));
                    customerDetails.put("previousPendingAmount", data1.getString("previousPendingAmount"));
                    customerDetails.put("monthId", data1.getString("monthId"));
                    customerDetails.put("baseBillAmount", data1.getString("baseBillAmount"));
                    customerDetails.put("taxBillAmount", data1.getString("taxBillAmount"));
                    customerDetails.put("amountCollected", data1.getString("amountCollected"));
                    customerDetails.put("phone", data1.getString("phone"));
                    customerDetails.put("address", data1.getString("address"));
                    customerDetails.put("stbNumber", data1.getString("stbNumber"));
                    customerDetails.put("vcNumber", data1.getString("vcNumber"));
                    customerDetails.put("lastCollectedAmount", data1.getString("lastCollectedAmount"));
                    customerDetails.put("lastCollectedTime", data1.getString("lastCollectedTime"));
                    customerDetails.put("stb_ID", data1.getString("stb_ID"));
                    customerDetails.put("status", data1.getString("status"));
                    customerDetails.put("area", data1.getString("area"));
                    Log.i("Perticular Customer", customerList.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If no row was found, customerDetails has no area. getString then throws into the
            // outer catch, which shows the retry toast without wiring the confirm button.
            BillingDatabase.setPreference(getContext(), "area", customerDetails.getString("area"));
            customerDatabase.close();
            try {
                TextView customerNameTextView = view.findViewById(R.id.customerNameTextView);
                customerNameTextView.setText(customerDetails.getString("customerName"));

                TextView customerIDTextView = view.findViewById(R.id.customerIDTextView);
                customerIDTextView.setText(customerDetails.getString("managedCustomerId"));

                TextView vcIDTextView = view.findViewById(R.id.vcIdTextView);
                vcIDTextView.setTextIsSelectable(true);
                vcIDTextView.setText(customerDetails.getString("vcNumber"));

                TextView stbIDTextView = view.findViewById(R.id.stbIdTextView);
                stbIDTextView.setText(customerDetails.getString("stbNumber"));

                try {
                    // Reformats a dd-MM-yyyy end date with the month name written out in the
                    // default locale. If parsing fails, the label gets whatever formattedEndDate
                    // already held.
                    if (!customerDetails.getString("endDate").isEmpty()) {
                        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMMM-yyyy");

                        try{
                            Date date = inputFormat.parse(customerDetails.getString("endDate"));
                            formattedEndDate = outputFormat.format(date);
                        }catch(Exception e){
                        }
                        TextView endDate = view.findViewById(R.id.customerEndDate);
                        endDate.setText(formattedEndDate);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TextView tpa = view.findViewById(R.id.tpa1);
                // Shows this month's bill as base plus tax with two decimals: base 300 and tax 54
                // display as ₹ 354.00. A non-numeric amount throws NumberFormatException, skipping
                // the remaining labels and locks through the catch below.
                tpa.setText(String.format(Locale.US, "₹ %.2f", (Float.parseFloat(customerDetails.getString("baseBillAmount")) + Float.parseFloat(customerDetails.getString("taxBillAmount")))));

                TextView customerPendingAmount = view.findViewById(R.id.customerPendingAmount);
                customerPendingAmount.setText(String.format(Locale.US, "₹ %.2f", (Float.parseFloat(customerDetails.getString("previousPendingAmount")))));

                TextView customerBaseBillAmount = view.findViewById(R.id.customerBaseBillAmount);
                customerBaseBillAmount.setText(String.format(Locale.US, "₹ %.2f", (Float.parseFloat(customerDetails.getString("baseBillAmount")))));

                TextView customerTaxBillAmount = view.findViewById(R.id.customerTaxBillAmount);
                customerTaxBillAmount.setText(String.format(Locale.US, "₹ %.2f", Float.parseFloat(customerDetails.getString("taxBillAmount"))));

                TextView customerCollectedAmount = view.findViewById(R.id.customerCollectedAmount);
                // The "(-)" prefix shows the amount already collected as a deduction from the
                // bill.
                customerCollectedAmount.setText(String.format(Locale.US, "(-)₹ %.2f", Float.parseFloat(customerDetails.getString("amountCollected"))));

                TextView customerTotalPayableAmount = view.findViewById(R.id.customerTotalPayableAmount);
                customerTotalPayableAmount.setText(String.format(Locale.US, "₹ %.2f", Float.parseFloat(customerDetails.getString("totalPayableAmount"))));

                // Prefilled with two decimals only when something is payable. A zero or negative
                // total leaves the field unchanged.
                if (Float.parseFloat(customerDetails.getString("totalPayableAmount")) > 0)
                    customerCollectAmount.setText(String.format(Locale.US, "%.2f", Float.parseFloat(customerDetails.getString("totalPayableAmount"))));

                // techFlag "Y" blocks touch, long press and focus on the phone field. Any other
                // value only sets it clickable and does not restore focus.
                boolean techFlag = BillingDatabase.getPreference(getContext(), "techFlag").equals("Y") ? true : false;
                if (techFlag) {
                    customerMobileNumber.setClickable(false);
                    customerMobileNumber.setLongClickable(false);
                    customerMobileNumber.setFocusable(false);
                    customerMobileNumber.setFocusableInTouchMode(false);
                } else customerMobileNumber.setClickable(true);

                // A lock of "N" makes the amount field read-only, so the prefilled total payable
                // is what gets submitted. Any other value leaves it editable.
                if (BillingDatabase.getPreference(getContext(), "lock").equals("N")) {
                    customerCollectAmount.setClickable(false);
                    customerCollectAmount.setFocusable(false);
                    customerCollectAmount.setLongClickable(false);
                    customerCollectAmount.setFocusableInTouchMode(false);
                } else customerCollectAmount.setClickable(true);

                customerMobileNumber.setText(customerDetails.getString("phone"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only if nothing above threw past its own catch. The listener gets this
            // fragment together with the inputs, the month number and startCalendar, which the
            // confirm step reads at click time.
            collectionButton.setOnClickListener(new CollectBillClickListener(this, customerCollectAmount, customerMobileNumber, context, collectionButton, progressBar1, dateView, paymentMethodSpinner, currentMonth, startCalendar, customerRemark));
        } catch (Exception e) {
            // Any setup failure lands here. A toast asks the user to retry, and the partly filled
            // view is still returned.
            try {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Try Again....", Toast.LENGTH_LONG).show();
            } catch (Exception e1) {
            }
        }
        return view;
    }
}
