/*
 * Runs when the user taps Yes in the confirmation dialog that PayClickListener opens. It builds a
 * receipt number, assembles a JSON payment payload from the form widgets and the fragment's
 * customer JSON, copies the same figures onto that in-memory customer, and posts the payload
 * through a one-off Volley queue. The payload takes one of two shapes, chosen by whether the
 * end-date view still reads "Expiry Date". The fields it writes on the fragment (receiptNo,
 * customerId, collectedAmount, dueAmount, remarks, amountReceivedText) are read later by
 * PaymentResponseListener, so they are all set before the request is queued.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import app.billing.db.BillingDatabase;
import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mb.sp.cableguyV2.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

public class ConfirmPayListener implements DialogInterface.OnClickListener {
    /**
     * Gives access to the form widgets, the shared Calendar and the fragment; the response and
     * error listeners reach the same objects through this field.
     */
    public final PayClickListener owner;
    /**
     * The view passed to PayClickListener.onClick; PaymentResponseListener looks up the custom
     * toast container inside it.
     */
    public final View view;

    public ConfirmPayListener(PayClickListener payClickListener, View view) {
        this.owner = payClickListener;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Hides the Pay button and shows progress before any work, so a second tap cannot
        // resubmit. Only a failed payload build below restores them.
        owner.button.setVisibility(View.GONE);
        owner.progressBar.setVisibility(View.VISIBLE);
        // The receipt number is "9", then ten digits of month, day, hour, minute and second, then
        // agentId modulo 100, then managedCustomerId. An agentId of 1205 adds "5" and one of 1234
        // adds "34", so the length varies. The agentId preference must hold an integer.
        owner.fragment.receiptNo = "9" + new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date());
        owner.fragment.receiptNo += String.valueOf(Integer.parseInt(BillingDatabase.getPreference(Objects.requireNonNull(owner.fragment.getContext()),
                "agentId")) % 100);

        try {
            // If the customer has no managedCustomerId the exception is swallowed and the receipt
            // number simply lacks that suffix; the payment still proceeds.
            owner.fragment.receiptNo += owner.fragment.customer.getString("managedCustomerId");

        } catch (Exception e) {
            e.printStackTrace();

        }
        JSONObject root = new JSONObject();
        // The end-date view still reading "Expiry Date" selects the first payload shape; any other
        // text is treated as a yyyy-MM-dd end date and is also sent as pre_end_date.
        if ((owner.endDateView.getText().toString()).equals("Expiry Date")) {
            try {
                root.put("transactionId", owner.fragment.receiptNo);

                owner.fragment.customerId = owner.fragment.customer.getString("customerId");
                owner.fragment.collectedAmount = owner.amountField.getText().toString();
                // The due amount is the customer's totalPayableAmount minus the entered amount,
                // kept as a float string: 500 minus 300 gives "200.0", and paying 600 gives
                // "-100.0". A non-numeric amount throws and reaches the catch below.
                owner.fragment.dueAmount = (String.valueOf(Float.parseFloat(owner.fragment.customer.getString("totalPayableAmount")) - Float.parseFloat(owner.amountField.getText().toString())));
                root.put("operator_id", BillingDatabase.getPreference(owner.fragment.getContext(), "operatorId"));
                root.put("customerId", owner.fragment.customer.getString("customerId"));
                root.put("collectedAmount", owner.amountField.getText().toString());
                root.put("phone", owner.phoneField.getText().toString());
                // Spinner text is matched ignoring case: Cash 1, Cheque 2, UPI 4, Card 5, Net
                // Banking 8. Any other selection leaves paymentMode out of the payload.
                if (owner.paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("Cash")) {
                    root.put("paymentMode", (1));

                } else if (owner.paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("Cheque")) {
                    root.put("paymentMode", (2));

                } else if (owner.paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("UPI")) {
                    root.put("paymentMode", (4));

                } else if (owner.paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("Card")) {
                    root.put("paymentMode", (5));

                } else if (owner.paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("Net Banking")) {
                    root.put("paymentMode", (8));

                }
                // The Z is a quoted literal, so the timestamp is device-local time written with a
                // Z suffix, not converted to UTC.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

                root.put("collectionTimestamp", dateFormat.format(new Date()));
                root.put("agentID", BillingDatabase.getPreference(Objects.requireNonNull(owner.fragment.getContext()),
                        "agentId"));
                // Sent as the balance left after this payment, the same figure as dueAmount above.
                root.put("totalPayableAmount", String.valueOf(Float.parseFloat(owner.fragment.customer.getString("totalPayableAmount")) - Float.parseFloat(owner.amountField.getText().toString())));
                // The customer's monthId is reduced modulo 12 and compared with monthIndex. When
                // they differ, the current base and tax bill are added on top of the previous
                // collection and the entered amount; amountCollected 0, base 200, tax 36 and 300
                // entered give "536.0". When they match only the entered amount is added.
                if ((Integer.parseInt(owner.fragment.customer.getString("monthId")) % 12) != owner.monthIndex) {

                    root.put("amountCollected", String.valueOf((Float.parseFloat(owner.fragment.customer.getString("amountCollected")) + Float.parseFloat(owner.fragment.customer.getString("baseBillAmount")) + Float.parseFloat(owner.fragment.customer.getString("taxBillAmount")) + Float.parseFloat(owner.amountField.getText().toString()))));

                    // Month index 0 is sent as "12", matching a monthId of 12, which the
                    // comparison above reduces to 0.
                    if (owner.monthIndex == 0) {
                        root.put("monthId", String.valueOf(12));
                    } else {
                        root.put("monthId", String.valueOf(owner.monthIndex));
                    }

                } else {
                    root.put("amountCollected", String.valueOf((Float.parseFloat(owner.fragment.customer.getString("amountCollected")) + Float.parseFloat(owner.amountField.getText().toString()))));

                    root.put("monthId", owner.fragment.customer.getString("monthId"));
                }
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String currentDate = (dateFormat1.format(new Date()));
                SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
                Calendar calendar2 = Calendar.getInstance();
                Date date1;

                // Parsing the string just formatted puts today at midnight into calendar2.
                date1 = myFormat.parse(currentDate);
                calendar2.setTime(date1);
                SimpleDateFormat dateFormatDue = new SimpleDateFormat("dd-MM-yyyy", Locale.US);


                // The cycle preference is a day count added to the Calendar shared through
                // PayClickListener, so the shift stays on that object for any later use of it.
                int temp_month123 = Integer.parseInt(BillingDatabase.getPreference(owner.fragment.getContext(), "cycle"));

                owner.calendar.add(Calendar.DAY_OF_MONTH, temp_month123);
                String newDate = dateFormatDue.format(owner.calendar.getTime());
                owner.fragment.remarks = owner.remarksField.getText().toString();
                root.put("remarks", owner.remarksField.getText().toString());

            } catch (Exception e) {
                // Any failure while building the payload, such as a missing customer key or a
                // non-numeric amount, shows the Pay button again and stops without sending.
                e.printStackTrace();
                owner.button.setVisibility(View.VISIBLE);
                owner.progressBar.setVisibility(View.GONE);
                return;

            }
        }  else {

            try {
                root.put("transactionId", owner.fragment.receiptNo);

                owner.fragment.customerId = owner.fragment.customer.getString("customerId");
                owner.fragment.collectedAmount = owner.amountField.getText().toString();
                owner.fragment.dueAmount = (String.valueOf(Float.parseFloat(owner.fragment.customer.getString("totalPayableAmount")) - Float.parseFloat(owner.amountField.getText().toString())));
                // The end-date text is sent unchanged; further down it must also parse as
                // yyyy-MM-dd, or the catch restores the button and nothing is sent.
                root.put("pre_end_date", owner.endDateView.getText().toString());
                root.put("customerId", owner.fragment.customer.getString("customerId"));
                root.put("operator_id", BillingDatabase.getPreference(owner.fragment.getContext(), "operatorId"));
                root.put("collectedAmount", owner.amountField.getText().toString());
                root.put("phone", owner.phoneField.getText().toString());
                if (owner.paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("Cash")) {
                    root.put("paymentMode", (1));

                } else if (owner.paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("Cheque")) {
                    root.put("paymentMode", (2));

                } else if (owner.paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("UPI")) {
                    root.put("paymentMode", (4));

                } else if (owner.paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("Card")) {
                    root.put("paymentMode", (5));

                } else if (owner.paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("Net Banking")) {
                    root.put("paymentMode", (8));

                }
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

                root.put("collectionTimestamp", dateFormat.format(new Date()));
                root.put("agentID", BillingDatabase.getPreference(Objects.requireNonNull(owner.fragment.getContext()),
                        "agentId"));
                root.put("totalPayableAmount", String.valueOf(Float.parseFloat(owner.fragment.customer.getString("totalPayableAmount")) - Float.parseFloat(owner.amountField.getText().toString())));
                // Same month rule as the other shape: a differing month adds the base and tax bill
                // and sends the picked month, with 0 sent as "12".
                if ((Integer.parseInt(owner.fragment.customer.getString("monthId")) % 12) != owner.monthIndex) {

                    root.put("amountCollected", String.valueOf((Float.parseFloat(owner.fragment.customer.getString("amountCollected")) + Float.parseFloat(owner.fragment.customer.getString("baseBillAmount")) + Float.parseFloat(owner.fragment.customer.getString("taxBillAmount")) + Float.parseFloat(owner.amountField.getText().toString()))));

                    if (owner.monthIndex == 0) {
                        root.put("monthId", String.valueOf(12));
                    } else {
                        root.put("monthId", String.valueOf(owner.monthIndex));
                    }

                } else {
                    root.put("amountCollected", String.valueOf((Float.parseFloat(owner.fragment.customer.getString("amountCollected")) + Float.parseFloat(owner.amountField.getText().toString()))));

                    root.put("monthId", owner.fragment.customer.getString("monthId"));
                }
                SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String currentDate = (myFormat.format(new Date()));
                Calendar calendar2 = Calendar.getInstance();
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                // A view text not in yyyy-MM-dd form throws ParseException here, which aborts the
                // payment through the catch below.
                Date date1 = dateFormat1.parse((owner.endDateView.getText().toString()));

                SimpleDateFormat dateFormatDue = new SimpleDateFormat("dd-MM-yyyy");

                String newDate = dateFormatDue.format(date1);
                owner.fragment.remarks = owner.remarksField.getText().toString();
                root.put("remarks", owner.fragment.remarks);

            } catch (Exception e) {
                e.printStackTrace();
                owner.button.setVisibility(View.VISIBLE);
                owner.progressBar.setVisibility(View.GONE);
                return;

            }

        }



        try {
            Log.i("Payment fetch", root.toString());
            // Mirrors the payload into the fragment's customer JSON before the reply arrives, so
            // DashboardFragment later receives the new figures. Without an end date the endDate
            // key is set to the text "null".
            if ((owner.endDateView.getText().toString()).equals("Expiry Date")) {

                try {
                    owner.fragment.customer.put("totalPayableAmount", root.getString("totalPayableAmount"));
                    // Stores the entered amount, not the running total sent in the payload;
                    // PaymentResponseListener later reads it back as lastCollectedAmount.
                    owner.fragment.customer.put("amountCollected", owner.fragment.collectedAmount);
                    owner.fragment.customer.put("endDate", "null");
                    owner.fragment.customer.put("phone", owner.phoneField.getText().toString());
                    // search_string is copied onto the customer only when the preference is
                    // non-empty.
                    if (!BillingDatabase.getPreference(owner.fragment.getContext(), "search_string").isEmpty()) {
                        owner.fragment.customer.put("search_string", BillingDatabase.getPreference(owner.fragment.getContext(), "search_string"));

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (!BillingDatabase.getPreference(owner.fragment.getContext(), "search_string").isEmpty()) {
                    owner.fragment.customer.put("search_string", BillingDatabase.getPreference(owner.fragment.getContext(), "search_string"));

                }
                try {
                    owner.fragment.customer.put("totalPayableAmount", root.getString("totalPayableAmount"));
                    owner.fragment.customer.put("amountCollected", owner.fragment.collectedAmount);
                    owner.fragment.customer.put("endDate", owner.endDateView.getText().toString());
                    owner.fragment.customer.put("phone", owner.phoneField.getText().toString());



                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Shown as the success dialog text by PaymentResponseListener; an entry of 300 becomes
            // "Amount Received : ₹ 300.00".
            owner.fragment.amountReceivedText = String.format(Locale.US,
                    "Amount Received : ₹ %.2f", Float.parseFloat(owner.amountField.getText().toString()));

            try {
                Log.i("lisy", (BillingDatabase.getPreference(owner.fragment.getContext(), "search_string")));

            } catch (Exception e) {
                e.printStackTrace();

            }
            // Put again so the payload carries fragment.remarks, which both branches set.
            root.put("remarks",owner.fragment.remarks);
            // When offline nothing is sent: an error dialog opens and the app returns to the
            // default page.
            if (MainActivity.isNetworkConnected(owner.fragment.getContext())) {
                final RequestQueue mReqQueue;
                HurlStack stack;

                // Each payment gets its own queue with a zero-byte disk cache.
                Cache cache = new DiskBasedCache(Objects.requireNonNull(owner.fragment.getContext()).getCacheDir(), 0);

                stack = new HurlStack();

                Network network = new BasicNetwork(stack);

                mReqQueue = new RequestQueue(cache, network);

                mReqQueue.start();
                // The queue is stopped after its one request finishes, so its dispatcher threads
                // end with it.
                mReqQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                    @Override
                    public void onRequestFinished(Request<Object> request) {
                        mReqQueue.stop();
                    }
                });
                try {
                    owner.progressBar.setVisibility(View.VISIBLE);

                    // Success goes to PaymentResponseListener and failure to PaymentErrorListener;
                    // both get this listener so they can reach the form and the fragment.
                    mReqQueue.add(new JsonObjectRequest(Request.Method.POST, "https://billing-api.example/prod/cableguy-appupsyncmodified", root, new PaymentResponseListener(ConfirmPayListener.this), new PaymentErrorListener(ConfirmPayListener.this)));


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                new AlertDialog.Builder(owner.context).setMessage("Please Check Your Internet Connection").setTitle("Error").setCancelable(false).setPositiveButton("Yes", null).show();
                MainActivity.showDefaultFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
