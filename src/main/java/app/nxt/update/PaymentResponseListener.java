/*
 * Handles the billing server's reply to the payment POST from ConfirmPayListener. A reply whose
 * p_out_mssg is the duplicate-prevention text only shows a wait dialog. Any other reply first
 * passes the already updated customer to DashboardFragment; if result is SUCCESS it saves the
 * payment in the local database, shows the amount dialog, builds a plain-text receipt from
 * preferences and customer fields, prints it, and, as preferences allow, asks the invoice endpoint
 * for a shareable link and the SMS endpoint for a message. An exception shows its stack trace in a
 * dialog, and every path ends on the default page.
 */
package app.nxt.update;

import android.annotation.SuppressLint;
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

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentResponseListener implements Response.Listener<JSONObject> {
    /**
     * Chain to the form: owner.owner is the PayClickListener and owner.owner.fragment the payment
     * page whose receiptNo, dueAmount and customer this handler reads.
     */
    public final ConfirmPayListener owner;

    public PaymentResponseListener(ConfirmPayListener confirmPayListener) {
        this.owner = confirmPayListener;
    }

    @Override
    public synchronized void onResponse(JSONObject jsonObject) {
        try {
            // The server text is compared ignoring case; a missing p_out_mssg or result key throws
            // and lands in the stack-trace dialog.
            if (jsonObject.getString("p_out_mssg").equalsIgnoreCase("Record duplication prevention(59 seconds)")) {

                new AlertDialog.Builder(owner.owner.context)
                        .setTitle("Error").setMessage("You have successfully collected just few minutes back. Please wait for 5 minutes in case you want to do one more transaction for the same customer").setCancelable(false).setNegativeButton("Yes", null).show();
            }
            else {

                // Runs for every non-duplicate reply, failed ones included, with the customer JSON
                // that ConfirmPayListener updated before sending.
                DashboardFragment.setCustomerDetails(owner.owner.fragment.customer);




            // The server message doubles as the invoice number: it is printed on the receipt, sent
            // as receiptNo for the shared invoice, and logged with the online record.
            String invoice = jsonObject.getString("p_out_mssg");
            Log.i("Payment ID", jsonObject.toString());

            if (jsonObject.getString("result").equalsIgnoreCase("SUCCESS")) {

                    // customerData carries the figures for updateCustomerPayment.
                    // lastCollectedAmount reads the customer's amountCollected, which
                    // ConfirmPayListener overwrote with the entered amount, so an entry of 300
                    // stores "300" in both keys.
                    JSONObject customerData = new JSONObject();
                    customerData.put("customerId", owner.owner.fragment.customerId);
                    customerData.put("amountCollected", owner.owner.fragment.collectedAmount);
                    customerData.put("totalPayableAmount", owner.owner.fragment.dueAmount);
                    customerData.put("phone",owner.owner.phoneField.getText().toString() );
                    customerData.put("lastCollectedAmount", owner.owner.fragment.customer.getString("amountCollected"));
                    // The text "Expiry Date" is stored as is; a picked date is converted from
                    // yyyy-MM-dd to dd-MM-yyyy, and text in any other form throws.
                    if((owner.owner.endDateView.getText().toString()).equals("Expiry Date")) {
                        customerData.put("endDate", owner.owner.endDateView.getText().toString());
                    }
                    else{
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyy-MM-dd");

                        Date date3 = dateFormat3.parse(owner.owner.endDateView.getText().toString());
                        SimpleDateFormat dateFormat4 = new SimpleDateFormat("dd-MM-yyyy");
                        String strDate4 = dateFormat4.format(date3);
                        customerData.put("endDate", strDate4);
                    }

                    Log.i("sqlite:", customerData.toString());

                    // The database is opened, updated and closed within this call, before the
                    // receipt is built, so a later receipt failure leaves the saved payment in
                    // place.
                    BillingDatabase billingDatabase = new BillingDatabase(owner.owner.fragment.getContext());
                    billingDatabase.openDatabase();
                    billingDatabase.updateCustomerPayment(customerData);
                    billingDatabase.close();



                    // The dialog shows the text ConfirmPayListener formatted from the entered
                    // amount.
                    new AlertDialog.Builder(owner.owner.context).setMessage(owner.owner.fragment.amountReceivedText).setTitle("Collection Status").setCancelable(false).setPositiveButton("Yes", null).show();


                    // The receipt is plain text with CRLF line ends and separators of 32 dashes;
                    // MainActivity helpers center or align each line.
                    StringBuilder receipt = new StringBuilder();


                    receipt.append(MainActivity.centerText(BillingDatabase.getPreference(Objects.requireNonNull(owner.owner.fragment.getContext()), "operatorName"), true));
                    receipt.append("\r\n");

                    // Boolean.parseBoolean is true only for "true" in any case, so a missing or
                    // other value leaves the line out.
                    if (Boolean.parseBoolean(BillingDatabase.getPreference(
                            owner.owner.fragment.getContext(), "operatorAddressPreference"))) {
                        receipt.append(BillingDatabase.getPreference(owner.owner.fragment.getContext(), "operatorAddress"));
                        receipt.append("\r\n");
                    }

                    for (int i = 0; i < 32; i++) {
                        receipt.append("-");
                    }
                    receipt.append("\r\n");
                    receipt.append(MainActivity.centerText("Receipt", false));
                    receipt.append("\r\n");

                    @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aaa dd-MM-yyyy",
                            Locale.getDefault());

                    // The printed time is the device clock when the reply is handled, not the
                    // collection timestamp sent earlier.
                    receipt.append(MainActivity.centerText(dateFormat.format(new Date()), false));
                    receipt.append("\r\n");
                    for (int i = 0; i < 32; i++) {
                        receipt.append("-");
                    }
                    receipt.append("\r\n");


                    // Each optional line has its own preference: invoice number, GSTIN, end date,
                    // customer address, STB number and VC number.
                    if (Boolean.parseBoolean(BillingDatabase.getPreference(owner.owner.fragment.getContext(), "invoice"))) {
                        receipt.append(MainActivity.formatWrappedLine("invoice : ", invoice));
                        receipt.append("\r\n");
                    }
                    if (Boolean.parseBoolean(BillingDatabase.getPreference(owner.owner.fragment.getContext(), "GSTINPreference"))) {
                        receipt.append(MainActivity.formatWrappedLine("GSTIN : ", BillingDatabase.getPreference(owner.owner.fragment.getContext(), "GSTIN")));
                        receipt.append("\r\n");
                    }


                    if (Boolean.parseBoolean(BillingDatabase.getPreference(owner.owner.fragment.getContext(), "endDatePreference"))) {

                        // Without a picked date the fragment's endDateText is printed; otherwise
                        // the view text is converted to dd-MM-yyyy as for the database.
                        if((owner.owner.endDateView.getText().toString()).equals("Expiry Date")) {
                            receipt.append(MainActivity.formatWrappedLine("EndDate : ", owner.owner.fragment.endDateText));

                        }
                        else{
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyy-MM-dd");

                            Date date3 = dateFormat3.parse(owner.owner.endDateView.getText().toString());
                            SimpleDateFormat dateFormat4 = new SimpleDateFormat("dd-MM-yyyy");
                            String strDate4 = dateFormat4.format(date3);
                            receipt.append(MainActivity.formatWrappedLine("EndDate : ", strDate4));
                        }
                        receipt.append("\r\n");


                    }
                    // Customer ID, name and the optional fields below need their keys on the
                    // customer JSON; a missing key ends the handler in the catch.
                    receipt.append(MainActivity.formatWrappedLine("Receipt No    : ", owner.owner.fragment.receiptNo));
                    receipt.append("\r\n");
                    receipt.append(MainActivity.formatWrappedLine("Customer ID   : ", owner.owner.fragment.customer.getString("managedCustomerId")));
                    receipt.append("\r\n");
                    receipt.append(MainActivity.formatWrappedLine("Customer Name : ", owner.owner.fragment.customer.getString("customerName")));
                    receipt.append("\r\n");
                    if (Boolean.parseBoolean(BillingDatabase.getPreference(owner.owner.fragment.getContext(), "customerAddressPreference"))) {
                        receipt.append(MainActivity.formatWrappedLine("Address : ", owner.owner.fragment.customer.getString("address")));
                        receipt.append("\r\n");
                    }
                    if (Boolean.parseBoolean(BillingDatabase.getPreference(owner.owner.fragment.getContext(), "setupBoxNumberPreference"))) {
                        receipt.append(MainActivity.formatWrappedLine("STB No. : ", owner.owner.fragment.customer.getString("stbNumber")));
                        receipt.append("\r\n");
                    }
                    if (Boolean.parseBoolean(BillingDatabase.getPreference(owner.owner.fragment.getContext(), "viewingCardNumberPreference"))) {
                        receipt.append(MainActivity.formatWrappedLine("VC No. : ", owner.owner.fragment.customer.getString("vcNumber")));
                        receipt.append("\r\n");
                    }
                    for (int i = 0; i < 32; i++) {
                        receipt.append("-");
                    }
                    receipt.append("\r\n");

                    // The total is pending + base + tax, for example 100 + 200 + 36 = 336.00. A
                    // missing or "null" amount counts as zero.
                    float totalPayable = AppUtils.amountOf(owner.owner.fragment.customer.getString("previousPendingAmount")) + AppUtils.amountOf(owner.owner.fragment.customer.getString("baseBillAmount")) + AppUtils.amountOf(owner.owner.fragment.customer.getString("taxBillAmount"));

                    // Android's JSONObject.getString turns a JSON null into the text "null", so
                    // the line is printed only for a real value, which must then parse as a float.
                    if(((owner.owner.fragment.customer.getString
                            ("previousPendingAmount")) != null &&
                            !TextUtils.equals((owner.owner.fragment.customer.getString
                                    ("previousPendingAmount")), "null") &&
                            !TextUtils.isEmpty((owner.owner.fragment.customer.getString
                                    ("previousPendingAmount"))))) {
                        receipt.append(MainActivity.formatRightAligned("Pending Amount : ",
                                String.format(Locale.getDefault(), "%.2f", Float.
                                        parseFloat(owner.owner.fragment.customer.getString
                                                ("previousPendingAmount")))));
                        receipt.append("\r\n");
                    }
                    if (((owner.owner.fragment.customer.getString
                            ("baseBillAmount")) != null &&
                            !TextUtils.equals((owner.owner.fragment.customer.getString
                                    ("baseBillAmount")), "null") &&
                            !TextUtils.isEmpty((owner.owner.fragment.customer.getString
                                    ("baseBillAmount"))))){
                        receipt.append(MainActivity.formatRightAligned("Base Amount : ",

                                String.format(Locale.getDefault(), "%.2f", Float.parseFloat(owner.owner.fragment.customer.getString("baseBillAmount")))));
                        receipt.append("\r\n");
                    }
                    // The tax is split evenly: a taxBillAmount of 36 prints CGST 18.00 and SGST
                    // 18.00.
                    if (Boolean.parseBoolean(BillingDatabase.getPreference(owner.owner.fragment.getContext(), "GSTPreference"))) {
                        receipt.append(MainActivity.formatRightAligned("CGST : ",

                                String.format(Locale.getDefault(), "%.2f", AppUtils.amountOf(owner.owner.fragment.customer.getString("taxBillAmount")) / 2)));
                        receipt.append("\r\n");

                        receipt.append(MainActivity.formatRightAligned("SGST : ",
                                String.format(Locale.getDefault(), "%.2f", AppUtils.amountOf(owner.owner.fragment.customer.getString("taxBillAmount")) / 2)));
                        receipt.append("\r\n");

                    }

                    for (int i = 0; i < 32; i++) {
                        receipt.append("-");
                    }
                    receipt.append("\r\n");
                    // The total goes through a string round trip; pending 100, base 200 and tax 36
                    // print 336.00. Missing parts count as zero here, while the Pending and Base
                    // lines above are simply skipped.
                    receipt.append(MainActivity.formatRightAligned("Total Payable : ",
                            String.format(Locale.getDefault(), "%.2f", Float.parseFloat(String.valueOf(totalPayable)))));
                    receipt.append("\r\n");

                    // Amount Paid parses the amount field again, which ConfirmPayListener already
                    // parsed before sending.
                    receipt.append(MainActivity.formatRightAligned("Amount Paid : ",
                            String.format(Locale.getDefault(), "%.2f", Float.parseFloat(owner.owner.amountField.getText().toString()))));
                    receipt.append("\r\n");
                    // dueAmount is the float string from ConfirmPayListener, so "200.0" prints as
                    // 200.00 and overpaying 600 against 500 prints -100.00.
                    if(((owner.owner.fragment.dueAmount) != null &&
                            !TextUtils.equals((owner.owner.fragment.dueAmount), "null") &&
                            !TextUtils.isEmpty((owner.owner.fragment.dueAmount)))) {
                    for (int i = 0; i < 32; i++) {
                        receipt.append("-");
                    }
                    receipt.append("\r\n");

                    receipt.append(MainActivity.formatRightAligned("Due Amount : ",
                            String.format(Locale.getDefault(), "%.2f", Float.parseFloat(owner.owner.fragment.dueAmount))));

                    receipt.append("\r\n");
                }

                    // Last Paid comes from the customer's own lastCollectedAmount key, which must
                    // exist, and follows the same null-text rule as the amounts above.
                    if(((owner.owner.fragment.customer.getString
                            ("lastCollectedAmount")) != null &&
                            !TextUtils.equals((owner.owner.fragment.customer.getString
                                    ("lastCollectedAmount")), "null") &&
                            !TextUtils.isEmpty((owner.owner.fragment.customer.getString
                                    ("lastCollectedAmount"))))){
                    for (int i = 0; i < 32; i++) {
                        receipt.append("-");
                    }
                    receipt.append("\r\n");

                    receipt.append(MainActivity.formatRightAligned("Last Paid : ",
                            String.format(Locale.getDefault(), "%.2f", Float.parseFloat((owner.owner.fragment.customer.getString("lastCollectedAmount"))))));
                    receipt.append("\r\n");
                }



                    // lastCollectedTime must exist; any value other than "null" is parsed with a
                    // literal Z, so it is read as device-local time and printed again as hh:mm aaa
                    // dd-MM-yyyy.
                    if (!(((owner.owner.fragment.customer.getString("lastCollectedTime")).equals("null")))) {
                        SimpleDateFormat dateFormat2 = new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.US);
                        SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                        Date formattedDate = dateFormat3.parse(owner.owner.fragment.customer.getString("lastCollectedTime"));

                        receipt.append(MainActivity.formatRightAligned("Paid At : ",

                                dateFormat2.format(Objects.requireNonNull(formattedDate))));
                        receipt.append("\r\n");
                    }
                    for (int i = 0; i < 32; i++) {
                        receipt.append("-");
                    }
                    receipt.append("\r\n");
                    receipt.append(MainActivity.formatWrappedLine("Collected By : ",

                            BillingDatabase.getPreference(Objects.requireNonNull(owner.owner.fragment.getContext()), "agentName")));
                    receipt.append("\r\n");
                    // With the support-number line enabled, an empty operatorSupportNumber falls
                    // back to the Phone preference under the label Agent Number.
                    if (Boolean.parseBoolean(BillingDatabase.getPreference(owner.owner.fragment.getContext(), "supportNumberPreference"))) {
                        if(BillingDatabase.getPreference(
                                Objects.requireNonNull(owner.owner.fragment.getContext()), "operatorSupportNumber").isEmpty()) {
                            receipt.append(MainActivity.formatWrappedLine("Agent Number : ",

                                    BillingDatabase.getPreference(Objects.requireNonNull(owner.owner.fragment.getContext()), "Phone")));
                            receipt.append("\r\n");

                        }
                        else {

                            receipt.append(MainActivity.formatWrappedLine("Support Number : ",

                                    BillingDatabase.getPreference(Objects.requireNonNull(owner.owner.fragment.getContext()), "operatorSupportNumber")));
                            receipt.append("\r\n");
                        }
                    }


                    // A non-empty customMessagePreference is printed verbatim inside its own
                    // dashed block.
                    if(!BillingDatabase.getPreference(owner.owner.fragment.getContext(),"customMessagePreference").isEmpty()) {
                        for (int i = 0; i < 32; i++) {
                            receipt.append("-");
                        }
                        receipt.append("\r\n");
                        receipt.append(BillingDatabase.getPreference(owner.owner.fragment.getContext(),"customMessagePreference"));
                        receipt.append("\r\n");

                    }
                    for (int i = 0; i < 32; i++) {
                        receipt.append("-");
                    }
                    receipt.append("\r\n");
                    receipt.append(MainActivity.centerText("Thank You", false));

                    // Three line breaks end the receipt after the centered Thank You.
                    receipt.append("\r\n\r\n\r\n");


                    Log.i("Print", receipt.toString());

                    Log.i("print",BillingDatabase.getPreference(owner.owner.fragment.getContext(),"print").toString());
                    Log.i("Whtsapp",BillingDatabase.getPreference(owner.owner.fragment.getContext(),"whtsapp").toString());


                    // This check needs the exact lowercase text "true", unlike the parseBoolean
                    // checks above.
                    if(BillingDatabase.getPreference(owner.owner.fragment.getContext(),"print").equals("true")) {


                        MainActivity.printerThread.print(receipt.toString());
                    }

                    // With sharing on, part1 carries the invoice fields for the invoice endpoint,
                    // whose reply InvoiceShareListener turns into a WhatsApp message.
                    if(BillingDatabase.getPreference(owner.owner.fragment.getContext(),"whtsapp").equals("true")) {


                        Toast.makeText(owner.owner.fragment.getContext(), "Please Wait....", Toast.LENGTH_LONG).show();


                        JSONObject part1 = new JSONObject();


                        // STB, VC and customer-id values are sent with their labels already in
                        // front.
                        String stbnumber = "STB No:" + owner.owner.fragment.customer.getString("stbNumber");
                        String vcnumber = "VC No:" + owner.owner.fragment.customer.getString("vcNumber");
                        String enddate;
                        String user_cust_id = " Customer ID   :" + owner.owner.fragment.customer.getString("managedCustomerId");

                        // grp is half the tax and is sent as both cgst and sgst.
                        float grp = AppUtils.amountOf(owner.owner.fragment.customer.getString("taxBillAmount")) / 2;
                        part1.put("receiptNo", invoice);
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat3 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

                        // date is today's date in dd-MM-yyyy.
                        part1.put("date", dateFormat3.format(new Date()));

                        part1.put("opname", BillingDatabase.getPreference(owner.owner.fragment.getContext(), "operatorName"));
                        part1.put("opaddress", BillingDatabase.getPreference(owner.owner.fragment.getContext(), "operatorAddress"));
                        // opphone always carries operatorSupportNumber, even when that preference
                        // is empty.
                        part1.put("opphone", BillingDatabase.getPreference(owner.owner.fragment.getContext(), "operatorSupportNumber"));
                        String gstnumber = "GSTIN : " + BillingDatabase.getPreference(owner.owner.fragment.getContext(), "GSTIN");
                        part1.put("opGST", gstnumber);
                        part1.put("custName", owner.owner.fragment.customer.getString("customerName"));
                        part1.put("stb", stbnumber);
                        part1.put("custPhoneNumber", owner.owner.fragment.customer.getString("phone"));
                        part1.put("vc", vcnumber);
                        part1.put("custAddress", owner.owner.fragment.customer.getString("address"));


                        // The end date is sent as a labeled line; endDateText is used when no date
                        // was picked, and a picked date keeps the view's own yyyy-MM-dd form, not
                        // the converted one on the printed receipt.
                        if ((owner.owner.endDateView.getText().toString()).equals("Expiry Date")) {

                            enddate = " End Date        :" + owner.owner.fragment.endDateText;

                        } else {
                            enddate = " End Date        :"  +owner.owner.endDateView.getText().toString();

                        }


                        part1.put("endDate", enddate);
                        part1.put("area", owner.owner.fragment.customer.getString("area"));
                        part1.put("usercustid", user_cust_id);
                        part1.put("modeOfPayment", owner.owner.paymentModeSpinner.getSelectedItem().toString());
                        String current_position = owner.owner.fragment.customer.getString("baseBillAmount");

                        part1.put("month_base", current_position);
                        part1.put("amountPaid", owner.owner.amountField.getText().toString());
                        part1.put("cgst", grp);
                        part1.put("sgst", grp);
                        String dueamt = owner.owner.fragment.dueAmount;
                        part1.put("total", dueamt);
                        // total_month is base plus both halves of the tax, and tpay adds the
                        // previous pending amount: pending 100, base 200 and tax 36 give
                        // total_month 236.0 and tpay "336.0". total carries the due amount left
                        // after this payment.
                        float current_month_total = AppUtils.amountOf(owner.owner.fragment.customer.getString("baseBillAmount"));
                        current_month_total += grp;
                        current_month_total += grp;
                        part1.put("tpay", String.valueOf(AppUtils.amountOf(owner.owner.fragment.customer.getString("previousPendingAmount")) + current_month_total));
                        part1.put("total_month", current_month_total);
                        String due = owner.owner.fragment.customer.getString("previousPendingAmount");
                        part1.put("due", due);
                        String tranid = owner.owner.fragment.receiptNo;
                        part1.put("tranId", tranid);
                        String custid = NxtPaymentCollectionFragment.getCustomerData(owner.owner.fragment).getString("customerId");

                        part1.put("custId", custid);
                        String operator_id = BillingDatabase.getPreference(owner.owner.fragment.getContext(), "operatorId");

                        part1.put("operator_id", operator_id);
                        Log.e("invoice", part1.toString());
                        RequestQueue mReqQueue;
                        HurlStack stack;


                        // A separate one-off queue, stopped once its request finishes, so this
                        // request stays apart from the payment queue.
                        Cache cache = new DiskBasedCache(Objects.requireNonNull(owner.owner.fragment.getContext()).getCacheDir(), 0);

                        stack = new HurlStack();
                        Network network = new BasicNetwork(stack);
                        mReqQueue = new RequestQueue(cache, network);
                        mReqQueue.start();
                        mReqQueue.addRequestFinishedListener(finished -> mReqQueue.stop());

                        Toast.makeText(owner.owner.fragment.getContext(), "Please Wait....", Toast.LENGTH_LONG).show();
                        String invoiceurl = "https://billing-api.example/prod/cableguy2_sample_invoice_pdf";
                        // The invoice_temp_id preference "5" switches to the second invoice
                        // endpoint; any other value keeps the default.
                        if(BillingDatabase.getPreference(owner.owner.fragment.getActivity(),
                                "invoice_temp_id").equals("5")) {
                            invoiceurl = "https://billing-api.example/prod/mobile_invoice_template_5";
                        }

                        try {
                            // Errors from the invoice endpoint are only logged; the payment is
                            // already saved and shown by then.
                            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, invoiceurl, part1, new InvoiceShareListener(PaymentResponseListener.this), new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    try {
                                        VolleyLog.e("Error (Whtsapp Report API) : ", error.getMessage());
                                        error.printStackTrace();

                                    } catch (Exception e) {
                                        // logging failures are ignored
                                    }


                                }
                            });

                            // Initial timeout 500000 ms, one retry, and multiplier 1.0, which
                            // Volley uses to grow the timeout to 1000000 ms for the retry.
                            request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));

                            mReqQueue.add(request);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }


                    // root gathers the customer, invoice, operator and agent ids and is logged
                    // under the tag online.
                    JSONObject root = new JSONObject();

                    root.put("customerId", owner.owner.fragment.customerId);
                    root.put("invoice", invoice);
                    root.put("operatorId", BillingDatabase.getPreference(owner.owner.fragment.getContext(), "operatorId"));
                    root.put("agentId", BillingDatabase.getPreference(Objects.requireNonNull(owner.owner.fragment.getContext()), "agentId"));
                    Log.i("online", root.toString());


                    try {
                        // SMS is sent only when operatorSendSMS equals "Y" in any case.
                        if (BillingDatabase.getPreference(owner.owner.context, "operatorSendSMS").equalsIgnoreCase("Y")) {


                            RequestQueue mReqQueue;
                            HurlStack stack;
                            Cache cache = new DiskBasedCache(Objects.requireNonNull(owner.owner.fragment.getContext()).getCacheDir(), 0);

                            stack = new HurlStack();
                            Network network = new BasicNetwork(stack);
                            mReqQueue = new RequestQueue(cache, network);
                            mReqQueue.start();
                            mReqQueue.addRequestFinishedListener(finished -> mReqQueue.stop());

                            Log.i("SHARED ", String.valueOf(BillingDatabase.getPreference(owner.owner.context, "operatorSendSMS")));
                            // The SMS payload wraps one customer object in the cust_details array,
                            // with message_id "2", the entered amount, the due amount, operator
                            // name, customer name and the typed phone.
                            JSONObject data1 = new JSONObject();
                            JSONArray cust_array = new JSONArray();
                            JSONArray jjj = new JSONArray();
                            JSONObject obj = new JSONObject();

                            try {


                                Toast.makeText(owner.owner.fragment.getActivity(), "loader3", Toast.LENGTH_LONG);


                                obj.put("tran_amount", owner.owner.amountField.getText().toString());
                                obj.put("due_amnt", owner.owner.fragment.dueAmount);
                                obj.put("company_name", BillingDatabase.getPreference(Objects.requireNonNull(owner.owner.fragment.getContext()), "operatorName"));
                                obj.put("NAME", NxtPaymentCollectionFragment.getCustomerData(owner.owner.fragment).getString("customerName"));
                                obj.put("mobile_number", owner.owner.phoneField.getText().toString());

                                obj.put("message_id", "2");

                                cust_array.put(obj);
                                Log.i("sms array ", String.valueOf(cust_array));
                                data1.put("cust_details", cust_array);
                                Log.i("data for sms", String.valueOf(data1));

                                Toast.makeText(owner.owner.fragment.getContext(), "Please Wait....", Toast.LENGTH_LONG).show();


                                // The reply goes to SmsResponseListener; errors are only logged.
                                mReqQueue.add(new JsonObjectRequest(Request.Method.POST, "https://sms-api.example/prod/crmsmscollectbillandrenew", data1, new SmsResponseListener(PaymentResponseListener.this), new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        VolleyLog.e("Error  : ", error.getMessage());

                                        Log.e("TAG", error.getMessage(), error);
                                        error.printStackTrace();

                                    }
                                }));


                            } catch (Exception e) {
                                // If building the payload fails no request will finish, so the
                                // queue started above is stopped here.
                                mReqQueue.stop();
                                e.printStackTrace();
                            }
                        }


                    } catch (Exception exception) {
                        Toast.makeText(owner.owner.fragment.getActivity(), "PleaseWait", Toast.LENGTH_LONG).show();

                    }
                    Toast.makeText(owner.owner.fragment.getContext(), "Please Wait....", Toast.LENGTH_LONG).show();


                    // With sharing on, a custom toast is inflated from R.layout.custom_toast1
                    // under the container found in ConfirmPayListener's view.
                    if (BillingDatabase.getPreference(owner.owner.fragment.getContext(), "whtsapp").equals("true")) {



                        View layout = owner.owner.fragment.getLayoutInflater().inflate(R.layout.custom_toast1, (ViewGroup) owner.view.findViewById(R.id.custom_toast));

                        Toast toast = new Toast(owner.owner.context);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                    }
                }

            else if (jsonObject.getString("p_out_mssg").equalsIgnoreCase("Record duplication prevention(59 seconds)")) {

                new AlertDialog.Builder(owner.owner.context)
                        .setTitle("Error").setMessage("You have successfully collected just few minutes back. Please wait for 5 minutes in case you want to do one more transaction for the same customer").setCancelable(false).setNegativeButton("OK", null).show();


            } else {

                // A reply whose result is anything but SUCCESS shows a failure dialog; nothing is
                // saved locally, printed or shared.
                new AlertDialog.Builder(owner.owner.context)
                        .setTitle("Transaction Status").setMessage("Your Transaction Failed").setCancelable(false).setNegativeButton("Yes", null).show();

            }}

            // Reached after either outer branch unless an exception was thrown, in which case the
            // catch below also returns to the default page.
            MainActivity.showDefaultFragment();
        } catch (Exception e) {
            e.printStackTrace();
            // The full stack trace is written into a string and shown in a dialog on the page's
            // activity.
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));

            String stackString = errors.toString();
            new AlertDialog.Builder(owner.owner.fragment.getActivity())
                    .setTitle("Error").setMessage(stackString).setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
            MainActivity.showDefaultFragment();

        }
    }
}
