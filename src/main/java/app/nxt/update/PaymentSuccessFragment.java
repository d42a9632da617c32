/*
 * Shows a customer's current bill, lets a collection agent record a payment, and then prints a
 * receipt and optionally sends messages about it. onCreateView posts a details request, and
 * CustomerDetailsListener fills the shared customerData object and the screen from the reply. It
 * then attaches CollectClickListener to the collect button, which checks the input and opens a
 * confirm dialog. ConfirmPaymentClickListener builds the receipt number and request body, rewrites
 * customerData with post-payment values and posts them, and PaymentResponseListener or
 * PaymentErrorListener handles the reply. The nested listeners reach the fragment's public fields,
 * views and context through the chain confirmListener.collectListener.listener.fragment.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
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
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import java.text.DateFormat;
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
 * Holds the state that the static nested listeners share for one collection screen. The fields are
 * public and written from those listeners, which Volley calls on the main thread. A collection can
 * use customerData and the string fields only after the details reply has filled them, because the
 * collect button gets its click listener only in that reply.
 */
public class PaymentSuccessFragment extends Fragment {
    /**
     * Set only by the one-argument constructor. Its "customerId" is read for the details request
     * and again as "custId" in the invoice request. With the no-argument constructor it stays
     * null, so building the details request throws inside the try in onCreateView and no request
     * is sent.
     */
    public JSONObject customerInfo;
    /**
     * Working copy of the customer's bill, keyed by the server's field names, with every value
     * stored as a string. CustomerDetailsListener fills it from the details reply.
     * ConfirmPaymentClickListener overwrites several keys with post-payment values before posting.
     * PaymentResponseListener then reads those values back for the local database, the dashboard
     * and the receipt.
     */
    public JSONObject customerData = new JSONObject();
    /**
     * Raw customerDetailsList array from the details reply. It is read and written only through
     * the static getter and setter below.
     */
    public JSONArray customerDetailsList;

    /**
     * Local transaction id built when the agent confirms. It is sent as "transactionId", printed
     * as "Receipt No", and sent again as "tranId" with the invoice request.
     */
    public String receiptNumber;
    /**
     * Server customer id, taken from the details reply and copied again from customerData when the
     * agent confirms.
     */
    public String customerId;
    /**
     * Holds the server's p_out_mssg from a collection reply that is not the duplicate message. It
     * is printed on the receipt when the "invoice" preference is true and sent as "receiptNo" in
     * the invoice request.
     */
    public String invoiceNo;
    /**
     * Entered amount text captured at confirm time. It also replaces customerData's
     * "amountCollected", so after a collection that key holds this payment alone, not a running
     * total.
     */
    public String collectedAmount;
    /**
     * Remaining due after this payment, as a float string such as "300.0". It is written into
     * customerData and billData and sent as "total" in the invoice request.
     */
    public String totalPayableAmount;

    /**
     * These three copies of the loaded amounts come from the last details entry. They are written
     * back into customerData unchanged at confirm time.
     */
    public String previousPendingAmount;
    public String baseBillAmount;
    public String taxBillAmount;


    /**
     * Raw end date text from the server. The display code parses it with the yyyy-MM-dd pattern.
     */
    public String endDate;
    /**
     * Text such as "Amount Received : ₹ 200.00", built at confirm time. It is shown both in the
     * toast before sending and in the success dialog.
     */
    public String collectionMessage;
    /**
     * Display form of endDate in the dd-MMMM-yyyy pattern. It stays null until a parse succeeds,
     * and the receipt and the invoice request print this value as the end date.
     */
    public String formattedEndDate;


    /**
     * No-argument constructor, which Android uses when it recreates a fragment. It leaves
     * customerInfo null.
     */
    public PaymentSuccessFragment(){
    }

    /**
     * customerInfo must contain "customerId". Without it getString throws in onCreateView, the
     * catch there swallows it, and no details request is made.
     */
    public PaymentSuccessFragment(JSONObject customerInfo){
        this.customerInfo = customerInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the view, starts fetching the customer's details, and returns before the reply
     * arrives. The name, amounts, balance row and prefilled inputs are set later by
     * CustomerDetailsListener. Until then the collect button has no click listener, so tapping it
     * does nothing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_after_modify_packs, container, false);
        // Captured now and stored in CustomerDetailsListener. The collect flow's dialogs and
        // toasts later use this context, not a fresh lookup.
        Context context= getContext();
        Spinner paymentMethodSpinner;


        // Read once here. The month index stays fixed for the life of this view and is passed to
        // CustomerDetailsListener, which compares it with each customer's monthId.
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so this gives 1..11, and December is taken modulo 12 as 0.
        final int monthIndex = (calendar.get(Calendar.MONTH) + 1) % 12;

        paymentMethodSpinner = view.findViewById(R.id.paymentMethodSpinner);



        // Creating adapter for spinner
        List<String> paymentMethods = new ArrayList<>();
        // The labels double as keys. ConfirmPaymentClickListener maps the selected label text to a
        // numeric payment mode, and the invoice request sends the label itself as "modeOfPayment".
        paymentMethods.add("Cash");
        paymentMethods.add("Cheque");
        paymentMethods.add("UPI");
        paymentMethods.add("Card");
        paymentMethods.add("Net Banking");


        // getContext is non-null while onCreateView runs, because the fragment is attached at that
        // point. requireNonNull makes that assumption explicit.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(Objects.requireNonNull(getContext()), android.R.layout.simple_spinner_item, paymentMethods);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        paymentMethodSpinner.setAdapter(dataAdapter);
        // These view references and the spinner are handed to CustomerDetailsListener. The click
        // and reply listeners later read them through it, so the layout must contain all of these
        // ids.
        Button collectedAmountButton = view.findViewById(R.id.collectionButton);
        EditText collectedAmountTextView = view.findViewById(R.id.customerCollectAmount);
        EditText customerMobileNumber = view.findViewById(R.id.customerMobileNumber);
        final EditText customerRemark = view.findViewById(R.id.customerRemark);
        // The disk cache has a maximum size of 0 bytes. Each queue in this class is created and
        // started just for its own request.
        Cache cache = new DiskBasedCache(Objects.requireNonNull(getContext()).getCacheDir(), 0);
        Network network = new BasicNetwork(new HurlStack());
        // A new queue with its own dispatcher threads is built for this single request. The
        // finished listener stops the queue once that request completes, fails or is cancelled, so
        // the threads do not outlive it.
        RequestQueue requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        // Building the body can throw, because customerInfo may be null or lack "customerId". The
        // catch stops the queue: no request was added, so the finished listener would never fire.
        try {
            JSONObject myCustomerRequest = new JSONObject();
            myCustomerRequest.put("customerId",customerInfo.getString("customerId"));
            myCustomerRequest.put("operatorId", BillingDatabase.getPreference(getContext(),"operatorId"));
            // The body carries customerId, operatorId and agentId. Both ids are read from the
            // app's stored preferences.
            myCustomerRequest.put("agentId", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "agentId"));

            Log.i(" PACKREQUEST", String.valueOf(myCustomerRequest));
            // POSTs the body to the data-fetch URL. The success listener receives every view
            // reference and the month index captured above, because the reply may arrive long
            // after this method has returned.
            JsonObjectRequest customerDetailsRequest = new JsonObjectRequest(Request.Method.POST,ApiUrls.getMobileDataFetchUrl(), myCustomerRequest,
                    new CustomerDetailsListener(this, view, monthIndex, collectedAmountTextView, customerMobileNumber, collectedAmountButton, context, paymentMethodSpinner, customerRemark),
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Showing the message response for users
                            VolleyLog.e("Error (Collection Report API) : ",error.getMessage());
                            // On a failed fetch the user only sees a toast, and only while the
                            // fragment is still attached. The screen stays unfilled and the
                            // collect button stays without a listener.
                            if(getActivity() != null)
                                Toast.makeText(getActivity(),"Request couldn't be processed. Please try after some time.",Toast.LENGTH_LONG).show();
                        }
                    });

            // Volley runs the request on its network thread and delivers the reply through a
            // main-looper handler, so the listeners may touch views directly.
            requestQueue.add(customerDetailsRequest);
        }
        catch (Exception e){
            requestQueue.stop();
            e.printStackTrace();
        }




        return view;
    }

    /**
     * Static accessor that takes the fragment explicitly. CustomerDetailsListener calls it through
     * an instance, which Java allows for static methods.
     */
    public static JSONArray getCustomerDetailsList(final PaymentSuccessFragment instance) {
        return instance.customerDetailsList;
    }

    /**
     * Static accessor for customerInfo. The invoice request uses it to send the original
     * "customerId" as "custId".
     */
    public static JSONObject getCustomerInfo(final PaymentSuccessFragment instance) {
        return instance.customerInfo;
    }

    /**
     * This sets the list and returns the same array.
     */
    public static JSONArray setCustomerDetailsList(final PaymentSuccessFragment instance, final JSONArray customerDetailsList) {
        instance.customerDetailsList = customerDetailsList;
        return instance.customerDetailsList;
    }

    /**
     * Handles the server's reply to the collection post. It reaches the fragment, the views and
     * the context through confirmListener, and it fills the billData object that
     * ConfirmPaymentClickListener created empty. Each collection gets its own instance, so the
     * synchronized method only locks that one reply.
     */
    static class PaymentResponseListener implements Response.Listener<JSONObject>{

        private final ConfirmPaymentClickListener confirmListener;
        /**
         * Empty when handed in. It is filled here with the post-payment bill before the local
         * database row is updated.
         */
        private final JSONObject billData;

        PaymentResponseListener(ConfirmPaymentClickListener confirmListener, final JSONObject billData){
            this.confirmListener = confirmListener;
            this.billData = billData;
        }
        @Override
        public synchronized void onResponse(JSONObject response) {
            // There are three outcomes. The duplicate-prevention text shows a warning. Otherwise
            // p_out_mssg is stored, billData is filled, and "result" decides between the success
            // path and a failure dialog. The default fragment is shown on every outcome except an
            // exception thrown outside the inner try, which the empty outer catch swallows
            // silently.
            try {

                // The server's duplicate-prevention text is checked first. On that reply the local
                // database and the dashboard are left untouched.
                if(response.getString("p_out_mssg").equalsIgnoreCase("Record duplication prevention(59 seconds)")){
                    // The dialog uses the context captured in onCreateView. show does not block,
                    // so the method goes straight on to the default-fragment call.
                    AlertDialog.Builder alert = new AlertDialog.Builder(confirmListener.collectListener.listener.context);
                    alert.setTitle("Error").setMessage("You have successfully collected just few minutes back. Please wait for 5 minutes in case you want to do one more transaction for the same customer")
                            .setCancelable(false)
                            .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                // An empty handler is enough because AlertDialog dismisses itself
                                // after any button click.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                }
                            })
                            // Set the action buttons
                            .show();

                }else {

                    // Any other p_out_mssg is taken as the invoice number. It is stored before
                    // "result" is checked.
                    confirmListener.collectListener.listener.fragment.invoiceNo=response.getString("p_out_mssg");

                    // billData is rebuilt from fragment fields and customerData after
                    // ConfirmPaymentClickListener rewrote them. So "totalPayableAmount" is the
                    // reduced due and "lastCollectedAmount" holds this payment, while "monthId" is
                    // still the value from the details reply, not the one sent to the server. A
                    // missing key makes getString throw, skipping everything below.
                    billData.put("customerId",confirmListener.collectListener.listener.fragment.customerId);
                    // This reads the amount field as it is when the reply arrives, not the
                    // collectedAmount saved at confirm.
                    billData.put("amountCollected",confirmListener.collectListener.listener.amountInput.getText().toString());
                    billData.put("totalPayableAmount",confirmListener.collectListener.listener.fragment.totalPayableAmount);
                    billData.put("previousPendingAmount",confirmListener.collectListener.listener.fragment.customerData.getString("previousPendingAmount"));
                    billData.put("baseBillAmount",confirmListener.collectListener.listener.fragment.customerData.getString("baseBillAmount"));
                    billData.put("endDate",confirmListener.collectListener.listener.fragment.endDate);
                    billData.put("lastCollectedAmount",confirmListener.collectListener.listener.fragment.customerData.getString("amountCollected"));
                    billData.put("taxBillAmount",confirmListener.collectListener.listener.fragment.customerData.getString("taxBillAmount"));
                    // The phone written to the database is also the field's current text, which
                    // the agent may have edited before collecting.
                    billData.put("phone",confirmListener.collectListener.listener.phoneInput.getText().toString());
                    billData.put("monthId",confirmListener.collectListener.listener.fragment.customerData.getString("monthId"));
                    billData.put("status","Active");


                    // The local billing row and the dashboard move only when the server recorded
                    // the payment.
                    if (response.getString("result").equalsIgnoreCase("SUCCESS")) {
                    // Each use opens a fresh BillingDatabase and closes it right after the single
                    // update.
                    BillingDatabase billingDatabase = new BillingDatabase(confirmListener.collectListener.listener.fragment.getContext());

                    billingDatabase.openDatabase();
                    billingDatabase.updateCustomerBilling(billData);
                    billingDatabase.close();
                    Log.i("Dashboard_modify",confirmListener.collectListener.listener.fragment.customerData.toString());

                    // The dashboard receives the same customerData object, which now holds the
                    // post-payment values.
                    DashboardFragment.setCustomerDetails(confirmListener.collectListener.listener.fragment.customerData);
                    }
                    Log.i("Response", response.toString());
                    // Any exception in the receipt or the follow-up sends lands in the catch
                    // below, which adds an error dialog. The success dialog may already be on
                    // screen by then.
                    try {
                        if (response.getString("result").equalsIgnoreCase("SUCCESS")) {

                            JSONObject billData = new JSONObject();
                            billData.put("customerId",confirmListener.collectListener.listener.fragment.customerId);
                            billData.put("amountCollected",confirmListener.collectListener.listener.fragment.collectedAmount);
                            billData.put("totalPayableAmount",confirmListener.collectListener.listener.fragment.totalPayableAmount);


                            // The success dialog is shown before the receipt text is built. A
                            // later failure therefore leaves it visible next to the error dialog.
                            AlertDialog.Builder alert = new AlertDialog.Builder(confirmListener.collectListener.listener.context);
                            alert.setMessage(confirmListener.collectListener.listener.fragment.collectionMessage)
                                    .setTitle("Collection Status")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    // Set the action buttons
                                    .show();
                            // The receipt is plain text with CRLF line ends. The MainActivity
                            // helpers lay out each label and value, and the preferences decide
                            // which optional lines appear.
                            final StringBuilder collectionLog = new StringBuilder();


                            // The operator name heads the receipt. requireNonNull throws into the
                            // catch if the fragment has already detached and getContext returns
                            // null.
                            collectionLog.append(MainActivity.centerText( BillingDatabase.getPreference(Objects.requireNonNull(confirmListener.collectListener.listener.fragment.getContext()),"operatorName"),true)).append("\r\n");


                            // Boolean.parseBoolean is true only for the text "true" in any letter
                            // case; null or any other text leaves the line out. The same rule
                            // applies to every preference-gated line below.
                            if(Boolean.parseBoolean(BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(),"operatorAddressPreference"))) {
                                collectionLog.append(BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(),"operatorAddress")).append("\r\n");
                            }

                            // Receipt separators are 32 dashes wide, matching the printer line
                            // width used throughout this receipt.
                            for (int i = 0; i < 32; i++) {
                                collectionLog.append("-");
                            }

                            // The header time uses a 12-hour clock with an AM/PM marker, formatted
                            // in the device locale.
                            collectionLog.append("\r\n")
                                    .append(MainActivity.centerText("Receipt",false)).append("\r\n")
                                    .append(MainActivity.centerText(new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.getDefault()).format(new Date()),false)).append("\r\n");

                            for (int i = 0; i < 32; i++) {
                                collectionLog.append("-");
                            }
                            collectionLog.append("\r\n");

                            if(Boolean.parseBoolean(BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(),"GSTINPreference"))) {
                                collectionLog.append(MainActivity.formatWrappedLine("GSTIN : ", BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(),"GSTIN"))).append("\r\n");
                            }

                            // The receipt number is always printed. The server invoice number
                            // follows only when the "invoice" preference is true.
                            collectionLog.append(MainActivity.formatWrappedLine("Receipt No    : ", confirmListener.collectListener.listener.fragment.receiptNumber)).append("\r\n");

                            if(Boolean.parseBoolean(BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(),"invoice"))) {
                                collectionLog.append(MainActivity.formatWrappedLine("invoice : ", confirmListener.collectListener.listener.fragment.invoiceNo)).append("\r\n");
                            }

                            // Customer id and name are printed unconditionally. A missing key
                            // throws, and the catch below shows the error dialog instead of
                            // printing.
                            collectionLog.append(MainActivity.formatWrappedLine("Customer ID   : ", confirmListener.collectListener.listener.fragment.customerData.getString("managedCustomerId"))).append("\r\n")
                                    .append(MainActivity.formatWrappedLine("Customer Name : ", confirmListener.collectListener.listener.fragment.customerData.getString("customerName"))).append("\r\n");

                            if(Boolean.parseBoolean(BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(),"customerAddressPreference"))) {
                                collectionLog.append(MainActivity.formatWrappedLine("Address : ", confirmListener.collectListener.listener.fragment.customerData.getString("address"))).append("\r\n");
                            }

                            if(Boolean.parseBoolean(BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(),"setupBoxNumberPreference"))) {
                                collectionLog.append(MainActivity.formatWrappedLine("STB No. : ", confirmListener.collectListener.listener.fragment.customerData.getString("stbNumber"))).append("\r\n");
                            }

                            if(Boolean.parseBoolean(BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(),"viewingCardNumberPreference"))) {
                                collectionLog.append(MainActivity.formatWrappedLine("VC No. : ", confirmListener.collectListener.listener.fragment.customerData.getString("vcNumber"))).append("\r\n");
                            }

                            for (int i = 0; i < 32; i++) {
                                collectionLog.append("-");
                            }
                            collectionLog.append("\r\n");

                            // Each amount is checked for null, the text "null" and empty before
                            // parsing. A JSON null reaches getString as the text "null", which
                            // Float.parseFloat would reject.
                            if (confirmListener.collectListener.listener.fragment.customerData.getString("previousPendingAmount") != null && !TextUtils.equals(confirmListener.collectListener.listener.fragment.customerData.getString("previousPendingAmount"), "null") && !TextUtils.isEmpty(confirmListener.collectListener.listener.fragment.customerData.getString("previousPendingAmount"))) {

                                // Receipt amounts use the default locale for %.2f. On a device
                                // whose locale uses a decimal comma the receipt shows commas,
                                // while the screen values use Locale.US.
                                collectionLog.append(MainActivity.formatRightAligned("Pending Amount : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(confirmListener.collectListener.listener.fragment.customerData.getString("previousPendingAmount"))))).append("\r\n");
                            }
                            if (confirmListener.collectListener.listener.fragment.customerData.getString("baseBillAmount") != null && !TextUtils.equals(confirmListener.collectListener.listener.fragment.customerData.getString("baseBillAmount"), "null") && !TextUtils.isEmpty(confirmListener.collectListener.listener.fragment.customerData.getString("baseBillAmount"))) {

                                collectionLog.append(MainActivity.formatRightAligned("Base Amount : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(confirmListener.collectListener.listener.fragment.customerData.getString("baseBillAmount"))))).append("\r\n");
                            }
                            // Unlike the lines above, taxBillAmount is parsed here without the
                            // "null" and empty checks. Such a value therefore throws into the
                            // catch when GST printing is on.
                            if(Boolean.parseBoolean(BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(),"GSTPreference"))) {


                                // CGST and SGST are each half of taxBillAmount. For example, a tax
                                // of 54 prints 27.00 twice.
                                collectionLog.append(MainActivity.formatRightAligned("CGST : ",String.format(Locale.getDefault(),"%.2f",(Float.parseFloat(confirmListener.collectListener.listener.fragment.customerData.getString("taxBillAmount"))) /2.0f))).append("\r\n")
                                        .append(MainActivity.formatRightAligned("SGST : ",String.format(Locale.getDefault(),"%.2f",(Float.parseFloat(confirmListener.collectListener.listener.fragment.customerData.getString("taxBillAmount"))) /2.0f))).append("\r\n");
                            }

                            for(int i =0;i<32;i++){
                                collectionLog.append("-");
                            }
                            collectionLog.append("\r\n");

                            // customerData's totalPayableAmount is already the reduced due, so
                            // adding the paid amount back prints the due before payment. For
                            // example, 300 + 200 prints 500.00.
                            collectionLog.append(MainActivity.formatRightAligned("Total Payable : ",String.format(Locale.getDefault(),"%.2f",Float.parseFloat(confirmListener.collectListener.listener.fragment.customerData.getString("totalPayableAmount")) +  Float.parseFloat(confirmListener.collectListener.listener.amountInput.getText().toString())))).append("\r\n");

                            // Amount Paid also comes from the field's text at reply time,
                            // formatted to two decimals, so "200" prints as 200.00.
                            collectionLog.append(MainActivity.formatRightAligned("Amount Paid : ",String.format(Locale.getDefault(),"%.2f",Float.parseFloat(confirmListener.collectListener.listener.amountInput.getText().toString())))).append("\r\n");
                            // Due Amount prints the reduced due stored at confirm time, with its
                            // own separator above it; for example "300.0" prints as 300.00.
                            if (confirmListener.collectListener.listener.fragment.customerData.getString("totalPayableAmount") != null && !TextUtils.equals(confirmListener.collectListener.listener.fragment.customerData.getString("totalPayableAmount"), "null") && !TextUtils.isEmpty(confirmListener.collectListener.listener.fragment.customerData.getString("totalPayableAmount"))) {

                                for (int i = 0; i < 32; i++) {
                                    collectionLog.append("-");
                                }
                                collectionLog.append("\r\n");

                                collectionLog.append(MainActivity.formatRightAligned("Due Amount : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(confirmListener.collectListener.listener.fragment.customerData.getString("totalPayableAmount"))))).append("\r\n");
                            }
                            // lastCollectedAmount was loaded from the server and is not rewritten
                            // at confirm, so "Last Paid" shows the payment recorded before this
                            // one.
                            if (confirmListener.collectListener.listener.fragment.customerData.getString("lastCollectedAmount") != null && !TextUtils.equals(confirmListener.collectListener.listener.fragment.customerData.getString("lastCollectedAmount"), "null") && !TextUtils.isEmpty(confirmListener.collectListener.listener.fragment.customerData.getString("lastCollectedAmount"))) {

                                for (int i = 0; i < 32; i++) {
                                    collectionLog.append("-");
                                }
                                collectionLog.append("\r\n");

                                collectionLog.append(MainActivity.formatRightAligned("Last Paid : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(confirmListener.collectListener.listener.fragment.customerData.getString("lastCollectedAmount"))))).append("\r\n");

                            }

                            // formattedEndDate may still be null here if the end date never
                            // parsed.
                            if(Boolean.parseBoolean(BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(),"endDatePreference"))) {
                                collectionLog.append(MainActivity.formatWrappedLine("EndDate : ", confirmListener.collectListener.listener.fragment.formattedEndDate)).append("\r\n");
                            }

                            // Only the exact text "null" is skipped. An empty or differently
                            // formatted time makes parse throw, which lands in the catch below and
                            // shows the error dialog instead of the receipt.
                            if (!confirmListener.collectListener.listener.fragment.customerData.getString("lastCollectedTime").equals("null")) {


                                // The parsed time is printed again in the receipt's 12-hour
                                // pattern. Locale.US keeps the AM/PM marker in English whatever
                                // the device language.
                                SimpleDateFormat lastPaymentDateFormat = new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.US);
                                // The 'Z' is quoted, so it is matched as a literal letter. The
                                // time is read in the device's default time zone, not as UTC.
                                SimpleDateFormat lastPaymentInputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                                Date lastPaymentDate = lastPaymentInputDateFormat.parse(confirmListener.collectListener.listener.fragment.customerData.getString("lastCollectedTime"));


                                collectionLog.append(MainActivity.formatRightAligned("Paid At : ", lastPaymentDateFormat.format(lastPaymentDate))).append("\r\n");

                            }

                            for (int i = 0; i < 32; i++) {
                                collectionLog.append("-");
                            }


                            // The footer names the agent from the "agentName" preference.
                            collectionLog.append("\r\n")
                                    .append(MainActivity.formatWrappedLine("Collected By : ", BillingDatabase.getPreference(Objects.requireNonNull(confirmListener.collectListener.listener.fragment.getContext()),"agentName"))).append("\r\n");


                            if(Boolean.parseBoolean(BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(),"supportNumberPreference"))) {
                                collectionLog.append(MainActivity.formatWrappedLine("Support Number : ", BillingDatabase.getPreference(Objects.requireNonNull(confirmListener.collectListener.listener.fragment.getContext()),"operatorSupportNumber"))).append("\r\n");
                            }

                            // Unlike the boolean preferences, this one is used as text. Any
                            // non-empty value is printed as it stands, after a separator.
                            if(!BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(),"customMessagePreference").isEmpty()) {

                                for (int i = 0; i < 32; i++) {
                                    collectionLog.append("-");
                                }

                                collectionLog.append("\r\n");

                                collectionLog.append(BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(),"customMessagePreference")).append("\r\n");

                            }

                            for (int i = 0; i < 32; i++) {
                                collectionLog.append("-");
                            }


                            // The footer ends with three extra blank lines after "Thank You".
                            collectionLog.append("\r\n")
                                    .append(MainActivity.centerText("Thank You",false)).append("\r\n")
                                    .append("\r\n").append("\r\n").append("\r\n");


                            Log.i("Print", collectionLog.toString());

                            // Printing happens only when the "print" preference is exactly "true".
                            // The comparison is case-sensitive.
                            if (BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(),"print").equals("true")) {
                                // printerThread is a static field on MainActivity. The whole
                                // receipt string is handed over in one call.
                                MainActivity.printerThread.print(collectionLog.toString());
                            }

                            // This preference is compared case-sensitively with "true", unlike the
                            // parseBoolean checks on the receipt.
                            if (BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(), "whtsapp").equals("true")) {

                                // Fields for the invoice endpoint. Several values carry their
                                // printed labels, and the amounts mix strings from customerData
                                // with floats computed here, which JSONObject stores as numbers.
                                JSONObject properties = new JSONObject();
                                String stbNumber = "STB No:" + confirmListener.collectListener.listener.fragment.customerData.getString("stbNumber");
                                String vcNumber = "VC No:" + confirmListener.collectListener.listener.fragment.customerData.getString("vcNumber");
                                String endDateWhts = " End Date        :" + confirmListener.collectListener.listener.fragment.formattedEndDate;
                                String custId = " Customer ID   :" + confirmListener.collectListener.listener.fragment.customerData.getString("managedCustomerId");
                                // taxBill is half the tax, and taxBillTotal is base + both halves.
                                // For example, base 300 and tax 54 give 27 and 354.
                                float taxBill = (Float.parseFloat(confirmListener.collectListener.listener.fragment.customerData.getString("taxBillAmount"))) / 2.0f;
                                float taxBillTotal = (Float.parseFloat(confirmListener.collectListener.listener.fragment.customerData.getString("baseBillAmount"))) + taxBill + taxBill;

                                // receiptNo carries the server's invoice number, while tranId
                                // further down carries the local receipt number.
                                properties.put("receiptNo", confirmListener.collectListener.listener.fragment.invoiceNo);
                                properties.put("date", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                                properties.put("opname", BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(),"operatorName"));
                                properties.put("opaddress", BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(),"operatorAddress"));
                                properties.put("opphone", BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(),"operatorSupportNumber"));
                                properties.put("opGST", "GSTIN : " + BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(),"GSTIN"));
                                properties.put("custName", confirmListener.collectListener.listener.fragment.customerData.getString("customerName"));
                                properties.put("stb", stbNumber);
                                properties.put("custPhoneNumber", confirmListener.collectListener.listener.fragment.customerData.getString("phone"));
                                properties.put("vc", vcNumber);
                                properties.put("custAddress", confirmListener.collectListener.listener.fragment.customerData.getString("address"));
                                properties.put("endDate", endDateWhts);
                                properties.put("area", confirmListener.collectListener.listener.fragment.customerData.getString("area"));
                                properties.put("usercustid", custId);
                                // modeOfPayment is the spinner label text, not the numeric code
                                // sent with the collection.
                                properties.put("modeOfPayment", confirmListener.collectListener.listener.paymentMethodSpinner.getSelectedItem().toString());
                                properties.put("month_base", confirmListener.collectListener.listener.fragment.customerData.getString("baseBillAmount"));
                                properties.put("amountPaid", confirmListener.collectListener.listener.amountInput.getText().toString());

                                properties.put("cgst", taxBill);
                                properties.put("sgst", taxBill);
                                // total is the remaining due after this payment, while tpay and
                                // total_month below are rebuilt from the loaded amounts.
                                properties.put("total", confirmListener.collectListener.listener.fragment.totalPayableAmount);
                                // tpay is previousPendingAmount + the month total. For example,
                                // 120 + 354 gives "474.0".
                                properties.put("tpay", String.valueOf(((Float.parseFloat(confirmListener.collectListener.listener.fragment.customerData.getString("previousPendingAmount"))) + taxBillTotal)));
                                properties.put("total_month", taxBillTotal);
                                // due is the previous pending amount as loaded, not the remaining
                                // due.
                                properties.put("due", confirmListener.collectListener.listener.fragment.customerData.getString("previousPendingAmount"));
                                properties.put("tranId", confirmListener.collectListener.listener.fragment.receiptNumber);
                                // custId comes from the customerInfo passed to the constructor,
                                // not from customerData.
                                properties.put("custId", getCustomerInfo(confirmListener.collectListener.listener.fragment).getString("customerId"));
                                properties.put("operator_id", BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(), "operatorId"));
                                Log.e("invoice", properties.toString());

                                // Another single-use queue, stopped by its finished listener like
                                // the others.
                                Cache cache = new DiskBasedCache(Objects.requireNonNull(confirmListener.collectListener.listener.fragment.getContext()).getCacheDir(), 0);
                                Network network = new BasicNetwork(new HurlStack());

                                final RequestQueue requestQueue = new RequestQueue(cache, network);
                                requestQueue.start();
                                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

                                // The stored template id only chooses the endpoint. The request
                                // body is the same for both.
                                String TemplateId = BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getActivity(), "invoice_temp_id");
                                String API_URLID = "";
                                // Only template id "5" selects the template-5 endpoint. Any other
                                // value, including empty, uses the sample endpoint.
                                if (TemplateId.equals("5")) {
                                    API_URLID = "https://billing-api.example/prod/mobile_invoice_template_5";
                                } else {
                                    API_URLID = "https://billing-api.example/prod/sample_invoice_pdf";
                                }
                                try {
                                    // Here this is the PaymentResponseListener.
                                    // WhatsAppSendListener uses it to reach the phone field and
                                    // the fragment when the invoice link comes back.
                                    JsonObjectRequest postRequest3 = new JsonObjectRequest(Request.Method.POST, API_URLID, properties, new WhatsAppSendListener(this), new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // A failed invoice request is only logged. The agent
                                            // gets no message, and the collection the server
                                            // reported as successful stays as it is.
                                            try {

                                                VolleyLog.e("Error (Whtsapp Report API) : ", error.getMessage());
                                                error.printStackTrace();
                                            } catch (Exception e) {
                                            }


                                        }
                                    });


                                    // The timeout is 500000 ms with one retry and a backoff
                                    // multiplier of 1.0. Each attempt may therefore wait over
                                    // eight minutes.
                                    postRequest3.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
                                    requestQueue.add(postRequest3);
                                } catch (Exception exx) {
                                    exx.printStackTrace();

                                }
                            }

                            // SMS is sent only when "operatorSendSMS" equals "Y", ignoring case.
                            if (BillingDatabase.getPreference(confirmListener.collectListener.listener.context, "operatorSendSMS").equalsIgnoreCase("Y")) {
                                // To SENT SMS TRANSACTIO UPON COLLECTION
                                Cache cache = new DiskBasedCache(Objects.requireNonNull(confirmListener.collectListener.listener.fragment.getActivity()).getApplicationContext().getCacheDir(), 0);
                                Network network = new BasicNetwork(new HurlStack());

                                final RequestQueue requestQueue = new RequestQueue(cache, network);
                                requestQueue.start();
                                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                                Log.i("SHARED ", String.valueOf(BillingDatabase.getPreference(confirmListener.collectListener.listener.context, "operatorSendSMS")));
                                try {
                                    JSONObject jsonBody = new JSONObject();
                                    JSONArray smsObjects = new JSONArray();
                                    JSONArray smsJson = new JSONArray();
                                    // The SMS body has the form {"cust_details": [one object]}.
                                    // The object holds the amount, the reduced due, the operator
                                    // and customer names, the phone and the fixed message_id.
                                    final JSONObject smss = new JSONObject();
                                    smss.put("tran_amount", confirmListener.collectListener.listener.amountInput.getText().toString());
                                    smss.put("due_amnt", confirmListener.collectListener.listener.fragment.customerData.getString("totalPayableAmount"));
                                    smss.put("company_name", BillingDatabase.getPreference(Objects.requireNonNull(confirmListener.collectListener.listener.fragment.getContext()), "operatorName"));
                                    smss.put("NAME", confirmListener.collectListener.listener.fragment.customerData.getString("customerName"));
                                    // The SMS goes to the phone field's current text, not to the
                                    // stored customer phone.
                                    smss.put("mobile_number",confirmListener.collectListener.listener.phoneInput.getText().toString());
                                    smss.put("message_id", "2");
                                    smsJson.put(smss);
                                    Log.i("sms array ", String.valueOf(smsJson));
                                    jsonBody.put("cust_details", smsJson);
                                    Log.i("data for sms", String.valueOf(jsonBody));
                                    // The raw listener receives an Object. The cast is used only
                                    // for logging, and the reply changes nothing on screen.
                                    JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, "https://sms-api.example/prod/crmsmscollectbillandrenew", jsonBody, new Response.Listener() {
                                        @Override
                                        public void onResponse(Object responseBody) {


                                            Log.i("details after response", String.valueOf((JSONObject) responseBody));


                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // SMS failures are only logged.
                                            VolleyLog.e("Error  : ", error.getMessage());
                                            Log.e("TAG", error.getMessage(), error);

                                        }
                                    });

                                    requestQueue.add(myRequest);
                                } catch (Exception exx) {
                                    // No request was added, so the finished listener would never
                                    // stop this queue.
                                    requestQueue.stop();
                                    exx.printStackTrace();
                                }

                            }


                            // The custom toast is shown under the same "whtsapp" condition as the
                            // send above. It does not wait for that request to finish.
                            if(BillingDatabase.getPreference(confirmListener.collectListener.listener.fragment.getContext(),"whtsapp").equals("true")){
                                LayoutInflater inflater = confirmListener.collectListener.listener.fragment.getLayoutInflater();
                                View layout = inflater.inflate(R.layout.custom_toast1,
                                        (ViewGroup) confirmListener.view.findViewById(R.id.custom_toast));

                                Toast toast = new Toast(confirmListener.collectListener.listener.context);
                                toast.setGravity(Gravity.BOTTOM, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);

                                toast.show();
                            }


                        } else if (response.getString("p_out_mssg").equalsIgnoreCase("Record duplication prevention(59 seconds)")) {

                            AlertDialog.Builder alert = new AlertDialog.Builder(confirmListener.collectListener.listener.context);
                            alert.setTitle("Error").setMessage("You have successfully collected just few minutes back. Please wait for 5 minutes in case you want to do one more transaction for the same customer")
                                    .setCancelable(false)
                                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {


                                        }
                                    })
                                    // Set the action buttons
                                    .show();
                        } else {
                            AlertDialog.Builder alert = new AlertDialog.Builder(confirmListener.collectListener.listener.context);
                            alert.setTitle("Transaction Status").setMessage("Your Transaction Failed")
                                    .setCancelable(false)
                                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    // Set the action buttons
                                    .show();
                        }
                        // The return skips the showDefaultFragment call further down. This way the
                        // default screen is shown exactly once on the normal path.
                        MainActivity.showDefaultFragment();
                        return;
                    } catch (Exception acCollect) {
                        // Any failure after p_out_mssg was stored lands here. The local database
                        // may already be updated, since that step runs before this try.
                        acCollect.printStackTrace();
                        AlertDialog.Builder alert = new AlertDialog.Builder(confirmListener.collectListener.listener.context);
                        alert.setMessage("Error.. Please Try Again!!!!")
                                .setCancelable(false)
                                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                // Set the action buttons
                                .show();
                    }
                }
                // This call is reached on the duplicate reply and after the error dialog on line
                // 566. Any exception thrown here or earlier in onResponse is swallowed by the
                // outer catch.
                MainActivity.showDefaultFragment();
            }catch(Exception e){
            }
        }
    }

    /**
     * Handles network or HTTP failures of the collection post. customerData already holds the
     * post-payment values by now, but neither the local database nor the dashboard is touched.
     */
    static class PaymentErrorListener implements Response.ErrorListener {

        private final ConfirmPaymentClickListener confirmListener;

        PaymentErrorListener(ConfirmPaymentClickListener confirmListener){
            this.confirmListener = confirmListener;

        }
        @Override
        public void onErrorResponse(VolleyError error) {
            // Showing the message response for users
            VolleyLog.e("Error (Edit Customer API) : ",error.getMessage());
            // The toast and the dialog both appear on a network error while the screen is still
            // attached. The app then returns to the default fragment.
            if(confirmListener.collectListener.listener.fragment.getActivity() != null) {
                // Both the toast and the dialog use the current activity, not the context captured
                // in onCreateView.
                Toast.makeText(confirmListener.collectListener.listener.fragment.getActivity(),"Request couldn't be processed. Please try after some time.",Toast.LENGTH_LONG).show();
                AlertDialog.Builder alert = new AlertDialog.Builder(confirmListener.collectListener.listener.fragment.getActivity());
                alert.setTitle("Transaction Status").setMessage("Your Recent Transaction Failed")
                        .setCancelable(false)
                        .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        })
                        // Set the action buttons
                        .show();
            }
            // This runs whether or not the fragment is still attached.
            MainActivity.showDefaultFragment();
        }
    }
    /**
     * Click handler for the collect button, created once per details entry. It checks the input
     * text and asks for confirmation, and nothing is sent until the agent taps Yes.
     */
    static class CollectClickListener implements View.OnClickListener{

        /**
         * The details listener is the root of the chain that the later listeners use to reach the
         * views, the context and the fragment.
         */
        private final CustomerDetailsListener listener;


        CollectClickListener(CustomerDetailsListener listener){
            this.listener = listener;
        }
        @Override
        public void onClick(View view) {


            // The amount is rejected when it is empty, contains a comma, or is a lone ".". The
            // phone is rejected when it contains a comma or a dot. All other checks happen only
            // when the text is parsed later.
            if(listener.amountInput.getText().toString().isEmpty() || listener.amountInput.getText().toString().contains(",")){
                listener.amountInput.setError("Enter a valid amount");
            }else if(listener.amountInput.getText().toString().length()==1 && listener.amountInput.getText().toString().contains(".")){
                listener.amountInput.setError("Enter Valid Amoumt");
            } else if(listener.phoneInput.getText().toString().contains(",") || listener.phoneInput.getText().toString().contains(".")){
                listener.phoneInput.setError("Enter a valid phone number");
            }else {
                // The raw text appears in the confirm prompt, for example "Rs.200".
                String confirmMessage = "Are you sure? Want to make Transaction of Rs." + listener.amountInput.getText().toString();
                // The dialog is not cancelable, so only Yes or No close it. Yes passes the clicked
                // button view to a new ConfirmPaymentClickListener, which later uses it as the
                // search root for the custom toast container.
                AlertDialog.Builder alert = new AlertDialog.Builder(listener.context).setTitle("Confirm").setMessage(confirmMessage).setCancelable(false);
                // Set the action buttons
                alert.setPositiveButton("Yes", new ConfirmPaymentClickListener(this, view))
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // User cancelled the dialog
                            }
                        }).show();
            }
        }
    }
    /**
     * Runs when the agent confirms. It stamps the receipt number, fills the request body and the
     * fragment's post-payment fields, rewrites customerData, and then posts with a new
     * PaymentResponseListener and PaymentErrorListener. Each Yes produces a new receipt number and
     * a new request, and the response listener handles the server's duplicate-prevention reply.
     */
    static class ConfirmPaymentClickListener implements DialogInterface.OnClickListener{

        private final CollectClickListener collectListener;
        /**
         * The collect button that was clicked.
         */
        private final View view;

        ConfirmPaymentClickListener(CollectClickListener collectListener, final View view){
            this.collectListener = collectListener;
            this.view = view;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The receipt number is "9", then the month-to-second timestamp, then agentId % 100,
            // then managedCustomerId (appended below). For example, agentId 1234 at month 03, day
            // 14, 09:05:07 gives "9031409050734" followed by the customer id. A non-numeric
            // agentId throws here, outside any try, so the whole confirm action stops before
            // anything is sent.
            collectListener.listener.fragment.receiptNumber = "9" + new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date());
            collectListener.listener.fragment.receiptNumber += (Integer.parseInt(BillingDatabase.getPreference(Objects.requireNonNull(collectListener.listener.fragment.getContext()), "agentId")) % 100);


            try {
                // If managedCustomerId is missing, the receipt number simply ends with the agent
                // digits, and the error is only printed.
                collectListener.listener.fragment.receiptNumber += collectListener.listener.fragment.customerData.getString("managedCustomerId");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Binding data to send
            JSONObject myCollectedAmount = new JSONObject();


            try {

                // transactionId is put first, so it stays in the body whatever fails later in this
                // block.
                myCollectedAmount.put("transactionId", collectListener.listener.fragment.receiptNumber);

                collectListener.listener.fragment.customerId = collectListener.listener.fragment.customerData.getString("customerId");
                // The raw text is kept, not a parsed number, so "200" stays "200".
                collectListener.listener.fragment.collectedAmount = collectListener.listener.amountInput.getText().toString();
                // The remaining due is kept as a float string. For example, 500 - 200 gives
                // "300.0". It is later written into customerData, so the receipt's "Due Amount"
                // shows this reduced figure.
                collectListener.listener.fragment.totalPayableAmount = String.valueOf(Float.parseFloat(collectListener.listener.fragment.customerData.getString("totalPayableAmount")) - Float.parseFloat(collectListener.listener.amountInput.getText().toString()));


                myCollectedAmount.put("operator_id", BillingDatabase.getPreference(collectListener.listener.fragment.getContext(), "operatorId"));
                myCollectedAmount.put("customerId", collectListener.listener.fragment.customerData.getString("customerId"));
                myCollectedAmount.put("collectedAmount", collectListener.listener.amountInput.getText().toString());
                // The phone is sent from the field. CustomerDetailsListener prefilled it, and the
                // agent may have edited it unless techFlag locked the field.
                myCollectedAmount.put("phone", collectListener.listener.phoneInput.getText().toString());
                // These codes must stay in step with the spinner labels added in onCreateView. A
                // label that matches none of them leaves "paymentMode" out of the request.
                if (collectListener.listener.paymentMethodSpinner.getSelectedItem().toString().equalsIgnoreCase("Cash")) {
                    myCollectedAmount.put("paymentMode", 1);
                } else if (collectListener.listener.paymentMethodSpinner.getSelectedItem().toString().equalsIgnoreCase("Cheque")) {
                    myCollectedAmount.put("paymentMode", 2);
                } else if (collectListener.listener.paymentMethodSpinner.getSelectedItem().toString().equalsIgnoreCase("UPI")) {
                    myCollectedAmount.put("paymentMode", 4);
                } else if (collectListener.listener.paymentMethodSpinner.getSelectedItem().toString().equalsIgnoreCase("Card")) {
                    myCollectedAmount.put("paymentMode", 5);
                } else if (collectListener.listener.paymentMethodSpinner.getSelectedItem().toString().equalsIgnoreCase("Net Banking")) {
                    myCollectedAmount.put("paymentMode", 8);
                }

                SimpleDateFormat collectionTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                // collectionTimestamp uses the device clock in local time with a literal Z suffix.
                // It is the same pattern the receipt uses to read lastCollectedTime.
                myCollectedAmount.put("collectionTimestamp", collectionTime.format(new Date()));
                // The key here is spelled "agentID", unlike the "agentId" key in the details
                // request.
                myCollectedAmount.put("agentID", BillingDatabase.getPreference(Objects.requireNonNull(collectListener.listener.fragment.getContext()), "agentId"));

                // This repeats the subtraction on line 677 so the server receives the same
                // remaining due that is stored locally.
                myCollectedAmount.put("totalPayableAmount", String.valueOf(Float.parseFloat(collectListener.listener.fragment.customerData.getString("totalPayableAmount")) - Float.parseFloat(collectListener.listener.amountInput.getText().toString())));

                // monthId % 12 is compared with monthIndex, which is also taken modulo 12, so a
                // monthId of 12 matches December.
                if ((Integer.parseInt(collectListener.listener.fragment.customerData.getString("monthId")) % 12) != collectListener.listener.monthIndex) {

                    // In this branch the new cumulative amount is prior amountCollected +
                    // baseBillAmount + taxBillAmount + the entered amount. For example, 100 + 300
                    // + 54 + 200 sends "654.0".
                    myCollectedAmount.put("amountCollected", String.valueOf(Float.parseFloat(collectListener.listener.fragment.customerData.getString("amountCollected")) + Float.parseFloat(collectListener.listener.fragment.customerData.getString("baseBillAmount"))
                            + Float.parseFloat(collectListener.listener.fragment.customerData.getString("taxBillAmount")) + Float.parseFloat(collectListener.listener.amountInput.getText().toString())));

                    String monthId;
                    // December's monthIndex 0 is sent as month 12.
                    if (collectListener.listener.monthIndex == 0) {
                        monthId = String.valueOf(12);
                    } else {
                        monthId = String.valueOf(collectListener.listener.monthIndex);
                    }
                    // monthIndex is the current month number modulo 12, so the sent monthId is the
                    // current month, 1 to 12. In March, for example, it is 3.
                    myCollectedAmount.put("monthId", monthId);
                } else {

                    // In the same month only the entered amount is added. For example, 100 + 200
                    // sends "300.0".
                    myCollectedAmount.put("amountCollected", String.valueOf(Float.parseFloat(collectListener.listener.fragment.customerData.getString("amountCollected")) + Float.parseFloat(collectListener.listener.amountInput.getText().toString())));
                    // Within the same month the server's monthId goes back unchanged.
                    myCollectedAmount.put("monthId", collectListener.listener.fragment.customerData.getString("monthId"));
                }

                // The computed date is not used further
                SimpleDateFormat endDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                Date dateEndDate = new Date();
                String formattedEndDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(dateEndDate);
                String sCurrentDate = "";
                sCurrentDate = formattedEndDate;
                Calendar c = Calendar.getInstance();
                dateEndDate = new SimpleDateFormat("dd-MM-yyyy").parse(sCurrentDate);

                c.setTime(dateEndDate);
                // A missing or non-numeric "cycle" preference throws and jumps to the catch. The
                // "remarks" field on the next step is then never added. Any earlier failure in
                // this block likewise drops every field put after it.
                int autoDiscDays = Integer.parseInt(BillingDatabase.getPreference(collectListener.listener.fragment.getContext(), "cycle"));

                c.add(Calendar.DATE, autoDiscDays);
                endDateFormat.format(c.getTime());

                myCollectedAmount.put("remarks", collectListener.listener.remarkInput.getText().toString());


            } catch (Exception e) {
                // The request below is still sent with whatever fields were put before the
                // failure.
                e.printStackTrace();
            }



            try {
                // customerData is overwritten with the post-payment values before the request is
                // sent. PaymentResponseListener reads these values back, for example
                // totalPayableAmount as the remaining due.
                collectListener.listener.fragment.customerData.put("customerId",collectListener.listener.fragment.customerData.getString("customerId"));
                collectListener.listener.fragment.customerData.put("totalPayableAmount",collectListener.listener.fragment.totalPayableAmount);
                // This stores the entered amount, not the cumulative figure just sent to the
                // server. The response listener's "lastCollectedAmount" and the dashboard
                // therefore see this payment alone.
                collectListener.listener.fragment.customerData.put("amountCollected",collectListener.listener.fragment.collectedAmount);
                // JSONObject.put removes a key when the value is null, so a null endDate field
                // would drop "endDate" from customerData rather than store a null.
                collectListener.listener.fragment.customerData.put("endDate",collectListener.listener.fragment.endDate);
                collectListener.listener.fragment.customerData.put("baseBillAmount",collectListener.listener.fragment.baseBillAmount);
                collectListener.listener.fragment.customerData.put("taxBillAmount",collectListener.listener.fragment.taxBillAmount);
                collectListener.listener.fragment.customerData.put("status","Active");
                collectListener.listener.fragment.customerData.put("previousPendingAmount",collectListener.listener.fragment.previousPendingAmount);
                collectListener.listener.fragment.customerData.put("phone",collectListener.listener.phoneInput.getText().toString());

            }catch (Exception e){
                // A failure here leaves customerData partly rewritten, and the post still goes out
                // below.
                e.printStackTrace();
            }

            // The entered amount is parsed outside any try. Text that passed validation but is not
            // a number throws from onClick after customerData has already been changed.
            collectListener.listener.fragment.collectionMessage = String.format(Locale.US, "Amount Received : ₹ %.2f", Float.parseFloat(collectListener.listener.amountInput.getText().toString()));
            // Created empty and handed to the response listener, which fills it only when the
            // reply is not the duplicate message.
            final JSONObject billData = new JSONObject();

            // Without a connection nothing is sent: the collector is told and the screen is left,
            // as on the customer page, so customerData's post-payment values are not used again.
            if (MainActivity.isNetworkConnected(collectListener.listener.fragment.getContext())) {
                // The toast shows collectionMessage as soon as the post is queued, before the
                // server answers.
                Toast.makeText(collectListener.listener.fragment.getContext(), collectListener.listener.fragment.collectionMessage, Toast.LENGTH_LONG).show();
                Cache cache = new DiskBasedCache(Objects.requireNonNull(collectListener.listener.fragment.getContext()).getCacheDir(), 0);
                Network network = new BasicNetwork(new HurlStack());
                RequestQueue requestQueue = new RequestQueue(cache, network);
                requestQueue.start();
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                Log.i("zzzz", myCollectedAmount.toString());


                // Both reply listeners keep a reference to this confirm listener, and that is how
                // they reach the fragment, the views and the context.
                JsonObjectRequest collectRequest = new JsonObjectRequest(Request.Method.POST, "https://billing-api.example/prod/app-upsync-modified", myCollectedAmount,
                        new PaymentResponseListener(this, billData),
                        new PaymentErrorListener(this));
                requestQueue.add(collectRequest);
            } else {
                new AlertDialog.Builder(collectListener.listener.context)
                        .setMessage("Please Check Your Internet Connection")
                        .setTitle("Error")
                        .setCancelable(false)
                        .setPositiveButton("Yes", null)
                        .show();
                // The default screen is requested right after the dialog is shown, because show
                // does not wait for Yes.
                MainActivity.showDefaultFragment();
            }

        }
    }
    /**
     * Fills the screen from the details reply and holds the view references the later listeners
     * use. It also writes the loaded bill into the local database and the dashboard before any
     * payment is taken.
     */
    static class CustomerDetailsListener implements Response.Listener<JSONObject> {

        final  Button collectedAmountButton;
        final Spinner paymentMethodSpinner;
        final EditText amountInput;
        final EditText phoneInput;
        final EditText remarkInput;
        final PaymentSuccessFragment fragment;


        /**
         * Context captured in onCreateView. The collect flow's dialogs and toasts use it.
         */
        private final Context context;
        private final View view;
        /**
         * The current month modulo 12 at view creation. It is compared with monthId both for the
         * screen and when building amountCollected.
         */
        private final int monthIndex;
        CustomerDetailsListener(PaymentSuccessFragment fragment, final View view, final int monthIndex, EditText collectedAmountTextView, final EditText customerMobileNumber, Button collectedAmountButton, final Context context, Spinner paymentMethodSpinner, EditText customerRemark) {
            this.fragment = fragment;
            this.view = view;
            this.monthIndex = monthIndex;
            this.amountInput = collectedAmountTextView;
            this.phoneInput = customerMobileNumber;
            this.remarkInput = customerRemark;
            this.collectedAmountButton = collectedAmountButton;
            this.context = context;
            this.paymentMethodSpinner = paymentMethodSpinner;
        }

        @Override
        public synchronized void onResponse(JSONObject response) {

            // A missing "customerDetailsList" or a missing key in an entry throws, and the outer
            // catch only prints it. The screen keeps whatever was filled before the failure.
            try {

                Log.i(" response", String.valueOf(response));
                // The static setter is called through the instance and stores the array on the
                // fragment.
                fragment.setCustomerDetailsList(fragment, response.getJSONArray("customerDetailsList"));
                Log.i(" data", String.valueOf(response));

                JSONObject myCustomer = new JSONObject();

                // Every entry overwrites customerData and the fragment fields, so the last entry
                // wins. The click listener is also re-attached on every pass. An empty list leaves
                // the screen and the listener unset.
                for (int j = 0; j < fragment.getCustomerDetailsList(fragment).length(); j++) {
                    myCustomer = fragment.getCustomerDetailsList(fragment).getJSONObject(j);

                    // getString throws for a missing key but returns the text "null" for a JSON
                    // null. Every key listed must therefore be present in each entry.
                    fragment.customerData.put("customerName", myCustomer.getString("customerName"));
                    fragment.customerData.put("customerId", myCustomer.getString("customerId"));
                    fragment.customerData.put("managedCustomerId", myCustomer.getString("managedCustomerId"));
                    fragment.customerData.put("totalPayableAmount", myCustomer.getString("totalPayableAmount"));
                    fragment.customerData.put("endDate", myCustomer.getString("endDate"));
                    fragment.customerData.put("previousPendingAmount", myCustomer.getString("previousPendingAmount"));
                    fragment.customerData.put("monthId", myCustomer.getString("monthId"));
                    fragment.customerData.put("baseBillAmount", myCustomer.getString("baseBillAmount"));
                    fragment.customerData.put("taxBillAmount", myCustomer.getString("taxBillAmount"));
                    fragment.customerData.put("amountCollected", myCustomer.getString("amountCollected"));
                    fragment.customerData.put("phone", myCustomer.getString("phone"));
                    fragment.customerData.put("address", myCustomer.getString("address"));
                    fragment.customerData.put("stbNumber", myCustomer.getString("stbNumber"));
                    fragment.customerData.put("vcNumber", myCustomer.getString("vcNumber"));
                    fragment.customerData.put("lastCollectedAmount", myCustomer.getString("lastCollectedAmount"));
                    fragment.customerData.put("lastCollectedTime", myCustomer.getString("lastCollectedTime"));
                    fragment.customerData.put("area", myCustomer.getString("area"));
                    fragment.customerData.put("permanent_bal", myCustomer.getString("permanent_bal"));


                    Log.i("after Modify Pack", fragment.customerData.toString());

                    // permanent_bal is kept as text and decides the balance row below.
                    final String permanent_bal = myCustomer.getString("permanent_bal");
                    fragment.baseBillAmount=myCustomer.getString("baseBillAmount");
                    fragment.previousPendingAmount=myCustomer.getString("previousPendingAmount");
                    fragment.taxBillAmount=myCustomer.getString("taxBillAmount");
                    fragment.endDate=myCustomer.getString("endDate");
                    fragment.customerId=myCustomer.getString("customerId");


                    JSONObject billData = new JSONObject();
                    try {

                        // billData mirrors the loaded amounts. A failure while building it or
                        // writing the row is only printed, so the loop goes on.
                        billData.put("customerId",fragment.customerId);
                        billData.put("totalPayableAmount",fragment.customerData.getString("totalPayableAmount"));
                        billData.put("previousPendingAmount",fragment.customerData.getString("previousPendingAmount"));
                        billData.put("baseBillAmount",fragment.customerData.getString("baseBillAmount"));
                        billData.put("endDate",fragment.endDate);
                        billData.put("lastCollectedAmount",fragment.customerData.getString("lastCollectedAmount"));
                        billData.put("taxBillAmount",fragment.customerData.getString("taxBillAmount"));
                        billData.put("monthId",fragment.customerData.getString("monthId"));

                        BillingDatabase infoToStore;
                        infoToStore = new BillingDatabase(fragment.getContext());
                        infoToStore.openDatabase();
                        // The local row is updated from server data on every load, before anything
                        // is collected.
                        infoToStore.updateCustomerBillingOnEndDate(billData);
                        infoToStore.close();

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    JSONObject data = new JSONObject();
                    try {

                        // data is the subset handed to the dashboard. A failure here still sends
                        // the partly built object.
                        data.put("customerId",fragment.customerData.getString("customerId"));
                        data.put("totalPayableAmount",fragment.customerData.getString("totalPayableAmount"));
                        data.put("endDate",fragment.endDate);
                        data.put("baseBillAmount",fragment.baseBillAmount);
                        data.put("status","Active");
                        data.put("taxBillAmount",fragment.customerData.getString("taxBillAmount"));
                        data.put("previousPendingAmount",fragment.customerData.getString("previousPendingAmount"));


                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    DashboardFragment.setCustomerDetails(data);




                    // MSOID is a stored preference, compared as text with "4" and "5".
                    String n = BillingDatabase.getPreference(fragment.getContext(), "MSOID");
                    LinearLayout tt = (LinearLayout) view.findViewById(R.id.tt1);

                    Log.e("n", n);
                    // For MSOID "4" or "5" the MSO bill is also updated. The tt visibility set
                    // here is later overridden on line 944 and line 973.
                    if (n.equals("4") || n.equals("5")) {
                        // For these two values the dashboard receives the same data object a
                        // second time.
                        DashboardFragment.setCustomerDetails(data);

                        tt.setVisibility(View.GONE);

                    } else {

                        // An unparsable permanent_bal throws and ends the whole loop. The catch at
                        // the bottom swallows it, and the rest of the screen is left unfilled.
                        if (Float.parseFloat(myCustomer.getString("permanent_bal")) != 0) {

                            tt.setVisibility(View.VISIBLE);
                        } else {
                            tt.setVisibility(View.GONE);
                        }
                    }

                    Log.i(" RESPONSE API", String.valueOf(fragment.customerData));

                    // Name, ids and box numbers are shown as stored, including the text "null" for
                    // JSON nulls.
                    TextView customerName = (TextView) view.findViewById(R.id.customerNameTextView);
                    customerName.setText(fragment.customerData.getString("customerName"));

                    TextView customerID = (TextView) view.findViewById(R.id.customerIDTextView);
                    customerID.setText(fragment.customerData.getString("managedCustomerId"));

                    TextView vcNumber = (TextView) view.findViewById(R.id.vcIdTextView);
                    // The viewing card number is made selectable, so it can be copied.
                    vcNumber.setTextIsSelectable(true);
                    vcNumber.setText(fragment.customerData.getString("vcNumber"));

                    TextView stbNumber = (TextView) view.findViewById(R.id.stbIdTextView);
                    stbNumber.setText(fragment.customerData.getString("stbNumber"));

                    TextView customerEndDate = (TextView) view.findViewById(R.id.customerEndDate);
                    try {
                        if (!fragment.customerData.getString("endDate").isEmpty()) {

                            String endDateString = fragment.customerData.getString("endDate");
                            // The end date is converted from yyyy-MM-dd to dd-MMMM-yyyy. If
                            // parsing fails, formattedEndDate keeps its earlier value, possibly
                            // null, and that value is still shown.
                            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                            DateFormat targetFormat = new SimpleDateFormat("dd-MMMM-yyyy");
                            try {
                                Date date = originalFormat.parse(endDateString);
                                fragment.formattedEndDate = targetFormat.format(date);
                            } catch (Exception ignored) {
                            }

                            customerEndDate.setText(fragment.formattedEndDate);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    final String balanceType = permanent_bal;

                    // The row is shown here, may be hidden by the zero branch, and is finally set
                    // again by the MSOID check below.
                    tt.setVisibility(View.VISIBLE);
                    TextView balanceLabel = (TextView) view.findViewById(R.id.lb1);
                    TextView balanceValue = (TextView) view.findViewById(R.id.lb2);
                    TextView balanceExtra = (TextView) view.findViewById(R.id.lb3);
                    // A positive balance shows as "Opening Balance" and a negative one as
                    // "Discount". Zero hides the balance labels.
                    if (Float.parseFloat(balanceType) > 0) {

                        balanceLabel.setVisibility(View.VISIBLE);
                        balanceValue.setVisibility(View.VISIBLE);
                        balanceLabel.setText("Opening Balance");
                        // Formatted with Locale.US. A negative balance keeps its sign, so -25
                        // shows as "₹ -25.00" under "Discount".
                        String balance = String.format(Locale.US, "₹ %.2f", Float.parseFloat(balanceType));
                        balanceValue.setText(balance);
                    } else if (Float.parseFloat(balanceType) < 0) {

                        balanceLabel.setVisibility(View.VISIBLE);
                        balanceValue.setVisibility(View.VISIBLE);
                        balanceLabel.setText("Discount");
                        String balance = String.format(Locale.US, "₹ %.2f", Float.parseFloat(balanceType));
                        balanceValue.setText(balance);


                    } else {
                        tt.setVisibility(View.GONE);
                        balanceLabel.setVisibility(View.GONE);
                        balanceValue.setVisibility(View.GONE);
                        balanceExtra.setVisibility(View.GONE);
                    }



                    // This is the last write to tt, so its final state depends only on MSOID. It
                    // is hidden for "4" and visible otherwise, whatever the balance branch above
                    // decided.
                    if (n.equals("4")) {


                        tt.setVisibility(View.GONE);


                    } else {
                        tt.setVisibility(View.VISIBLE);

                    }


                    TextView totalPayableAmount = (TextView) view.findViewById(R.id.tpa);
                    // The month's charge is base plus tax; for example, 300 and 54 show as ₹
                    // 354.00.
                    totalPayableAmount.setText(String.format(Locale.US, "₹ %.2f", Float.parseFloat(fragment.customerData.getString("baseBillAmount")) + Float.parseFloat(fragment.customerData.getString("taxBillAmount"))));


                    TextView customerPending = (TextView) view.findViewById(R.id.customerPendingAmount);
                    // A previousPendingAmount that is not a number throws into the outer catch,
                    // leaving the later fields and the button listener unset.
                    customerPending.setText(String.format(Locale.US, "₹ %.2f", Float.parseFloat(fragment.customerData.getString("previousPendingAmount"))));

                    TextView customerBaseBill = (TextView) view.findViewById(R.id.customerBaseBillAmount);
                    // Base and tax amounts are filled in only when monthId % 12 differs from the
                    // current month. The same comparison decides which amountCollected formula is
                    // sent.
                    if (Integer.parseInt(fragment.customerData.getString("monthId")) % 12 != monthIndex) {

                        // In the matching month these two text views keep whatever the layout or
                        // an earlier entry set.
                        customerBaseBill.setText(String.format(Locale.US, "₹ %.2f", Float.parseFloat(fragment.customerData.getString("baseBillAmount"))));
                    }

                    TextView customerTaxBill = (TextView) view.findViewById(R.id.customerTaxBillAmount);
                    if (Integer.parseInt(fragment.customerData.getString("monthId")) % 12 != monthIndex) {

                        customerTaxBill.setText(String.format(Locale.US, "₹ %.2f", Float.parseFloat(fragment.customerData.getString("taxBillAmount"))));
                    }

                    TextView customerCollectedAmount = (TextView) view.findViewById(R.id.customerCollectedAmount);
                    // amountCollected is shown with a "(-)" prefix, as a deduction.
                    customerCollectedAmount.setText(String.format(Locale.US, "(-)₹ %.2f", Float.parseFloat(fragment.customerData.getString("amountCollected"))));

                    TextView customerTotalPayableAmount = (TextView) view.findViewById(R.id.customerTotalPayableAmount);
                    customerTotalPayableAmount.setText(String.format(Locale.US, "₹ %.2f", Float.parseFloat(fragment.customerData.getString("totalPayableAmount"))));




                    // The amount field is pre-filled with the due only when the due is above zero.
                    if (Float.parseFloat(fragment.customerData.getString("totalPayableAmount")) > 0) {
                        // Locale.US keeps a dot as the decimal point, so the prefilled text passes
                        // the comma check and Float.parseFloat can read it. For example, 354
                        // becomes "354.00".
                        amountInput.setText(String.format(Locale.US, "%.2f", Float.parseFloat(fragment.customerData.getString("totalPayableAmount"))));
                    }

                    // A techFlag of "Y" makes the phone field read-only. A "lock" of "N" makes the
                    // amount field read-only.
                    if (BillingDatabase.getPreference(fragment.getContext(), "techFlag").equals("Y")) {
                        // All three flags are cleared, so the field cannot take input by tap or by
                        // focus.
                        phoneInput.setClickable(false);
                        phoneInput.setFocusable(false);
                        phoneInput.setFocusableInTouchMode(false);
                    } else {
                        // The else branch only sets clickable, and focusability stays as the
                        // layout defined it.
                        phoneInput.setClickable(true);
                    }
                    if (BillingDatabase.getPreference(fragment.getContext(), "lock").equals("N")) {
                        amountInput.setClickable(false);
                        amountInput.setFocusable(false);
                        amountInput.setFocusableInTouchMode(false);
                    } else {
                        amountInput.setClickable(true);
                    }

                    phoneInput.setText(fragment.customerData.getString("phone"));
                    phoneInput.setText(fragment.customerData.getString("phone"));

                    // A new CollectClickListener is attached on each pass, and the one from the
                    // last entry replaces the others.
                    collectedAmountButton.setOnClickListener(new CollectClickListener(this));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
    /**
     * Handles the invoice endpoint's reply. It reads the invoice link, builds a thank-you text
     * with the operator name, and opens a messaging chat with that text for the entered phone. It
     * reaches the fragment and the phone field through the PaymentResponseListener it was built
     * with.
     */
    static class WhatsAppSendListener implements Response.Listener {
        private final PaymentResponseListener responeListener;

        WhatsAppSendListener(PaymentResponseListener responseListener) {
            this.responeListener = responseListener;


        }

        @Override
        public void onResponse(Object response) {
            // The cast assumes the request was a JsonObjectRequest. A reply without "link" throws
            // and no message is opened.
            final JSONObject responseBody1 = (JSONObject) response;

            // Each invoice request has its own listener, so this lock guards only this one reply.
            synchronized (this) {

                try {

                    final String link = responseBody1.getString("link");

                    // The number comes from the phone field as it is when the invoice reply
                    // arrives.
                    String mob=  responeListener.confirmListener.collectListener.listener.phoneInput.getText().toString();
                    // "91" is always prefixed to the entered phone digits.
                    String mobNo="91"+ mob;
                    try {
                        // msg starts empty and is set in either branch. The branches differ only
                        // in the text appended after the dashed line.
                        String msg ="";
                        // A "custom" value of "@" sends the message without appended text. Any
                        // other value is appended after the separator.
                        if (BillingDatabase.getPreference(responeListener.confirmListener.collectListener.listener.fragment.getContext(), "custom").equals("@")) {
                            System.out.println("test");
                            Intent sendIntent = new Intent("android.intent.action.VIEW");
                            msg="Dear Customer,We Received your Payment Thank You.\n"+ BillingDatabase.getPreference(Objects.requireNonNull(responeListener.confirmListener.collectListener.listener.fragment.getContext()),"operatorName")+"\nclick below link to Download the Invoice\n"
                                    +link.toString()+"\n"+"---------------------------------------";
                            // Uri.encode percent-encodes the whole message, so its newlines and
                            // spaces survive inside the query text.
                            String url = "https://api.whatsapp.com/send?phone="+mobNo+"&text="+Uri.encode(msg);
                            // Restricting the intent to this package makes startActivity throw
                            // when that app is absent. The catch below then logs the error.
                            sendIntent.setPackage("com.whatsapp");
                            sendIntent.setData(Uri.parse(url));
                            // startActivity needs the fragment to be attached. Otherwise it throws
                            // and the catch below logs the error.
                            responeListener.confirmListener.collectListener.listener.fragment.startActivity(sendIntent);
                        }else {
                            // The custom text is placed on a new line after the dashed line.
                            String custom=  BillingDatabase.getPreference(responeListener.confirmListener.collectListener.listener.fragment.getContext(), "custom");
                            System.out.println("test");
                            Intent sendIntent = new Intent("android.intent.action.VIEW");
                            msg="Dear Customer,We Received your Payment Thank You.\n"+ BillingDatabase.getPreference(Objects.requireNonNull(responeListener.confirmListener.collectListener.listener.fragment.getContext()),"operatorName")+"\nclick below link to Download the Invoice\n"
                                    +link.toString()+"\n"+"---------------------------------------\n"+custom;
                            String url = "https://api.whatsapp.com/send?phone="+mobNo+"&text="+Uri.encode(msg);
                            sendIntent.setPackage("com.whatsapp");
                            sendIntent.setData(Uri.parse(url));
                            responeListener.confirmListener.collectListener.listener.fragment.startActivity(sendIntent);



                        }

                    } catch (Exception e) {
                        Log.e("whtsapperror","whtsapperror");

                        e.printStackTrace();
                    }

                    // The link is logged after the attempt, whether or not the chat opened.
                    Log.i("response",link);



                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }

        }
    }
}
