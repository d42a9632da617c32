/*
 * Handles the positive click of the payment confirmation dialog. It hides the confirm button and
 * builds a receipt number and a JSON receipt from the inputs and bill figures held by its
 * CollectBillClickListener and that listener's owner fragment. It then writes the post-payment
 * totals back into the owner's customerDetails. If the device reports a connection, it posts the
 * receipt through a one-shot Volley queue, and CollectBillResponseListener and
 * PaymentErrorListener receive the outcome. Two branches differ on whether the date label still
 * reads "Expiry Date": the unchanged case sends no pre_end_date and stores the end date as the
 * text null, while the other sends and stores the picked date.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mb.sp.cableguyV2.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;

public class ConfirmDialogListener implements DialogInterface.OnClickListener{
    public final CollectBillClickListener parent;
    public final View view;

    public ConfirmDialogListener(CollectBillClickListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Hiding the button first means no second submission can start from this screen while the
        // receipt is being built and sent.
        parent.button.setVisibility(View.GONE);
        parent.progressBar.setVisibility(View.VISIBLE);

        // The receipt number starts with '9' followed by ten digits of month, day, hour, minute
        // and second. A char plus a String concatenates here because the right operand is a
        // String.
        parent.owner.receiptNo = '9' + (new SimpleDateFormat("MMddHHmmss", Locale.getDefault())).format(new Date());

        // Appends agentId mod 100: agentId 1234 adds 34, but agentId 7 adds just 7, so this part
        // is not fixed-width. This line is outside any try, so agentId must parse as an int.
        parent.owner.receiptNo += String.valueOf(Integer.parseInt(BillingDatabase.getPreference(Objects.requireNonNull(parent.owner.getContext()), "agentId")) % 100);
        try {
            // Appends managedCustomerId; if that key is missing, the number ends after the agent
            // part.
            parent.owner.receiptNo += parent.owner.customerDetails.getString("managedCustomerId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // true when the expiry date was left unchanged
        boolean flag=false;
        JSONObject customerReceiptDetails = new JSONObject();
        // The date listener writes yyyy-MM-dd text, so any label other than exactly "Expiry Date"
        // counts as a picked date.
        if(parent.dateView.getText().toString().equals("Expiry Date")){
            flag=true;
        }
        try {
            if(flag) {
                customerReceiptDetails.put("transactionId", parent.owner.receiptNo);
                parent.owner.customerId = parent.owner.customerDetails.getString("customerId");
                parent.owner.collectedAmount = parent.amountInput.getText().toString();
                // Remaining due is total payable minus the typed amount: 500 payable and 350 typed
                // give "150.0". An empty or non-numeric amount throws here and again when the
                // received text is formatted below, so no request is sent.
                parent.owner.dueAmount = String.valueOf(Float.parseFloat(parent.owner.customerDetails.getString("totalPayableAmount")) - Float.parseFloat(parent.amountInput.getText().toString()));
                customerReceiptDetails.put("operator_id", BillingDatabase.getPreference(parent.owner.getContext(), "operatorId"));
                customerReceiptDetails.put("customerId", parent.owner.customerDetails.getString("customerId"));
                customerReceiptDetails.put("collectedAmount", parent.amountInput.getText().toString());
                customerReceiptDetails.put("phone", parent.phoneInput.getText().toString());
                // Label-to-code mapping is Cash 1, Cheque 2, UPI 4, Card 5, Net Banking 8. A label
                // matching none leaves paymentMode out.
                if (parent.paymentSpinner.getSelectedItem().toString().equalsIgnoreCase("Cash"))
                    customerReceiptDetails.put("paymentMode", 1);
                else if (parent.paymentSpinner.getSelectedItem().toString().equalsIgnoreCase("Cheque"))
                    customerReceiptDetails.put("paymentMode", 2);
                else if (parent.paymentSpinner.getSelectedItem().toString().equalsIgnoreCase("UPI"))
                    customerReceiptDetails.put("paymentMode", 4);
                else if (parent.paymentSpinner.getSelectedItem().toString().equalsIgnoreCase("Card"))
                    customerReceiptDetails.put("paymentMode", 5);
                else if (parent.paymentSpinner.getSelectedItem().toString().equalsIgnoreCase("Net Banking"))
                    customerReceiptDetails.put("paymentMode", 8);


                // Formatted in the device's default time zone; the Z is a literal character in the
                // pattern.
                customerReceiptDetails.put("collectionTimestamp", (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)).format(new Date()));

                customerReceiptDetails.put("agentID", BillingDatabase.getPreference(Objects.requireNonNull(parent.owner.getContext()), "agentId"));
                // The sent totalPayableAmount is the due left after this payment, the same figure
                // as dueAmount.
                customerReceiptDetails.put("totalPayableAmount", String.valueOf(Float.parseFloat(parent.owner.customerDetails.getString("totalPayableAmount"))
                        - Float.parseFloat(parent.amountInput.getText().toString())));

                // monthId is taken mod 12 and compared with currentMonth, which is also taken mod
                // 12, so a stored 12 matches December (0).
                int due_month = Integer.parseInt(parent.owner.customerDetails.getString("monthId")) % 12;

                // If the bill's month differs from the current one, the running collected total
                // also gains this month's base and tax, and monthId moves to the current month,
                // sending 0 as 12. For example, collected 0, base 300, tax 54 and paid 354 give
                // 708.0. Otherwise only the payment is added and monthId is kept.
                if (due_month != parent.currentMonth) {
                    customerReceiptDetails.put("amountCollected", String
                            .valueOf(Float.parseFloat(parent.owner.customerDetails.getString("amountCollected")) +
                                    Float.parseFloat(parent.owner.customerDetails.getString("baseBillAmount")) +
                                    Float.parseFloat(parent.owner.customerDetails.getString("taxBillAmount")) +
                                    Float.parseFloat(parent.amountInput.getText().toString())));
                    customerReceiptDetails.put("monthId", parent.currentMonth == 0 ? String.valueOf(12) : String.valueOf(parent.currentMonth));
                } else {
                    customerReceiptDetails.put("amountCollected", String
                            .valueOf(Float.parseFloat(parent.owner.customerDetails.getString("amountCollected")) +
                                    Float.parseFloat(parent.amountInput.getText().toString())));
                    customerReceiptDetails.put("monthId", parent.owner.customerDetails.getString("monthId"));
                }

                String start_date =""+(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()))
                        .format(new Date());
                String frmt = "dd-MM-yyyy";
                SimpleDateFormat sdf2 = new SimpleDateFormat(frmt);
                Date date1 = sdf2.parse(start_date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date1);

                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                // The cycle preference must parse as an int, or the catch skips reading remarks.
                // The shared calendar is advanced in place by cycle days, so each confirmation
                // moves it further.
                int cycle = Integer.parseInt(BillingDatabase.getPreference(parent.owner.getContext(), "cycle"));
                parent.calendar.add(Calendar.DAY_OF_MONTH, cycle);
                String strDate = sdf.format(parent.calendar.getTime());
                parent.owner.remarks = parent.remarksInput.getText().toString();


                customerReceiptDetails.put("remarks", parent.remarksInput.getText().toString());
            }else {
                customerReceiptDetails.put("transactionId", parent.owner.receiptNo);
                parent.owner.customerId = parent.owner.customerDetails.getString("customerId");
                parent.owner.collectedAmount = parent.amountInput.getText().toString();
                parent.owner.dueAmount = String.valueOf(Float.parseFloat(parent.owner.customerDetails.getString("totalPayableAmount")) - Float.parseFloat(parent.amountInput.getText().toString()));
                // The picked date is sent as shown on the label, in yyyy-MM-dd.
                customerReceiptDetails.put("pre_end_date", parent.dateView.getText().toString());

                customerReceiptDetails.put("customerId", parent.owner.customerDetails.getString("customerId"));
                customerReceiptDetails.put("operator_id", BillingDatabase.getPreference(parent.owner.getContext(), "operatorId"));
                customerReceiptDetails.put("collectedAmount", parent.amountInput.getText().toString());
                customerReceiptDetails.put("phone", parent.phoneInput.getText().toString());
                if (parent.paymentSpinner.getSelectedItem().toString().equalsIgnoreCase("Cash"))
                    customerReceiptDetails.put("paymentMode", 1);
                else if (parent.paymentSpinner.getSelectedItem().toString().equalsIgnoreCase("Cheque"))
                    customerReceiptDetails.put("paymentMode", 2);
                else if (parent.paymentSpinner.getSelectedItem().toString().equalsIgnoreCase("UPI"))
                    customerReceiptDetails.put("paymentMode", 4);
                else if (parent.paymentSpinner.getSelectedItem().toString().equalsIgnoreCase("Card"))
                    customerReceiptDetails.put("paymentMode", 5);
                else if (parent.paymentSpinner.getSelectedItem().toString().equalsIgnoreCase("Net Banking"))
                    customerReceiptDetails.put("paymentMode", 8);


                customerReceiptDetails.put("collectionTimestamp", (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)).format(new Date()));

                customerReceiptDetails.put("agentID", BillingDatabase.getPreference(Objects.requireNonNull(parent.owner.getContext()), "agentId"));
                customerReceiptDetails.put("totalPayableAmount", String.valueOf(Float.parseFloat(parent.owner.customerDetails.getString("totalPayableAmount"))
                        - Float.parseFloat(parent.amountInput.getText().toString())));

                int due_month = Integer.parseInt(parent.owner.customerDetails.getString("monthId")) % 12;

                if (due_month != parent.currentMonth) {
                    customerReceiptDetails.put("amountCollected", String
                            .valueOf(Float.parseFloat(parent.owner.customerDetails.getString("amountCollected")) +
                                    Float.parseFloat(parent.owner.customerDetails.getString("baseBillAmount")) +
                                    Float.parseFloat(parent.owner.customerDetails.getString("taxBillAmount")) +
                                    Float.parseFloat(parent.amountInput.getText().toString())));
                    customerReceiptDetails.put("monthId", parent.currentMonth == 0 ? String.valueOf(12) : String.valueOf(parent.currentMonth));
                } else {
                    customerReceiptDetails.put("amountCollected", String
                            .valueOf(Float.parseFloat(parent.owner.customerDetails.getString("amountCollected")) +
                                    Float.parseFloat(parent.amountInput.getText().toString())));
                    customerReceiptDetails.put("monthId", parent.owner.customerDetails.getString("monthId"));
                }

                String start_date =""+(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()))
                        .format(new Date());
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                // Parses the label in the pattern the date listener writes. Text in any other form
                // throws here, before remarks are read.
                Date date1 = sdf2.parse(parent.dateView.getText().toString());
                Calendar calendar = Calendar.getInstance();

                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                String strDate = sdf.format(date1);
                parent.owner.remarks = parent.remarksInput.getText().toString();

                customerReceiptDetails.put("remarks", parent.owner.remarks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Log.i("Payment fetch", customerReceiptDetails.toString());
            // Stores post-payment state: the remaining due, this payment's amount as
            // amountCollected, unlike the running total sent to the server, the phone, and the end
            // date. With no pick, the end date becomes the text null.
            if (parent.dateView.getText().toString().equals("Expiry Date")) {

                try {
                    parent.owner.customerDetails.put("totalPayableAmount", customerReceiptDetails.getString("totalPayableAmount"));
                    parent.owner.customerDetails.put("amountCollected", parent.owner.collectedAmount);
                    parent.owner.customerDetails.put("endDate", "null");
                    parent.owner.customerDetails.put("phone", parent.phoneInput.getText().toString());
                    // search_string is copied into customerDetails only when the stored preference
                    // is non-empty.
                    if (!BillingDatabase.getPreference(parent.owner.getContext(), "search_string").isEmpty()) {
                        parent.owner.customerDetails.put("search_string", BillingDatabase.getPreference(parent.owner.getContext(), "search_string"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                if (!BillingDatabase.getPreference(parent.owner.getContext(), "search_string").isEmpty()) {
                    parent.owner.customerDetails.put("search_string", BillingDatabase.getPreference(parent.owner.getContext(), "search_string"));
                }

                try {
                    parent.owner.customerDetails.put("totalPayableAmount", customerReceiptDetails.getString("totalPayableAmount"));
                    parent.owner.customerDetails.put("amountCollected", parent.owner.collectedAmount);
                    parent.owner.customerDetails.put("endDate", parent.dateView.getText().toString());
                    parent.owner.customerDetails.put("phone", parent.phoneInput.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Typed amount with two decimals, so 350 gives "Amount Received : ₹ 350.00".
            parent.owner.amountReceivedText = String.format(Locale.US, "Amount Received : ₹ %.2f", Float.parseFloat(parent.amountInput.getText().toString()));

            try {
                Log.i("lisy", BillingDatabase.getPreference(parent.owner.getContext(), "search_string"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            customerReceiptDetails.put("remarks", parent.owner.remarks);
            // Posting happens only when MainActivity reports a connection. The queue is built for
            // this click with a zero-byte cache and stops itself after its one request finishes.
            if (MainActivity.isNetworkConnected(parent.owner.getContext())) {
                Context context = Objects.requireNonNull(parent.owner.getContext());
                File cacheDirectory = context.getCacheDir();
                DiskBasedCache cache = new DiskBasedCache(cacheDirectory, 0);
                BasicNetwork network = new BasicNetwork(new HurlStack());

                RequestQueue requestQueue = new RequestQueue(cache, network);
                requestQueue.start();
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

                // API to upload the receipt details
                String myURL = "https://api.collection.example/prod/appupsyncmodified";

                try {
                    parent.progressBar.setVisibility(View.VISIBLE);
                    // Both listeners receive this object, which gives them parent and, through it,
                    // the inputs and owner fragment.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, myURL, customerReceiptDetails, new CollectBillResponseListener(this), new PaymentErrorListener(this));
                    requestQueue.add(jsonObjectRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                (new AlertDialog.Builder(parent.context))
                        .setMessage("Please Check Your Internet Connection")
                        .setTitle("Error")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                null)
                        .show();
                // The alert's button has no action, and MainActivity switches to its default
                // screen.
                MainActivity.showDefaultFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
