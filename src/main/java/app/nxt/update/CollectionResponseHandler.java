/*
 * Handles a reply from the collection API, which reports one of three outcomes: a duplicate
 * submission, a recorded payment or a failure. A recorded payment does all the follow-up work in
 * order: it refreshes the dashboard, stores the payment in the local billing database, shows the
 * status dialog and builds a plain-text receipt whose lines depend on stored preferences. It then
 * optionally prints the receipt, posts an invoice request for WhatsApp sharing and posts an SMS
 * request. All inputs come from the form and customer state reached through listener.parent and
 * listener.parent.owner, and from BillingDatabase preferences. Every path, including an exception,
 * ends by returning the main screen to its default fragment.
 */
package app.nxt.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import com.android.volley.DefaultRetryPolicy;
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
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles response from collection API.
 */
public class CollectionResponseHandler implements Response.Listener<JSONObject> {

    /**
     * Holds the only route to screen state: parent supplies the form views and dialog context, and
     * parent.owner supplies the customer JSON, the temporary values and the Android context.
     */
    public final ConfirmPaymentListener listener;

    /**
     * Keeps the given listener for later; nothing is read from it until a response arrives.
     */
    public CollectionResponseHandler(ConfirmPaymentListener listener) {
        this.listener = listener;
    }

    /**
     * Being synchronized, two responses handled by the same instance run one after the other
     * rather than interleaving their database writes and dialogs.
     */
    @Override
    public synchronized void onResponse(JSONObject response) {
        try {
            // p_out_mssg does two jobs: it is compared to the duplicate-prevention text (ignoring
            // case), and in every other case it is read as the invoice number. If the key is
            // missing, getString throws and the catch block shows the error.
            if (response.getString("p_out_mssg").equalsIgnoreCase("Record duplication prevention(59 seconds)")) {
                new AlertDialog.Builder(listener.parent.context)
                        .setTitle("Error")
                        .setMessage("You have successfully collected just few minutes back. Please wait for 5 minutes in case you want to do one more transaction for the same customer")
                        .setCancelable(false)
                        .setNegativeButton("Yes", null)
                        .show();
            } else {
                // Taken before result is checked, so the failure branch also reads this value but
                // never uses it.
                String invoiceNumber = response.getString("p_out_mssg");
                Log.i("Payment ID", response.toString());

                // Only a result equal to SUCCESS, in any letter case, records the payment; any
                // other value falls through to the failure dialog.
                if (response.getString("result").equalsIgnoreCase("SUCCESS")) {
                    // Only a recorded payment moves the customer's card on the dashboard.
                    DashboardFragment.setCustomerDetails(listener.parent.owner.customerDetails);
                    // Builds the row for the local update: amountCollected comes from
                    // owner.tempValue, totalPayableAmount from owner.tempMessage and phone from
                    // the form field as typed.
                    JSONObject receiptData = new JSONObject();
                    receiptData.put("customerId", listener.parent.owner.customerId);
                    receiptData.put("amountCollected", listener.parent.owner.tempValue);
                    receiptData.put("totalPayableAmount", listener.parent.owner.tempMessage);
                    receiptData.put("phone", listener.parent.phoneField.getText().toString());
                    receiptData.put("lastCollectedAmount", listener.parent.owner.customerDetails.getString("amountCollected"));

                    // The text Expiry Date means no date was picked, so that text is stored
                    // unchanged as endDate.
                    if (listener.parent.expiryView.getText().toString().equals("Expiry Date")) {
                        receiptData.put("endDate", listener.parent.expiryView.getText().toString());
                    } else {
                        // A picked date must be in year-month-day order with dashes; it is stored
                        // in day-month-year order. Any other text makes parse throw, so the whole
                        // success path stops before the database write.
                        Date endDate = new SimpleDateFormat("yyyy-MM-dd").parse(listener.parent.expiryView.getText().toString());
                        receiptData.put("endDate", new SimpleDateFormat("dd-MM-yyyy").format(endDate));
                    }

                    Log.i("sqlite:", receiptData.toString());
                    // The database is opened just for this update and closed right after it, so no
                    // handle outlives this response.
                    BillingDatabase billingDatabase = new BillingDatabase(listener.parent.owner.getContext());
                    billingDatabase.openDatabase();

                    billingDatabase.updateCustomerPayment(receiptData);
                    billingDatabase.close();

                    // show() returns at once, so the receipt is built and sent while this dialog
                    // is still on screen.
                    new AlertDialog.Builder(listener.parent.context)
                            .setMessage(listener.parent.owner.tempLabel)
                            .setTitle("Collection Status")
                            .setCancelable(false)
                            .setPositiveButton("Yes", null)
                            .show();

                    // The receipt is plain text whose lines end in carriage return plus line feed,
                    // built from top to bottom in print order.
                    StringBuilder receiptText = new StringBuilder();
                    // requireNonNull throws if the owner has no context at this point, and the
                    // catch block then shows the error.
                    receiptText.append(MainActivity.centerText(BillingDatabase.getPreference(Objects.requireNonNull(listener.parent.owner.getContext()), "operatorName"), true)).append("\r\n");

                    // Boolean.parseBoolean is true only for the text true, in any case; an absent
                    // or other value leaves the line out. The same rule gates every optional line
                    // below.
                    if (Boolean.parseBoolean(BillingDatabase.getPreference(listener.parent.owner.getContext(), "operatorAddressPreference"))) {
                        receiptText.append(BillingDatabase.getPreference(listener.parent.owner.getContext(), "operatorAddress")).append("\r\n");
                    }

                    // Each section divider is 32 dashes followed by a line break.
                    for (int i = 0; i < 32; i++) receiptText.append("-");
                    receiptText.append("\r\n").append(MainActivity.centerText("Receipt", false)).append("\r\n");

                    // The time of printing uses the device locale and time zone, so the am/pm
                    // marker follows that locale.
                    String dateTime = new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.getDefault()).format(new Date());
                    receiptText.append(MainActivity.centerText(dateTime, false)).append("\r\n");

                    for (int i = 0; i < 32; i++) receiptText.append("-");
                    receiptText.append("\r\n");

                    if (Boolean.parseBoolean(BillingDatabase.getPreference(listener.parent.owner.getContext(), "invoice"))) {
                        // The printed invoice line uses the invoice number from p_out_mssg. The
                        // Receipt No line below uses owner.tempRemark instead.
                        receiptText.append(MainActivity.formatWrappedLine("invoice : ", invoiceNumber)).append("\r\n");
                    }

                    // Both the GSTINPreference flag and the GSTIN value are read from preferences;
                    // the value is printed as stored.
                    if (Boolean.parseBoolean(BillingDatabase.getPreference(listener.parent.owner.getContext(), "GSTINPreference"))) {
                        receiptText.append(MainActivity.formatWrappedLine("GSTIN : ", BillingDatabase.getPreference(listener.parent.owner.getContext(), "GSTIN"))).append("\r\n");
                    }

                    // The end date line follows the same placeholder rule as the database row
                    // above, but the fallback here is a different value.
                    if (Boolean.parseBoolean(BillingDatabase.getPreference(listener.parent.owner.getContext(), "endDatePreference"))) {
                        if (listener.parent.expiryView.getText().toString().equals("Expiry Date")) {
                            // With no date picked, the receipt falls back to owner.formattedEndDate
                            // instead of the placeholder text.
                            receiptText.append(MainActivity.formatWrappedLine("EndDate : ", listener.parent.owner.formattedEndDate));
                        } else {
                            Date ld = new SimpleDateFormat("yyyy-MM-dd").parse(listener.parent.expiryView.getText().toString());
                            receiptText.append(MainActivity.formatWrappedLine("EndDate : ", new SimpleDateFormat("dd-MM-yyyy").format(ld)));
                        }
                        receiptText.append("\r\n");
                    }

                    // Receipt number, customer ID and name are printed on every receipt; a missing
                    // customer key throws and the catch block takes over.
                    receiptText.append(MainActivity.formatWrappedLine("Receipt No    : ", listener.parent.owner.tempRemark)).append("\r\n");
                    receiptText.append(MainActivity.formatWrappedLine("Customer ID   : ", listener.parent.owner.customerDetails.getString("managedCustomerId"))).append("\r\n");
                    receiptText.append(MainActivity.formatWrappedLine("Customer Name : ", listener.parent.owner.customerDetails.getString("customerName"))).append("\r\n");

                    if (Boolean.parseBoolean(BillingDatabase.getPreference(listener.parent.owner.getContext(), "customerAddressPreference"))) {
                        receiptText.append(MainActivity.formatWrappedLine("Address : ", listener.parent.owner.customerDetails.getString("address"))).append("\r\n");
                    }

                    if (Boolean.parseBoolean(BillingDatabase.getPreference(listener.parent.owner.getContext(), "setupBoxNumberPreference"))) {
                        receiptText.append(MainActivity.formatWrappedLine("STB No. : ", listener.parent.owner.customerDetails.getString("stbNumber"))).append("\r\n");
                    }

                    if (Boolean.parseBoolean(BillingDatabase.getPreference(listener.parent.owner.getContext(), "viewingCardNumberPreference"))) {
                        receiptText.append(MainActivity.formatWrappedLine("VC No. : ", listener.parent.owner.customerDetails.getString("vcNumber"))).append("\r\n");
                    }

                    for (int i = 0; i < 32; i++) receiptText.append("-");
                    receiptText.append("\r\n");

                    // This is the sum of pending, base and tax, for example 50 + 300 + 36 = 386.
                    // An absent pending amount counts as zero here. The base and tax fields must
                    // hold a number.
                    float totalTax = AppUtils.amountOf(listener.parent.owner.customerDetails.getString("previousPendingAmount")) + Float.parseFloat(listener.parent.owner.customerDetails.getString("baseBillAmount")) + Float.parseFloat(listener.parent.owner.customerDetails.getString("taxBillAmount"));

                    // A line is printed only when the stored value is present, not the text null
                    // and not empty. getString turns a JSON null into the text null, which is why
                    // that text is checked. The same three-way check guards the base, due and last
                    // paid lines.
                    if (listener.parent.owner.customerDetails.getString("previousPendingAmount") != null &&
                            !TextUtils.equals(listener.parent.owner.customerDetails.getString("previousPendingAmount"), "null") &&
                            !TextUtils.isEmpty(listener.parent.owner.customerDetails.getString("previousPendingAmount"))) {
                        // Amounts are printed with two decimals in the device locale, for example
                        // 50 becomes 50.00.
                        receiptText.append(MainActivity.formatRightAligned("Pending Amount : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(listener.parent.owner.customerDetails.getString("previousPendingAmount"))))).append("\r\n");
                    }

                    if (listener.parent.owner.customerDetails.getString("baseBillAmount") != null &&
                            !TextUtils.equals(listener.parent.owner.customerDetails.getString("baseBillAmount"), "null") &&
                            !TextUtils.isEmpty(listener.parent.owner.customerDetails.getString("baseBillAmount"))) {
                        receiptText.append(MainActivity.formatRightAligned("Base Amount : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(listener.parent.owner.customerDetails.getString("baseBillAmount"))))).append("\r\n");
                    }

                    // When GST is shown, the tax is split evenly into two lines, for example a tax
                    // of 36 gives CGST 18.00 and SGST 18.00.
                    if (Boolean.parseBoolean(BillingDatabase.getPreference(listener.parent.owner.getContext(), "GSTPreference"))) {
                        float halfGst = Float.parseFloat(listener.parent.owner.customerDetails.getString("taxBillAmount")) / 2;
                        receiptText.append(MainActivity.formatRightAligned("CGST : ", String.format(Locale.getDefault(), "%.2f", halfGst))).append("\r\n");
                        receiptText.append(MainActivity.formatRightAligned("SGST : ", String.format(Locale.getDefault(), "%.2f", halfGst))).append("\r\n");
                    }

                    for (int i = 0; i < 32; i++) receiptText.append("-");
                    receiptText.append("\r\n");
                    // Turning totalTax into a string and back leaves it unchanged; it is printed
                    // to two decimals, for example 386 becomes 386.00.
                    receiptText.append(MainActivity.formatRightAligned("Total Payable : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(String.valueOf(totalTax))))).append("\r\n");
                    // The amount paid is read from the form field, so that field must hold a
                    // number or parse throws.
                    receiptText.append(MainActivity.formatRightAligned("Amount Paid : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(listener.parent.amountField.getText().toString())))).append("\r\n");

                    // The due amount comes from owner.tempMessage, the same value stored as
                    // totalPayableAmount, and only gets its own divided section when set.
                    if (listener.parent.owner.tempMessage != null &&
                            !TextUtils.equals(listener.parent.owner.tempMessage, "null") &&
                            !TextUtils.isEmpty(listener.parent.owner.tempMessage)) {
                        for (int i = 0; i < 32; i++) receiptText.append("-");
                        receiptText.append("\r\n");
                        receiptText.append(MainActivity.formatRightAligned("Due Amount : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(listener.parent.owner.tempMessage)))).append("\r\n");
                    }

                    if (listener.parent.owner.customerDetails.getString("lastCollectedAmount") != null &&
                            !TextUtils.equals(listener.parent.owner.customerDetails.getString("lastCollectedAmount"), "null") &&
                            !TextUtils.isEmpty(listener.parent.owner.customerDetails.getString("lastCollectedAmount"))) {
                        for (int i = 0; i < 32; i++) receiptText.append("-");
                        receiptText.append("\r\n");
                        receiptText.append(MainActivity.formatRightAligned("Last Paid : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(listener.parent.owner.customerDetails.getString("lastCollectedAmount"))))).append("\r\n");
                    }

                    // Only the exact text null skips this line. Any other value must match the
                    // pattern below, or parse throws.
                    if (!listener.parent.owner.customerDetails.getString("lastCollectedTime").equals("null")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.US);
                        // The trailing Z is matched as literal text. The parsed time is shown in
                        // the same hour, am/pm and day-month-year pattern as the header.
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).parse(listener.parent.owner.customerDetails.getString("lastCollectedTime"));
                        receiptText.append(MainActivity.formatRightAligned("Paid At : ", sdf.format(Objects.requireNonNull(date)))).append("\r\n");
                    }

                    for (int i = 0; i < 32; i++) receiptText.append("-");
                    receiptText.append("\r\n");
                    // The collecting agent's name comes from stored preferences, not from the
                    // response.
                    receiptText.append(MainActivity.formatWrappedLine("Collected By : ", BillingDatabase.getPreference(Objects.requireNonNull(listener.parent.owner.getContext()), "agentName"))).append("\r\n");

                    if (Boolean.parseBoolean(BillingDatabase.getPreference(listener.parent.owner.getContext(), "supportNumberPreference"))) {
                        // An empty support number falls back to the agent's Phone preference under
                        // a different label.
                        if (BillingDatabase.getPreference(Objects.requireNonNull(listener.parent.owner.getContext()), "operatorSupportNumber").isEmpty()) {
                            receiptText.append(MainActivity.formatWrappedLine("Agent Number : ", BillingDatabase.getPreference(Objects.requireNonNull(listener.parent.owner.getContext()), "Phone")));
                        } else {
                            receiptText.append(MainActivity.formatWrappedLine("Support Number : ", BillingDatabase.getPreference(Objects.requireNonNull(listener.parent.owner.getContext()), "operatorSupportNumber")));
                        }
                        receiptText.append("\r\n");
                    }

                    // A non-empty custom message is printed as stored, after its own divider,
                    // without the label wrapping used for other lines.
                    if (!BillingDatabase.getPreference(listener.parent.owner.getContext(), "customMessagePreference").isEmpty()) {
                        for (int i = 0; i < 32; i++) receiptText.append("-");
                        receiptText.append("\r\n").append(BillingDatabase.getPreference(listener.parent.owner.getContext(), "customMessagePreference")).append("\r\n");
                    }

                    for (int i = 0; i < 32; i++) receiptText.append("-");
                    receiptText.append("\r\n");
                    // The thank-you line is followed by two extra blank lines.
                    receiptText.append(MainActivity.centerText("Thank You", false)).append("\r\n\r\n\r\n");

                    // Print the receipt
                    Log.i("Print", receiptText.toString());
                    Log.i("print", BillingDatabase.getPreference(listener.parent.owner.getContext(), "print").toString());
                    Log.i("Whtsapp", BillingDatabase.getPreference(listener.parent.owner.getContext(), "whtsapp").toString());

                    // Unlike the Boolean.parseBoolean flags, this check needs the exact lowercase
                    // text true, and likewise for the whtsapp check below.
                    if (BillingDatabase.getPreference(listener.parent.owner.getContext(), "print").equals("true")) {
                        MainActivity.printerThread.print(receiptText.toString());
                    }

                    // Request the invoice to be shared over WhatsApp
                    if (BillingDatabase.getPreference(listener.parent.owner.getContext(), "whtsapp").equals("true")) {
                        // Starts the invoice request for WhatsApp sharing; the request only starts
                        // here and its reply is handled by WhatsAppInvoiceCallback.
                        Toast.makeText(listener.parent.owner.getContext(), "Please Wait....",  Toast.LENGTH_LONG).show();
                        JSONObject json = new JSONObject();
                        // The e-prefixed strings carry their own labels and leading spaces because
                        // they are sent as preformatted text.
                        String er1, er2, e3, e4, month_based, amount_invoice, totalAmount, t_AmoutPending, oldt_AmountPending, tranId, custId, operator_id;
                        er1 = "STB No:" + listener.parent.owner.customerDetails.getString("stbNumber");
                        er2 = "VC No:" + listener.parent.owner.customerDetails.getString("vcNumber");

                        // Unlike the receipt, a picked date goes into e3 exactly as the view shows
                        // it, without reordering.
                        if (listener.parent.expiryView.getText().toString().equals("Expiry Date")) {
                            e3 = " End Date        :" + listener.parent.owner.formattedEndDate;
                        } else {
                            e3 = " End Date        :" + listener.parent.expiryView.getText().toString();
                        }

                        e4 = " Customer ID   :" + listener.parent.owner.customerDetails.getString("managedCustomerId");
                        // The same half-tax split as the receipt, for example 36 gives 18 each for
                        // cgst and sgst.
                        float gstTax = Float.parseFloat(listener.parent.owner.customerDetails.getString("taxBillAmount")) / 2;

                        // receiptNo carries the invoice number from p_out_mssg, while tranId below
                        // carries owner.tempRemark.
                        json.put("receiptNo", invoiceNumber);
                        json.put("date", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                        json.put("opname", BillingDatabase.getPreference(listener.parent.owner.getContext(), "operatorName"));
                        json.put("opaddress", BillingDatabase.getPreference(listener.parent.owner.getContext(), "operatorAddress"));
                        json.put("opphone", BillingDatabase.getPreference(listener.parent.owner.getContext(), "operatorSupportNumber"));
                        json.put("opGST", "GSTIN : " + BillingDatabase.getPreference(listener.parent.owner.getContext(), "GSTIN"));
                        json.put("custName", listener.parent.owner.customerDetails.getString("customerName"));
                        json.put("stb", er1);
                        json.put("custPhoneNumber", listener.parent.owner.customerDetails.getString("phone"));
                        json.put("vc", er2);
                        json.put("custAddress", listener.parent.owner.customerDetails.getString("address"));
                        json.put("endDate", e3);
                        json.put("area", listener.parent.owner.customerDetails.getString("area"));
                        json.put("usercustid", e4);
                        json.put("modeOfPayment", listener.parent.paymentModeSpinner.getSelectedItem().toString());

                        month_based = listener.parent.owner.customerDetails.getString("baseBillAmount");
                        amount_invoice = listener.parent.amountField.getText().toString();
                        totalAmount = listener.parent.owner.tempMessage;
                        // Base plus both tax halves, for example 300 + 18 + 18 = 336, which is
                        // sent as total_month.
                        float b_base_amount = Float.parseFloat(listener.parent.owner.customerDetails.getString("baseBillAmount")) + gstTax + gstTax;
                        // Adds the pending amount, counted as zero if absent, so with 50 pending
                        // tpay becomes the text 386.0 from a float.
                        t_AmoutPending = String.valueOf(AppUtils.amountOf(listener.parent.owner.customerDetails.getString("previousPendingAmount")) + b_base_amount);
                        oldt_AmountPending = listener.parent.owner.customerDetails.getString("previousPendingAmount");
                        tranId = listener.parent.owner.tempRemark;
                        // custId comes from the page's customer. The SMS
                        // NAME field below reads from the same source.
                        custId = listener.parent.owner.customer.getString("customerId");
                        operator_id = BillingDatabase.getPreference(listener.parent.owner.getContext(), "operatorId");

                        json.put("month_base", month_based);
                        json.put("amountPaid", amount_invoice);
                        json.put("cgst", gstTax);
                        json.put("sgst", gstTax);
                        json.put("total", totalAmount);
                        json.put("tpay", t_AmoutPending);
                        json.put("total_month", b_base_amount);
                        json.put("due", oldt_AmountPending);
                        json.put("tranId", tranId);
                        json.put("custId", custId);
                        json.put("operator_id", operator_id);

                        Log.e("invoice", String.valueOf(json));

                        // Each request gets its own RequestQueue. A disk cache with a size limit
                        // of 0 keeps nothing between runs.
                        File cacheDir = Objects.requireNonNull(listener.parent.owner.getContext()).getCacheDir();
                        DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                        BasicNetwork network = new BasicNetwork(new HurlStack());
                        RequestQueue requestQueue = new RequestQueue(cache, network);
                        requestQueue.start();
                        // The queue stops itself once its single request finishes, whether it
                        // succeeded or failed.
                        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

                        String url;
                        Toast.makeText(listener.parent.owner.getContext(), "Please Wait....", Toast.LENGTH_LONG).show();
                        // A stored template id equal to 5 selects the template endpoint; any other
                        // value, including an empty one, selects the sample PDF endpoint.
                        String invoiceTempraryId = BillingDatabase.getPreference(listener.parent.owner.getActivity(), "invoice_temp_id");
                        if (invoiceTempraryId.equals("5")) {
                            url = "https://invoice-api.example/prod/mobile_invoice_template_5";
                        } else {
                            url = "https://invoice-api.example/prod/sample_invoice_pdf";
                        }

                        try {
                            // The invoice reply goes to WhatsAppInvoiceCallback, which is given
                            // this handler. Failures are only logged, and anything thrown while
                            // logging is ignored.
                            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, json, new WhatsAppInvoiceCallback(this), new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    try {
                                        VolleyLog.e("Error (Whtsapp Report API) : ", error.getMessage());
                                        error.printStackTrace();
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            // Volley waits up to 500000 ms, that is 500 seconds, for a reply and
                            // retries once, with a backoff multiplier of 1.0 that keeps the same
                            // timeout.
                            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0F));
                            requestQueue.add(jsonObjectRequest);
                        } catch (Exception requestException) {
                            // If the request cannot be built or queued, the queue started above is
                            // stopped here, since no finished event would ever stop it.
                            requestQueue.stop();
                            requestException.printStackTrace();
                        }
                    }

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("customerId", listener.parent.owner.customerId);
                    jsonObject.put("invoice", invoiceNumber);
                    jsonObject.put("operatorId", BillingDatabase.getPreference(listener.parent.owner.getContext(), "operatorId"));
                    jsonObject.put("agentId", BillingDatabase.getPreference(Objects.requireNonNull(listener.parent.owner.getContext()), "agentId"));

                    Log.i("online", jsonObject.toString());

                    try {
                        // SMS goes out only when operatorSendSMS equals Y, in any case. It uses
                        // its own queue, set up the same way as the invoice queue.
                        if (BillingDatabase.getPreference(listener.parent.context, "operatorSendSMS").equalsIgnoreCase("Y")) {
                            String url = null;
                            File cacheDir = Objects.requireNonNull(listener.parent.owner.getContext()).getCacheDir();
                            DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                            BasicNetwork network = new BasicNetwork(new HurlStack());
                            RequestQueue requestQueue = new RequestQueue(cache, network);
                            requestQueue.start();
                            requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

                            Log.i("SHARED ", String.valueOf(BillingDatabase.getPreference(listener.parent.context, "operatorSendSMS")));

                            // tran_amount and mobile_number are taken from the form as typed, and
                            // due_amnt from owner.tempMessage.
                            JSONObject jsonBody = new JSONObject();
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObject1 = new JSONObject();

                            try {
                                Toast.makeText(listener.parent.owner.getActivity(), "loader3", Toast.LENGTH_LONG);
                                jsonObject1.put("tran_amount", listener.parent.amountField.getText().toString());
                                jsonObject1.put("due_amnt", listener.parent.owner.tempMessage);
                                jsonObject1.put("company_name", BillingDatabase.getPreference(Objects.requireNonNull(listener.parent.owner.getContext()), "operatorName"));
                                jsonObject1.put("NAME", listener.parent.owner.customer.getString("customerName"));
                                jsonObject1.put("mobile_number", listener.parent.phoneField.getText().toString());
                                jsonObject1.put("message_id", "2");
                                jsonArray.put(jsonObject1);

                                Log.i("sms array ", String.valueOf(jsonArray));
                                jsonBody.put("cust_details", jsonArray);

                                Log.i("data for sms", String.valueOf(jsonBody));
                                Toast.makeText(listener.parent.owner.getContext(), "Please Wait....", Toast.LENGTH_LONG).show();
                                url = "https://sms-api.example/prod/crmsmscollectbillandrenew";
                                // The SMS body is one cust_details array holding a single entry
                                // for this customer. The reply goes to PaymentResponseLogger, and errors
                                // are only logged.
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                                        new PaymentResponseLogger(this), new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        VolleyLog.e("Error  : ", error.getMessage());
                                        Log.e("TAG", error.getMessage(), error);
                                        error.printStackTrace();
                                    }
                                });
                                requestQueue.add(jsonObjectRequest);
                            } catch (Exception smsException) {
                                // A failure while filling the body stops this queue and only
                                // prints the trace; the rest of the success path still runs.
                                requestQueue.stop();
                                smsException.printStackTrace();
                            }
                        }
                    } catch (Exception smsSetupException) {
                        // Any failure while setting up SMS, such as a missing context, shows only
                        // a short toast. The payment is already stored by then.
                        Toast.makeText(listener.parent.owner.getActivity(), "PleaseWait", Toast.LENGTH_LONG).show();
                    }

                    Toast.makeText(listener.parent.owner.getContext(), "Please Wait....", Toast.LENGTH_LONG).show();
                    if (BillingDatabase.getPreference(listener.parent.owner.getContext(), "whtsapp").equals("true")) {
                        // The custom toast is shown only when WhatsApp sharing is on. It inflates
                        // custom_toast1 with a root looked up under listener.parent.amountField.
                        View toastLayout = listener.parent.owner.getLayoutInflater().inflate(R.layout.custom_toast1, (ViewGroup) listener.parent.amountField.findViewById(R.id.custom_toast));
                        // setDuration(1) has the same value as Toast.LENGTH_LONG.
                        Toast toast1 = new Toast(listener.parent.context);
                        toast1.setGravity(Gravity.BOTTOM, 0, 0);
                        toast1.setDuration(1);
                        toast1.setView(toastLayout);
                        toast1.show();

                    }
                } else if (response.getString("p_out_mssg").equalsIgnoreCase("Record duplication prevention(59 seconds)")) {
                    new AlertDialog.Builder(listener.parent.context)
                            .setTitle("Error")
                            .setMessage("You have successfully collected just few minutes back. Please wait for 5 minutes in case you want to do one more transaction for the same customer")
                            .setCancelable(false)
                            .setNegativeButton("OK", null)
                            .show();
                } else {
                    // Any result other than SUCCESS, without the duplicate message, ends here with
                    // no database write and no receipt.
                    new AlertDialog.Builder(listener.parent.context)
                            .setTitle("Transaction Status")
                            .setMessage("Your Transaction Failed")
                            .setCancelable(false)
                            .setNegativeButton("Yes", null)
                            .show();


                }
            }
            // Runs after the duplicate, success and failure paths alike, so the screen always
            // returns to the default fragment.
            MainActivity.showDefaultFragment();

        } catch (Exception ex) {

            // Any exception in onResponse lands here, and steps that already ran, such as the
            // database update, dialogs or queued requests, are not undone.
            ex.printStackTrace();
            StringWriter sw3 = new StringWriter();
            // The full stack trace is written into a string so the dialog can show it as its
            // message.
            ex.printStackTrace(new PrintWriter(sw3));
            String exceptionAsStringf = sw3.toString();
            Activity activity1;
            activity1 = listener.parent.owner.getActivity();

            // The dialog needs the owner's activity; its Okay button only closes it.
            new AlertDialog.Builder(activity1)
                    .setTitle("Error")
                    .setMessage(exceptionAsStringf)
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
            // Returns to the default fragment after the error dialog as well, matching the normal
            // path.
            MainActivity.showDefaultFragment();
        }
    }
}
