/*
 * Runs when the user confirms a payment. It hides the pay button, shows the progress bar and
 * builds a transaction id. It then builds a JSON payload from the form fields held by
 * PayButtonListener and the customer record on its owner fragment, and posts it to the sync
 * endpoint. Which of two payload branches runs depends on whether the expiry view still shows its
 * "Expiry Date" placeholder; only the other branch sends pre_end_date. Before sending, the owner's
 * customerDetails is updated in place with the new balance, amount, end date and phone. The
 * request goes on a single-use Volley queue whose response and error handlers receive this
 * listener; with no network, an alert is shown instead.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mb.sp.cableguyV2.MainActivity;

import app.billing.db.BillingDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Holds the PayButtonListener that created it, through which it reaches the form views, month
 * index, calendar and owning fragment.
 */
public class ConfirmPaymentListener implements DialogInterface.OnClickListener {

    public final PayButtonListener parent;
    public final View view;

    public ConfirmPaymentListener(PayButtonListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.button.setVisibility(View.GONE);
        parent.progressBar.setVisibility(View.VISIBLE);

        // The transaction id is "9", then the local time as MMddHHmmss, then agentId mod 100, then
        // managedCustomerId. At 14:05:09 on 3 March, with agentId 1205 and id C77, that gives
        // "90303140509" + "5" + "C77". The mod result is not padded, so it adds one or two digits.
        parent.owner.tempRemark = "9" + new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date());
        // agentId must be numeric: this parse sits outside any try, so a bad value leaves onClick
        // through the exception with the button already hidden.
        parent.owner.tempRemark += Integer.parseInt(BillingDatabase.getPreference(Objects.requireNonNull(parent.owner.getContext()), "agentId")) % 100;
        try {
            // A missing managedCustomerId is only logged, and the id then ends after the agent
            // digits.
            parent.owner.tempRemark += parent.owner.customerDetails.getString("managedCustomerId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final JSONObject paymentParameters = new JSONObject();


        // The placeholder text means no expiry date was picked. This branch omits pre_end_date and
        // advances the shared calendar instead.
        if (parent.expiryView.getText().toString().equals("Expiry Date")) {
            try {
                paymentParameters.put("transactionId", parent.owner
                        .tempRemark);

                parent.owner.customerId = parent.owner.customerDetails.getString("customerId");
                parent.owner
                        .tempValue = parent.amountField.getText().toString();

                // The balance is totalPayableAmount minus the entered amount, as float text: 500
                // and 200 give "300.0".
                String balance = String.valueOf(Float.parseFloat(parent.owner.customerDetails.getString("totalPayableAmount"))
                        - Float.parseFloat(parent.amountField.getText().toString()));

                parent.owner.tempMessage = balance;
                paymentParameters.put("operator_id", BillingDatabase.getPreference(parent.owner
                        .getContext(), "operatorId"));

                paymentParameters.put("customerId", parent.owner.customerDetails.getString("customerId"));
                paymentParameters.put("collectedAmount", parent.amountField.getText().toString());
                paymentParameters.put("phone", parent.phoneField.getText().toString());
                // Mode codes are Cash 1, Cheque 2, UPI 4, Card 5 and Net Banking 8; any other
                // label leaves paymentMode out of the payload.
                if (parent.paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("Cash"))
                    paymentParameters.put("paymentMode", 1);
                else if (parent.paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("Cheque"))
                    paymentParameters.put("paymentMode", 2);
                else if (parent.paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("UPI"))
                    paymentParameters.put("paymentMode", 4);
                else if (parent.paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("Card"))
                    paymentParameters.put("paymentMode", 5);
                else if (parent.paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("Net Banking"))
                    paymentParameters.put("paymentMode", 8);
                // The quoted 'Z' is printed as a literal letter after the device-local time.
                paymentParameters.put("collectionTimestamp",
                        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).format(new Date()));
                paymentParameters.put("agentID", BillingDatabase.getPreference(Objects.requireNonNull(parent.owner
                        .getContext()), "agentId"));
                paymentParameters.put("totalPayableAmount", String.valueOf(Float.parseFloat(parent.owner.customerDetails.getString("totalPayableAmount"))
                        - Float.parseFloat(parent.amountField.getText().toString())));

                // monthId mod 12 is compared with monthIndex. For monthId "3" and monthIndex 4
                // they differ, so amountCollected becomes collected + base + tax + amount and
                // monthId becomes "4". For monthId "12" and monthIndex 0 they match (12 % 12 = 0),
                // so only the amount is added and monthId stays "12".
                String currentMonth = parent.owner.customerDetails.getString("monthId");
                int intCurrentMonth = (Integer.parseInt(currentMonth)) % 12;
                if (intCurrentMonth != parent.monthIndex) {
                    paymentParameters.put("amountCollected",
                            String.valueOf(Float.parseFloat(parent.owner.customerDetails.getString("amountCollected"))
                                    + Float.parseFloat(parent.owner.customerDetails.getString("baseBillAmount"))
                                    + Float.parseFloat(parent.owner.customerDetails.getString("taxBillAmount"))
                                    + Float.parseFloat(parent.amountField.getText().toString())));
                    // A monthIndex of 0 is sent as "12", matching how monthId 12 reduces to 0
                    // above.
                    paymentParameters.put("monthId", (parent.monthIndex == 0) ? String.valueOf(12) : String.valueOf(parent.monthIndex));
                } else {
                    paymentParameters.put("amountCollected",
                            String.valueOf(Float.parseFloat(parent.owner.customerDetails.getString("amountCollected"))
                                    + Float.parseFloat(parent.amountField.getText().toString())));
                    paymentParameters.put("monthId", parent.owner.customerDetails.getString("monthId"));
                }

                String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
                Date date1 = new SimpleDateFormat("dd-MM-yyyy").parse(currentDate);

                Calendar c = Calendar.getInstance();
                c.setTime(date1);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                // The "cycle" preference, in days, is added to the PayButtonListener's calendar.
                // Because that calendar is shared, each confirmation without an expiry date moves
                // it forward by another cycle.
                int addCycle = Integer.parseInt(BillingDatabase.getPreference(parent.owner.getContext(), "cycle"));
                parent.calendar.add(Calendar.DATE, addCycle);
                String e_date = sdf.format(parent.calendar.getTime());


                // tempNote is set last, so it keeps its previous value when anything above throws.
                parent.owner.tempNote = parent.remarksField.getText().toString();
                paymentParameters.put("remarks", parent.remarksField.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
                // A failure before amountCollected is in the payload restores the button and
                // aborts. A failure after it, such as a non-numeric "cycle" preference, is only
                // logged, and the payment is still sent.
                if (!paymentParameters.has("amountCollected")) {
                    parent.progressBar.setVisibility(View.GONE);
                    parent.button.setVisibility(View.VISIBLE);
                    return;
                }
            }
        } else {
            // Builds the same payload as the first branch plus pre_end_date, which is the expiry
            // view's text as it stands.
            try {
                paymentParameters.put("transactionId", parent.owner
                        .tempRemark);
                parent.owner.customerId = parent.owner.customerDetails.getString("customerId");
                parent.owner
                        .tempValue = parent.amountField.getText().toString();

                String balance = String.valueOf(Float.parseFloat(parent.owner.customerDetails.getString("totalPayableAmount"))
                        - Float.parseFloat(parent.amountField.getText().toString()));
                parent.owner.tempMessage = balance;
                paymentParameters.put("pre_end_date", parent.expiryView.getText().toString());
                paymentParameters.put("customerId", parent.owner.customerDetails.getString("customerId"));
                paymentParameters.put("operator_id", BillingDatabase.getPreference(parent.owner
                        .getContext(), "operatorId"));
                paymentParameters.put("collectedAmount", parent.amountField.getText().toString());
                paymentParameters.put("phone", parent.phoneField.getText().toString());
                if (parent.paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("Cash"))
                    paymentParameters.put("paymentMode", 1);
                else if (parent.paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("Cheque"))
                    paymentParameters.put("paymentMode", 2);
                else if (parent.paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("UPI"))
                    paymentParameters.put("paymentMode", 4);
                else if (parent.paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("Card"))
                    paymentParameters.put("paymentMode", 5);
                else if (parent.paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("Net Banking"))
                    paymentParameters.put("paymentMode", 8);
                paymentParameters.put("collectionTimestamp",
                        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).format(new Date()));
                paymentParameters.put("agentID", BillingDatabase.getPreference(Objects.requireNonNull(parent.owner.getContext()), "agentId"));
                paymentParameters.put("totalPayableAmount", String.valueOf(Float.parseFloat(parent.owner.customerDetails.getString("totalPayableAmount"))
                        - Float.parseFloat(parent.amountField.getText().toString())));

                String currentMonth = parent.owner.customerDetails.getString("monthId");
                int intCurrentMonth = (Integer.parseInt(currentMonth)) % 12;
                if (intCurrentMonth != parent.monthIndex) {
                    paymentParameters.put("amountCollected",
                            String.valueOf(Float.parseFloat(parent.owner.customerDetails.getString("amountCollected"))
                                    + Float.parseFloat(parent.owner.customerDetails.getString("baseBillAmount"))
                                    + Float.parseFloat(parent.owner.customerDetails.getString("taxBillAmount"))
                                    + Float.parseFloat(parent.amountField.getText().toString())));
                    paymentParameters.put("monthId", (parent.monthIndex == 0) ? String.valueOf(12) : String.valueOf(parent.monthIndex));
                } else {
                    paymentParameters.put("amountCollected",
                            String.valueOf(Float.parseFloat(parent.owner.customerDetails.getString("amountCollected"))
                                    + Float.parseFloat(parent.amountField.getText().toString())));
                    paymentParameters.put("monthId", parent.owner.customerDetails.getString("monthId"));
                }

                String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
                Calendar c = Calendar.getInstance();
                // The expiry text must be yyyy-MM-dd. Any other form throws here, after
                // amountCollected is set, so the request still goes out but tempNote and remarks
                // are not updated in this branch.
                Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(parent.expiryView.getText().toString());

                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String e_date = sdf.format(date1);

                parent.owner.tempNote = parent.remarksField.getText().toString();
                paymentParameters.put("remarks", parent.owner.tempNote);

            } catch (Exception e) {
                e.printStackTrace();
                // Same rule as the first branch: only a failure before amountCollected stops the
                // payment.
                if (!paymentParameters.has("amountCollected")) {
                    parent.progressBar.setVisibility(View.GONE);
                    parent.button.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }


        try {
            Log.i("Payment fetch", paymentParameters.toString());
            // customerDetails is updated locally before the server replies. It gets the balance
            // from the payload, the phone, and amountCollected as only this payment's amount text
            // rather than the running total that is sent. endDate is the string "null" here and
            // the expiry text in the other branch.
            if (parent.expiryView.getText().toString().equals("Expiry Date")) {
                try {
                    parent.owner.customerDetails.put("totalPayableAmount",
                            paymentParameters.getString("totalPayableAmount"));
                    parent.owner.customerDetails.put("amountCollected",
                            parent.owner.tempValue);
                    parent.owner.customerDetails.put("endDate", "null");
                    parent.owner.customerDetails.put("phone",
                            parent.phoneField.getText().toString());

                    // search_string is copied into the record only when the preference is
                    // non-empty.
                    if (!(BillingDatabase.getPreference(parent.owner.getContext(),
                            "search_string").isEmpty()))
                        parent.owner.customerDetails.put("search_string",
                                BillingDatabase.getPreference(parent.owner.getContext(),
                                        "search_string"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                if (!(BillingDatabase.getPreference(parent.owner.getContext(),
                        "search_string").isEmpty()))
                    parent.owner.customerDetails.put("search_string",
                            BillingDatabase.getPreference(parent.owner.getContext(),
                                    "search_string"));
                try {
                    parent.owner.customerDetails.put("totalPayableAmount",
                            paymentParameters.getString("totalPayableAmount"));
                    parent.owner.customerDetails.put("amountCollected",
                            parent.owner.tempValue);
                    parent.owner.customerDetails.put("endDate",
                            parent.expiryView.getText().toString());
                    parent.owner.customerDetails.put("phone",
                            parent.phoneField.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String.format(Locale.US, "Amount Received : ₹ %.2f",
                    Float.parseFloat(parent.amountField.getText().toString()));
            // For an amount of 200, this reads "Amount Received : ₹ 200.00".
            parent.owner.tempLabel = String.format(Locale.US, "Amount Received : ₹ %.2f",
                    Float.parseFloat(parent.amountField.getText().toString()));
            try {
                Log.i("lisy", BillingDatabase.getPreference(parent.owner
                        .getContext(), "search_string"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Put again from tempNote so the payload carries remarks even when a branch threw
            // after amountCollected but before its own remarks put; in that case tempNote may
            // still hold the previous payment's note.
            paymentParameters.put("remarks", parent.owner.tempNote);

            if (MainActivity.isNetworkConnected(parent.owner.getContext())) {
                File cacheDir = Objects.requireNonNull(parent.owner
                        .getContext()).getCacheDir();
                // A cache with a maximum size of 0 bytes stores nothing.
                final DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                HurlStack stack = new HurlStack();
                Network network = new BasicNetwork(stack);
                final RequestQueue queue = new RequestQueue(cache, network);
                queue.start();
                // Stops the per-click queue once its only request finishes.
                queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                    @Override
                    public void onRequestFinished(Request<Object> request) {
                        queue.stop();
                    }
                });
                try {
                    parent.progressBar.setVisibility(View.VISIBLE);
                    // Both handlers get this listener, so they reach the form and the owner
                    // fragment through parent.
                    JsonObjectRequest request = new JsonObjectRequest(
                            Request.Method.POST,
                            "https://sync-api.example/prod/appupsyncmodified",
                            paymentParameters,
                            new CollectionResponseHandler(this),
                            new PaymentErrorListener(this)
                    );
                    queue.add(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Offline: the alert is shown, the default fragment is brought up, and no request
                // is queued.
                new AlertDialog.Builder(parent.context)
                        .setMessage("Please Check Your Internet Connection")
                        .setTitle("Error")
                        .setCancelable(false)
                        .setPositiveButton("Yes", null)
                        .show();
                MainActivity.showDefaultFragment();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
