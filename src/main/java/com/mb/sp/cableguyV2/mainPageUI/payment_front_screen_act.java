/*
 * Shows the operator's pending dues and drives one online payment of them. onCreate reads the
 * balance and operator name from BillingDatabase preferences, and the pay button calls
 * startPayment, which builds a fresh order id and hands it to the static requestCheckout.
 * requestCheckout posts the order to the token endpoint, then gives the returned appId and cftoken
 * to the Cashfree checkout. The checkout's answer arrives in onActivityResult, which sends a
 * SUCCESS answer to PaymentHandler; PaymentHandler posts captureData to the capture endpoint. The
 * fields orderId and amount are the state shared across this round trip, and inactive_payment
 * reuses requestCheckout, captureData and CAPTURE_URL.
 */
package com.mb.sp.cableguyV2.mainPageUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cashfree.pg.CFPaymentService;
import com.mb.sp.cableguyV2.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.billing.db.BillingDatabase;
import app.network.RequestQueueSingleton;
import app.nxt.update.PaymentCaptureListener;

/**
 * The operator's dues (HomeFragment's pay button): shows the pending amount and pays it online
 * through the Cashfree checkout. A paid answer is captured (PaymentHandler; PaymentCaptureListener
 * then resets the balance and returns to MainActivity); any other answer is shown as not paid.
 */
public class payment_front_screen_act extends AppCompatActivity {
    /**
     * Its JSON answer must carry appId and cftoken, which requestCheckout reads before it opens
     * the checkout.
     */
    public static final String TOKEN_URL = "https://payments-api.example/prod/cashfree_token";
    /**
     * PaymentHandler posts here, and so does inactive_payment's capture handler.
     */
    public static final String CAPTURE_URL = "https://payments-api.example/prod/cashfree_capture";

    public TextView nameText;
    public TextView amountText;
    public TextView statusText;
    public Button payButton;
    /**
     * Kept as the preference text without parsing, and sent unchanged as the order amount and the
     * captured amount.
     */
    public String amount;
    /**
     * Set on each pay press and read again by PaymentHandler, so the capture reports the id that
     * the checkout was opened with.
     */
    public String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_front_screen_act);
        nameText = findViewById(R.id.operator_name);
        amountText = findViewById(R.id.amount_pending);
        statusText = findViewById(R.id.payment_status);
        payButton = findViewById(R.id.pay_button);
        // Read only once per creation, so a balance changed elsewhere shows up only after the
        // screen is recreated.
        amount = BillingDatabase.getPreference(this, "remainingBalance");
        nameText.setText(BillingDatabase.getPreference(this, "operatorName"));
        amountText.setText("Amount Pending : " + amount);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPayment();
            }
        });
    }

    public void startPayment() {
        // The millisecond suffix keeps repeated presses apart, e.g. operatorId "42" at 123456 ms
        // gives "DUES42123456".
        orderId = "DUES" + BillingDatabase.getPreference(this, "operatorId") + System.currentTimeMillis();
        requestCheckout(this, orderId, amount, BillingDatabase.getPreference(this, "operatorName"), statusText);
    }

    /**
     * Asks the payment backend for the order token, then starts the checkout, whose answer comes
     * back to the activity's onActivityResult.
     */
    public static void requestCheckout(final Activity activity, final String orderId, final String amount,
                                       final String customerName, final TextView statusText) {
        JSONObject data = new JSONObject();
        try {
            data.put("orderId", orderId);
            data.put("orderAmount", amount);
            data.put("orderCurrency", "INR");
            // The same operator id goes to the capture call, so the backend can match the token
            // request with the capture.
            data.put("operator_id", BillingDatabase.getPreference(activity, "operatorId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueueSingleton.getInstance(activity).addToRequestQueue(new JsonObjectRequest(Request.Method.POST, TOKEN_URL, data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Map<String, String> params = new HashMap<>();
                            // getString throws when appId or cftoken is absent; the catch then
                            // leaves the checkout unopened and shows the failure text.
                            params.put("appId", response.getString("appId"));
                            params.put("orderId", orderId);
                            params.put("orderAmount", amount);
                            params.put("orderCurrency", "INR");
                            params.put("orderNote", "Dues payment");
                            params.put("customerName", customerName);
                            params.put("customerPhone", BillingDatabase.getPreference(activity, "Phone"));
                            // The checkout reports back to the calling activity's onActivityResult
                            // under CFPaymentService.REQ_CODE, so each caller must override it.
                            CFPaymentService.getCFPaymentServiceInstance().doPayment(activity,
                                    params, response.getString("cftoken"), "PROD");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            statusText.setText("Payment could not be started");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure only changes the status text; no checkout
                        // starts.
                        VolleyLog.e("Error (Payment Token API) : ", error.getMessage());
                        statusText.setText("Payment could not be started");
                    }
                }));
    }

    /** What the payment backend records of a paid answer. */
    public static JSONObject captureData(Activity activity, String orderId, String amount, Bundle result) {
        JSONObject data = new JSONObject();
        try {
            data.put("operator_id", BillingDatabase.getPreference(activity, "operatorId"));
            data.put("tran_id", orderId);
            data.put("amount", amount);
            // String.valueOf turns a missing bundle key into the text "null" instead of throwing,
            // so the capture is still sent.
            data.put("referenceId", String.valueOf(result.get("referenceId")));
            data.put("payment_mode", String.valueOf(result.get("paymentMode")));
            data.put("payment_status", String.valueOf(result.get("txStatus")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result without extras, is ignored and leaves the status
        // text unchanged.
        if (requestCode == CFPaymentService.REQ_CODE && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            // An absent txStatus becomes "null", fails the case-sensitive check below and is shown
            // as "Payment not completed : null".
            String txStatus = String.valueOf(bundle.get("txStatus"));
            if (txStatus.equals("SUCCESS")) {
                new PaymentHandler(this).capture(bundle);
            } else {
                statusText.setText("Payment not completed : " + txStatus);
            }
        }
    }

    /**
     * Records a paid answer with the payment backend.
     */
    public static class PaymentHandler {
        /**
         * Kept so the capture reads orderId and amount when the answer arrives, and so the error
         * path can set the status text.
         */
        public final payment_front_screen_act activity;

        public PaymentHandler(payment_front_screen_act activity) {
            this.activity = activity;
        }

        public void capture(Bundle result) {
            JSONObject data = captureData(activity, activity.orderId, activity.amount, result);
            // A successful capture goes to PaymentCaptureListener with this handler; a failure
            // only changes the status text.
            RequestQueueSingleton.getInstance(activity).addToRequestQueue(new JsonObjectRequest(Request.Method.POST, CAPTURE_URL, data,
                    new PaymentCaptureListener(this), new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.e("Error (Payment Capture API) : ", error.getMessage());
                            activity.statusText.setText("Payment could not be recorded");
                        }
                    }));
        }
    }
}
