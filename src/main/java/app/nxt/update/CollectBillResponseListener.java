/*
 * Handles the JSON reply to a bill-collection upload, reading its "p_out_mssg" and "result" fields
 * to choose between a duplicate alert, a failure alert and the success path. On success it writes
 * the payment into the local billing database, shows a status alert and builds a 32-column receipt
 * from the customer details and operator preferences. Preferences then decide whether the receipt
 * goes to the printer thread and whether an invoice PDF request and an SMS request are posted,
 * each on its own short-lived Volley queue. Every value is reached through parent.parent, so the
 * fragment, its input views and its customer fields must still describe the payment being
 * confirmed when the reply arrives.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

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
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;

/**
 * Handles the server's reply to the payment upload. On SUCCESS it updates local data, prints the
 * receipt and can send WhatsApp and SMS requests; on every path it returns to the default
 * fragment.
 */
public class CollectBillResponseListener implements Response.Listener<JSONObject> {

    /**
     * The confirm listener that sent the upload. The form views, the owning fragment and its
     * customer JSON are all read through its parent, and the alerts and toasts are built on that
     * parent's context.
     */
    public final ConfirmDialogListener parent;

    /**
     * Keeps the confirm listener so that onResponse can reach the same form and customer state
     * that produced the request.
     */
    public CollectBillResponseListener(ConfirmDialogListener parent) {
        this.parent = parent;
    }

    /**
     * Synchronized on this listener instance, so two replies delivered to the same instance run
     * one after the other. A reply without "p_out_mssg" makes getString throw JSONException, which
     * ends in the catch block below.
     */
    @Override
    public synchronized void onResponse(JSONObject response) {
        // One catch covers the whole handler, so JSONException, ParseException,
        // NumberFormatException and the NullPointerException from requireNonNull all end in the
        // stack-trace dialog.
        try {
            // Stays empty on the duplicate path. On every other path it takes the server's
            // "p_out_mssg", which the success branch then prints as the invoice number and sends
            // in the invoice request.
            String inovice = "";

            // The server rejects a repeat payment for the same customer within a short window. In
            // that case nothing is stored locally.
            if (response.getString("p_out_mssg").equalsIgnoreCase("Record duplication prevention(59 seconds)")) {
                (new AlertDialog.Builder(parent.parent.context))
                        .setTitle("Error")
                        .setMessage("You have successfully collected just few minutes back. Please wait for 5 minutes in case you want to do one more transaction for the same customer")
                        .setCancelable(false)
                        .setNegativeButton("Yes",
                                null)
                        .show();
            }
            else {
                // The dashboard copy is updated before the result is checked, so it changes even
                // when result is not SUCCESS.
                DashboardFragment.setCustomerDetails(parent.parent.owner.customerDetails);
                // The message is stored whatever the result is, but only the SUCCESS branch reads
                // it.
                inovice = response.getString("p_out_mssg");
                Log.i("Payment ID", response.toString());
                // The comparison ignores case, so "success" also counts. A reply without a
                // "result" key throws JSONException here, after the dashboard copy has already
                // been updated.
                if (response.getString("result").equalsIgnoreCase("SUCCESS")) {
                    // The key-value record that updateCustomerPayment writes to the local
                    // database. Its keys must match what that method reads.
                    JSONObject customerDatauUpdate = new JSONObject();
                    customerDatauUpdate.put("customerId", parent.parent.owner.customerId);
                    customerDatauUpdate.put("amountCollected", parent.parent.owner.collectedAmount);

                    customerDatauUpdate.put("totalPayableAmount", parent.parent.owner.dueAmount);
                    // The phone number comes from the dialog's input field, not from
                    // customerDetails, so a number edited in the dialog is the one that gets
                    // stored.
                    customerDatauUpdate.put("phone", parent.parent.phoneInput.getText().toString());

                    // customerDetails "amountCollected" was already overwritten with this payment,
                    // so lastCollectedAmount becomes the amount just paid.
                    customerDatauUpdate.put("lastCollectedAmount", parent.parent.owner.customerDetails.getString("amountCollected"));

                    // The match is exact and case-sensitive, so only the untouched placeholder
                    // text takes this branch.
                    if (parent.parent.dateView.getText().toString().equals("Expiry Date")) {
                        // When no date was picked, the placeholder text itself is stored as the
                        // end date.
                        customerDatauUpdate.put("endDate", parent.parent.dateView.getText().toString());
                    } else {
                        // A picked date is expected as yyyy-MM-dd. Any other text makes parse
                        // throw ParseException before the database update, so nothing is stored
                        // locally and the catch dialog appears instead.
                        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = dt.parse(parent.parent.dateView.getText().toString());
                        String frmt = "dd-MM-yyyy";
                        // The same date is rewritten in day-month-year order before it is stored.
                        SimpleDateFormat sdf2 = new SimpleDateFormat(frmt);
                        customerDatauUpdate.put("endDate", sdf2.format(date));
                    }
                    Log.i("sqlite:", customerDatauUpdate.toString());

                    // The database is opened for this one update and closed straight after. The
                    // local record changes before the receipt is built, so a later exception while
                    // printing or sending does not undo it.
                    BillingDatabase databaseHelper = new BillingDatabase(parent.parent.owner.getContext());
                    databaseHelper.openDatabase();
                    databaseHelper.updateCustomerPayment(customerDatauUpdate);
                    databaseHelper.close();
                    (new AlertDialog.Builder(parent.parent.context))
                            .setMessage(parent.parent.owner.amountReceivedText)
                            .setTitle("Collection Status")
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    null)
                            .show();

                    // Receipt text for the printer
                    StringBuilder sb = new StringBuilder();
                    // The receipt opens with the operator name passed to centerText.
                    // requireNonNull throws if the fragment no longer has a context, which sends
                    // control to the catch block.
                    sb.append(MainActivity.centerText(BillingDatabase.getPreference(Objects.requireNonNull(parent.parent.owner.getContext()), "operatorName"), true))
                            .append("\r\n");
                    // Boolean.parseBoolean returns true only for "true" in any letter case; null
                    // and every other value give false, so an unset preference hides that line.
                    if (Boolean.parseBoolean(BillingDatabase.getPreference(parent.parent.owner.getContext(), "operatorAddressPreference"))) {
                        sb.append(BillingDatabase.getPreference(parent.parent.owner.getContext(), "operatorAddress"))
                                .append("\r\n");
                    }
                    // Rules are 32 dashes wide, which matches the printer line width assumed here.
                    for (int i = 0; i < 32; i++)
                        sb.append("-");
                    // The printed timestamp is the device's current time in the default locale,
                    // not the server's time.
                    sb.append("\r\n").append(MainActivity.centerText("Receipt", false)).append("\r\n")
                            .append(MainActivity.centerText(new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.getDefault()).format(new Date()), false))
                            .append("\r\n");
                    for (int i = 0; i < 32; i++)
                        sb.append("-");
                    sb.append("\r\n");
                    // The invoice line shows the server's "p_out_mssg" text, not owner.receiptNo.
                    if (Boolean.parseBoolean(BillingDatabase.getPreference(parent.parent.owner.getContext(), "invoice")))
                        sb.append(MainActivity.formatWrappedLine("invoice : ", inovice)).append("\r\n");

                    if (Boolean.parseBoolean(BillingDatabase.getPreference(parent.parent.owner.getContext(), "GSTINPreference")))
                        sb.append(MainActivity.formatWrappedLine("GSTIN : ",BillingDatabase.getPreference(parent.parent.owner.getContext(), "GSTIN"))).append("\r\n");

                    // With no date picked, the receipt prints owner.formattedEndDate, while the
                    // database write above stored the placeholder text.
                    if (Boolean.parseBoolean(BillingDatabase.getPreference(parent.parent.owner.getContext(), "endDatePreference"))) {
                        if (parent.parent.dateView.getText().toString().equals("Expiry Date")) {

                            sb.append(MainActivity.formatWrappedLine("EndDate : ",parent.parent.owner.formattedEndDate));
                        }
                        else {
                            // This repeats the conversion done for the database write, so both the
                            // receipt and the stored record get the same day-month-year text.
                            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = dt.parse(parent.parent.dateView.getText().toString());
                            String frmt = "dd-MM-yyyy";
                            SimpleDateFormat sdf2 = new SimpleDateFormat(frmt);

                            sb.append(MainActivity.formatWrappedLine("EndDate : ", sdf2.format(date)));
                        }
                        sb.append("\r\n");
                    }
                    // The receipt number comes from owner.receiptNo, which is separate from the
                    // server invoice text printed above.
                    sb.append(MainActivity.formatWrappedLine("Receipt No    : ", parent.parent.owner.receiptNo)).append("\r\n")
                            .append(MainActivity.formatWrappedLine("Customer ID   : ", parent.parent.owner.customerDetails.getString("managedCustomerId")))
                            .append("\r\n")
                            .append(MainActivity.formatWrappedLine("Customer Name : ", parent.parent.owner.customerDetails.getString("customerName"))).append("\r\n");

                    // Each optional customer line depends on its own preference. A missing key in
                    // customerDetails throws JSONException even when the line would be hidden only
                    // if that preference were off.
                    if (Boolean.parseBoolean(BillingDatabase.getPreference(parent.parent.owner.getContext(), "customerAddressPreference"))) {
                        sb.append(MainActivity.formatWrappedLine("Address : ", parent.parent.owner.customerDetails.getString("address"))).append("\r\n");
                    }
                    if (Boolean.parseBoolean(BillingDatabase.getPreference(parent.parent.owner.getContext(), "setupBoxNumberPreference"))) {
                        sb.append(MainActivity.formatWrappedLine("STB No. : ", parent.parent.owner.customerDetails.getString("stbNumber"))).append("\r\n");
                    }
                    if (Boolean.parseBoolean(BillingDatabase.getPreference(parent.parent.owner.getContext(), "viewingCardNumberPreference"))) {
                        sb.append(MainActivity.formatWrappedLine("VC No. : ", parent.parent.owner.customerDetails.getString("vcNumber"))).append("\r\n");
                    }
                    for (int i = 0; i < 32; i++)
                        sb.append("-");
                    sb.append("\r\n");

                    // The total payable on the receipt is pending plus base plus tax; for example,
                    // 100 + 500 + 90 gives 690.00. A null, "null" or empty amount counts as zero.
                    float total_month = AppUtils.amountOf(parent.parent.owner.customerDetails.getString("previousPendingAmount"))+
                            AppUtils.amountOf(parent.parent.owner.customerDetails.getString("baseBillAmount"))+
                            AppUtils.amountOf(parent.parent.owner.customerDetails.getString("taxBillAmount"));

                    // These null, "null" and empty checks skip the line for a missing value.
                    if (parent.parent.owner.customerDetails.getString("previousPendingAmount") != null && !TextUtils.equals(parent.parent.owner.customerDetails.getString("previousPendingAmount"), "null") && !TextUtils.isEmpty(parent.parent.owner.customerDetails.getString("previousPendingAmount"))) {
                        // The guard above only rules out null, "null" and empty, so any other
                        // non-numeric text makes parseFloat throw. For example, "100" prints as
                        // "100.00", and a locale that uses a decimal comma prints "100,00".
                        sb.append(MainActivity.formatRightAligned("Pending Amount : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(parent.parent.owner.customerDetails.getString("previousPendingAmount"))))).append("\r\n");
                    }
                    if (parent.parent.owner.customerDetails.getString("baseBillAmount") != null && !TextUtils.equals(parent.parent.owner.customerDetails.getString("baseBillAmount"), "null") && !TextUtils.isEmpty(parent.parent.owner.customerDetails.getString("baseBillAmount"))) {
                        // The base amount line follows the same guard and the same two-decimal
                        // format as the pending amount.
                        sb.append(MainActivity.formatRightAligned("Base Amount : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(parent.parent.owner.customerDetails.getString("baseBillAmount"))))).append("\r\n");
                    }
                    // The CGST and SGST lines depend only on GSTPreference. A missing tax amount
                    // is counted as zero by amountOf, so those lines then print 0.00.
                    if (Boolean.parseBoolean(BillingDatabase.getPreference(parent.parent.owner.getContext(), "GSTPreference"))) {
                        // The tax is split evenly into CGST and SGST; for example, 90 gives 45.00
                        // each.
                        sb.append(MainActivity.formatRightAligned("CGST : ", String.format(Locale.getDefault(), "%.2f", (AppUtils.amountOf(parent.parent.owner.customerDetails.getString("taxBillAmount"))) / 2))).append("\r\n");
                        // SGST repeats the CGST calculation, so the two lines always print the
                        // same value.
                        sb.append(MainActivity.formatRightAligned("SGST : ", String.format(Locale.getDefault(), "%.2f", (AppUtils.amountOf(parent.parent.owner.customerDetails.getString("taxBillAmount"))) / 2))).append("\r\n");
                    }
                    for (int i = 0; i < 32; i++)
                        sb.append("-");
                    sb.append("\r\n");
                    // Passing total_month through String.valueOf and back through parseFloat gives
                    // the same float back. The next line parses the amount field, so an empty or
                    // non-numeric entry throws after the database has already been updated.
                    sb.append(MainActivity.formatRightAligned("Total Payable : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(String.valueOf(total_month)))))
                            .append("\r\n")
                            .append(MainActivity.formatRightAligned("Amount Paid : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(parent.parent.amountInput.getText().toString())))).append("\r\n");

                    // The due amount can be negative when the customer overpays, and it prints as
                    // a negative number.
                    if (parent.parent.owner.dueAmount != null && !TextUtils.equals(parent.parent.owner.dueAmount, "null") && !TextUtils.isEmpty(parent.parent.owner.dueAmount)) {
                        for (int i = 0; i < 32; i++)
                            sb.append("-");
                        sb.append("\r\n");
                        // The due amount is the owner's string value. The guard skips this line
                        // when that value is null, "null" or empty.
                        sb.append(MainActivity.formatRightAligned("Due Amount : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(parent.parent.owner.dueAmount)))).append("\r\n");
                    }
                    // This reads customerDetails' own "lastCollectedAmount" key, not the value put
                    // into the database record above.
                    if (parent.parent.owner.customerDetails.getString("lastCollectedAmount") != null && !TextUtils.equals(parent.parent.owner.customerDetails.getString("lastCollectedAmount"), "null") && !TextUtils.isEmpty(parent.parent.owner.customerDetails.getString("lastCollectedAmount"))) {
                        for (int i = 0; i < 32; i++)
                            sb.append("-");
                        sb.append("\r\n");
                        sb.append(MainActivity.formatRightAligned("Last Paid : ", String.format(Locale.getDefault(), "%.2f", Float.parseFloat(parent.parent.owner.customerDetails.getString("lastCollectedAmount"))))).append("\r\n");
                    }
                    // lastCollectedTime must be "null" or in the same ISO form that
                    // ConfirmDialogListener writes; any other text makes this parse throw.
                    if (!parent.parent.owner.customerDetails.getString("lastCollectedTime").equals("null")) {
                        // Locale.US keeps the AM/PM markers in English whatever the device
                        // language is.
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.US);
                        // The quoted 'Z' is matched as a literal letter, so the time is read in
                        // the device's default time zone rather than as UTC.
                        SimpleDateFormat sdfDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                        Date d = sdfDateFormat.parse(parent.parent.owner.customerDetails.getString("lastCollectedTime"));
                        Objects.requireNonNull(d);
                        sb.append(MainActivity.formatRightAligned("Paid At : ", sdf.format(d))).append("\r\n");
                    }
                    for (int i = 0; i < 32; i++)
                        sb.append("-");
                    sb.append("\r\n");

                    // The collector line always prints, using the "agentName" preference.
                    sb.append(MainActivity.formatWrappedLine("Collected By : ",BillingDatabase.getPreference(Objects.requireNonNull(parent.parent.owner.getContext()), "agentName"))).append("\r\n");
                    // When the operator support number is empty, the agent's "Phone" preference is
                    // printed under the label "Agent Number" instead.
                    if (Boolean.parseBoolean(BillingDatabase.getPreference(parent.parent.owner.getContext(), "supportNumberPreference"))) {
                        if (BillingDatabase.getPreference(Objects.requireNonNull(parent.parent.owner.getContext()), "operatorSupportNumber").isEmpty())
                            sb.append(MainActivity.formatWrappedLine("Agent Number : ", BillingDatabase.getPreference(Objects.requireNonNull(parent.parent.owner.getContext()), "Phone"))).append("\r\n");
                        else
                            sb.append(MainActivity.formatWrappedLine("Support Number : ",BillingDatabase.getPreference(Objects.requireNonNull(parent.parent.owner.getContext()), "operatorSupportNumber"))).append("\r\n");
                    }
                    // The preference value is itself the message text, and it is printed as
                    // stored, with no wrapping or centering.
                    if (!BillingDatabase.getPreference(parent.parent.owner.getContext(), "customMessagePreference").isEmpty()) {
                        for (int i = 0; i < 32; i++)
                            sb.append("-");
                        sb.append("\r\n");
                        sb.append(BillingDatabase.getPreference(parent.parent.owner.getContext(), "customMessagePreference")).append("\r\n");

                    }
                    for (int i = 0; i < 32; i++)
                        sb.append("-");
                    sb.append("\r\n");

                    // The closing line is followed by two extra blank lines after its own line
                    // break.
                    sb.append(MainActivity.centerText("Thank You", false)).append("\r\n\r\n\r\n");
                    Log.i("Print", sb.toString());
                    // Both flags are logged before they are tested below.
                    Log.i("print", BillingDatabase.getPreference(parent.parent.owner.getContext(), "print").toString());
                    Log.i("Whtsapp", BillingDatabase.getPreference(parent.parent.owner.getContext(), "whtsapp").toString());
                    // Only the exact string "true" enables printing and WhatsApp; other values
                    // such as "TRUE" do not.
                    if (BillingDatabase.getPreference(parent.parent.owner.getContext(), "print").equals("true"))
                        MainActivity.printerThread.print(sb.toString());
                    // Only the exact string "true" enables this invoice request. Its body repeats
                    // most of the receipt fields, and several of them have their labels built into
                    // the value.
                    if(BillingDatabase.getPreference(parent.parent.owner.getContext(), "whtsapp").equals("true")) {
                        Toast.makeText(parent.parent.owner.getContext(), "Please Wait....", Toast.LENGTH_LONG).show();
                        final RequestQueue requestQueue;

                    /*---------------------whtsapp api--------------------------*/

                        JSONObject customerDetailsForWhtsapp = new JSONObject();
                        // The STB and VC values carry their labels inside the string, so the
                        // receiving template gets text such as "STB No:" followed by the number.
                        String stb = "STB No:" + parent.parent.owner.customerDetails.getString("stbNumber");
                        String vc = "VC No:" + parent.parent.owner.customerDetails.getString("vcNumber");
                        String EndDate = "";
                        // Unlike the receipt, a picked date is sent as raw yyyy-MM-dd text, not
                        // reformatted into day-month-year order.
                        if (parent.parent.dateView.getText().toString().equals("Expiry Date"))
                            EndDate = parent.parent.owner.formattedEndDate;
                        else
                            EndDate = parent.parent.dateView.getText().toString();
                        EndDate = " End Date        :" + EndDate;
                        String cutomer_id = " Customer ID   :" + parent.parent.owner.customerDetails.getString("managedCustomerId");
                        // The tax is split in half and sent as numbers, not strings; for example,
                        // a tax of 90 gives 45.0 each for cgst and sgst.
                        float cgst = AppUtils.amountOf(parent.parent.owner.customerDetails.getString("taxBillAmount")) / 2;
                        float sgst = cgst;
                        // "receiptNo" carries the server's invoice message, while "tranId" below
                        // carries owner.receiptNo.
                        customerDetailsForWhtsapp.put("receiptNo", inovice);
                        customerDetailsForWhtsapp.put("date", (new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())).format(new Date()));
                        customerDetailsForWhtsapp.put("opname", BillingDatabase.getPreference(parent.parent.owner.getContext(), "operatorName"));
                        customerDetailsForWhtsapp.put("opaddress", BillingDatabase.getPreference(parent.parent.owner.getContext(), "operatorAddress"));
                        customerDetailsForWhtsapp.put("opphone", BillingDatabase.getPreference(parent.parent.owner.getContext(), "operatorSupportNumber"));
                        customerDetailsForWhtsapp.put("opGST","GSTIN : "+BillingDatabase.getPreference(parent.parent.owner.getContext(), "GSTIN"));
                        customerDetailsForWhtsapp.put("custName", parent.parent.owner.customerDetails.getString("customerName"));
                        customerDetailsForWhtsapp.put("stb", stb);
                        customerDetailsForWhtsapp.put("custPhoneNumber", parent.parent.owner.customerDetails.getString("phone"));
                        customerDetailsForWhtsapp.put("vc", vc);
                        customerDetailsForWhtsapp.put("custAddress", parent.parent.owner.customerDetails.getString("address"));
                        customerDetailsForWhtsapp.put("endDate", EndDate);
                        customerDetailsForWhtsapp.put("area", parent.parent.owner.customerDetails.getString("area"));
                        customerDetailsForWhtsapp.put("usercustid", cutomer_id);
                        customerDetailsForWhtsapp.put("modeOfPayment", parent.parent.paymentSpinner.getSelectedItem().toString());
                        customerDetailsForWhtsapp.put("month_base", parent.parent.owner.customerDetails.getString("baseBillAmount"));
                        customerDetailsForWhtsapp.put("amountPaid", parent.parent.amountInput.getText().toString());
                        customerDetailsForWhtsapp.put("cgst", cgst);
                        customerDetailsForWhtsapp.put("sgst", sgst);
                        // "total" carries the due amount left after payment, not the bill total.
                        customerDetailsForWhtsapp.put("total", parent.parent.owner.dueAmount);
                        // current month's bill: base amount plus both taxes
                        float monthTotal = AppUtils.amountOf(parent.parent.owner.customerDetails.getString("baseBillAmount")) + cgst + sgst;
                        // tpay is pending plus base plus both tax halves. For example, 100 + 500 +
                        // 45 + 45 gives "690.0", which matches the receipt's Total Payable.
                        customerDetailsForWhtsapp.put("tpay", String.valueOf(AppUtils.amountOf(parent.parent.owner.customerDetails.getString("previousPendingAmount"))+monthTotal));
                        // total_month excludes the pending amount; with the numbers above it is
                        // 590.0.
                        customerDetailsForWhtsapp.put("total_month", monthTotal);
                        customerDetailsForWhtsapp.put("due", parent.parent.owner.customerDetails.getString("previousPendingAmount"));
                        customerDetailsForWhtsapp.put("tranId", parent.parent.owner.receiptNo);
                        // The customer id is read through CollectBillFragment.customerDataOf
                        // rather than from owner.customerId, which the database record used.
                        customerDetailsForWhtsapp.put("custId", CollectBillFragment.customerDataOf(parent.parent.owner).getString("customerId"));
                        customerDetailsForWhtsapp.put("operator_id", BillingDatabase.getPreference(parent.parent.owner.getContext(), "operatorId"));
                        Log.e("invoice",customerDetailsForWhtsapp.toString());

                        // Each request gets a fresh queue backed by a zero-byte DiskBasedCache in
                        // the app cache directory and a HurlStack network.
                        File cacheDirectory = Objects.requireNonNull(parent.parent.owner.getContext()).getCacheDir();
                        DiskBasedCache cache = new DiskBasedCache(cacheDirectory, 0);
                        BasicNetwork network = new BasicNetwork(new HurlStack());

                        requestQueue = new RequestQueue(cache, network);
                        // The queue is started before the request is added, so the request is
                        // dispatched as soon as it is queued.
                        requestQueue.start();
                        // The queue holds only this one request, so stopping it when that request
                        // finishes, on success or on error, ends its worker threads.
                        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                            @Override
                            public void onRequestFinished(Request<Object> request) {
                                requestQueue.stop();
                            }
                        });
                        Toast.makeText(parent.parent.owner.getContext(), "Please Wait....", Toast.LENGTH_LONG).show();
                        String url_pdf="";
                        // A template id of "5" selects the template endpoint and any other value
                        // selects the sample endpoint. This lookup uses getActivity while the
                        // others use getContext.
                        if(BillingDatabase.getPreference(parent.parent.owner.getActivity(), "invoice_temp_id").equals("5")){
                            url_pdf  = "https://api.collection.example/prod/mobile_invoice_template_5";
                        }
                        else
                        {
                            url_pdf = "https://api.collection.example/prod/sample_invoice_pdf";
                        }
                        try {
                            // A successful reply goes to WhatsAppResponseListener, which is given
                            // this listener. An error is only logged, so the user gets no message
                            // when the invoice request fails.
                            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url_pdf,customerDetailsForWhtsapp,new WhatsAppResponseListener(this),new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    try {
                                        VolleyLog.e("Error (Whtsapp Report API) : ", error.getMessage());
                                        error.printStackTrace();
                                    } catch (Exception e1) {}
                                }
                            } );

                            // The timeout is 500000 ms, about eight minutes, while the PDF is
                            // generated.
                            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            // The request is queued only after the long timeout is set; until then
                            // its default timeout would apply.
                            requestQueue.add(jsonObjectRequest);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    JSONObject onliner = new JSONObject();
                    onliner.put("customerId", parent.parent.owner.customerId);
                    onliner.put("invoice", inovice);
                    onliner.put("operatorId", BillingDatabase.getPreference(parent.parent.owner.getContext(), "operatorId"));
                    onliner.put("agentId", BillingDatabase.getPreference(Objects.requireNonNull(parent.parent.owner.getContext()), "agentId"));
                    Log.i("online", onliner.toString());
                    //////////SMS api
                    try {
                        // SMS is sent when "operatorSendSMS" equals "Y" in any letter case. This
                        // lookup uses the dialog's context rather than the fragment's.
                        if(BillingDatabase.getPreference(parent.parent.context, "operatorSendSMS").equalsIgnoreCase("Y")){
                            File cacheDirectory = Objects.requireNonNull(parent.parent.owner.getContext()).getCacheDir();
                            DiskBasedCache cache = new DiskBasedCache(cacheDirectory, 0);
                            BasicNetwork network = new BasicNetwork(new HurlStack());
                            final RequestQueue requestQueue;

                            // A separate one-request queue for the SMS, stopped by its own
                            // finished listener, the same way as the invoice queue.
                            requestQueue = new RequestQueue(cache, network);
                            requestQueue.start();
                            requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                                @Override
                                public void onRequestFinished(Request<Object> request) {
                                    requestQueue.stop();
                                }
                            });
                            String smsURl = "https://sms.collection.example/prod/crmsmscollectbillandrenew";
                            Log.i("SHARED ", String.valueOf(BillingDatabase.getPreference(parent.parent.context, "operatorSendSMS")));
                            JSONObject sendSMS = new JSONObject();
                            JSONArray dataArray = new JSONArray();
                            JSONObject CustomerData = new JSONObject();
                            try {
                                // This toast is never shown because show() is not called.
                                Toast.makeText(parent.parent.owner.getActivity(),"loader3", Toast.LENGTH_LONG);
                                // The amount is the raw text of the amount field, and due_amnt is
                                // owner.dueAmount as it stands, with no number formatting.
                                CustomerData.put("tran_amount", parent.parent.amountInput.getText().toString());
                                CustomerData.put("due_amnt", parent.parent.owner.dueAmount);
                                CustomerData.put("company_name", BillingDatabase.getPreference(Objects.requireNonNull(parent.parent.owner.getContext()), "operatorName"));
                                CustomerData.put("NAME", CollectBillFragment.customerDataOf(parent.parent.owner).getString("customerName"));
                                // The SMS goes to the number in the phone input field, the same
                                // one stored in the database record.
                                CustomerData.put("mobile_number", parent.parent.phoneInput.getText().toString());
                                // SMS message id 2 selects the message format on the SMS service.
                                CustomerData.put("message_id", "2");
                                // The service receives one customer object wrapped in a
                                // one-element "cust_details" array.
                                dataArray.put(CustomerData);
                                Log.i("sms array ", String.valueOf(dataArray));
                                sendSMS.put("cust_details", dataArray);
                                Log.i("data for sms", String.valueOf(sendSMS));
                                Toast.makeText(parent.parent.owner.getContext(), "Please Wait....", Toast.LENGTH_LONG).show();
                                // A successful reply goes to SmsResponseListener, which is given
                                // this listener. Errors are only logged.
                                JsonObjectRequest smsRequest=new JsonObjectRequest(Request.Method.POST, smsURl,sendSMS,new SmsResponseListener(this),new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        VolleyLog.e("Error  : ", error.getMessage());
                                        Log.e("TAG", error.getMessage(), error);
                                        error.printStackTrace();
                                    }
                                }
                                );
                                requestQueue.add(smsRequest);

                            } catch (Exception e) {
                                // Failures while building or queuing the SMS are only logged. The
                                // outer catch below handles failures from the preference lookup
                                // and queue setup, and shows only a short toast.
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (Exception e){
                        Toast.makeText(parent.parent.owner.getActivity(),"PleaseWait",Toast.LENGTH_LONG).show();
                    }

                    // This toast is shown on every success path, whether or not any request was
                    // sent.
                    Toast.makeText(parent.parent.owner.getContext(), "Please Wait....", Toast.LENGTH_LONG).show();
                    // Only when invoice sending is on does a second, custom-layout toast appear at
                    // the bottom of the screen.
                    if(BillingDatabase.getPreference(parent.parent.owner.getContext(), "whtsapp").equals("true")) {
                        LayoutInflater inflater = parent.parent.owner.getLayoutInflater();
                        // The layout's root is looked up in the confirm listener's view by the
                        // custom_toast id.
                        View layout = inflater.inflate(R.layout.custom_toast1, parent.view.findViewById(R.id.custom_toast));
                        Toast toastr = new Toast(parent.parent.context);
                        toastr.setGravity(Gravity.BOTTOM, 0, 0);
                        toastr.setDuration(Toast.LENGTH_LONG);
                        toastr.setView(layout);
                        toastr.show();
                    }
                } else {
                    // Failure results may carry the same duplicate message; it gets the same alert
                    // as the check above, with an OK button.
                    if (response.getString("p_out_mssg").equalsIgnoreCase("Record duplication prevention(59 seconds)"))

                        (new AlertDialog.Builder(parent.parent.context))
                                .setTitle("Error")
                                .setMessage("You have successfully collected just few minutes back. Please wait for 5 minutes in case you want to do one more transaction for the same customer")
                                .setCancelable(false)
                                .setNegativeButton("OK",
                                        null)
                                .show();
                    else
                        (new AlertDialog.Builder(parent.parent.context))
                                .setTitle("Transaction Status")
                                .setMessage("Your Transaction Failed")
                                .setCancelable(false)
                                .setNegativeButton("Yes",
                                        null)
                                .show();
                }
            }
            // Runs after success or failure alike. The WhatsApp and SMS replies arrive later,
            // after this fragment has been replaced.
            MainActivity.showDefaultFragment();
        }
        catch (Exception e) {
            // The trace is first printed to the log, then written again into a StringWriter so its
            // text can be shown.
            e.printStackTrace();
            // When an exception occurs, its full stack trace is shown to the user in the dialog.
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            // This dialog is built on owner.getActivity(), unlike the other alerts, which use the
            // dialog's context. A detached fragment gives no activity here.
            String stacktrace = writer.toString();
            (new AlertDialog.Builder(parent.parent.owner.getActivity()))
                    .setTitle("Error")
                    .setMessage(stacktrace)
                    .setCancelable(false)
                    .setPositiveButton("Okay",
                            new DialogInterface.OnClickListener() {
                                // The click handler is empty, so the button only closes the
                                // dialog.
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            }).show();
            // The default fragment is shown even after an exception, so the collect screen closes
            // even when the local payment was already stored.
            MainActivity.showDefaultFragment();
        }
    }
}
