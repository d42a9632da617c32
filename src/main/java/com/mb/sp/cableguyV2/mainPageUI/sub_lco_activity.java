/*
 * Fetches the sub-LCO wallet balance once when the screen opens (DialogOwner) and runs a wallet
 * top-up as a chain of requests. The chain shares state through public fields that are filled in
 * order. PaymentFlow sets amount and orderId, then LcoActivityOwner sets appId from the token
 * answer. buildPaymentParams reads all three, so it is only meaningful after the token answer. The
 * checkout's answer is copied into JSON in onActivityResult. It is completed with the typed amount
 * when needed and passed to CashfreeResponseListener along with the current orderId. Token and
 * order request failures go to ReportErrorListener2.
 */
package com.mb.sp.cableguyV2.mainPageUI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import app.nxt.update.ActivateResponseListener;
import app.nxt.update.CashfreeResponseListener;
import app.nxt.update.EmptyDialogClickListener2;
import app.nxt.update.OkClickListener;
import app.nxt.update.ReportErrorListener2;

/**
 * Sub-LCO wallet: shows the wallet balance and tops it up online. Pay asks the payment backend for
 * an order token (PaymentFlow), registers the order (LcoActivityOwner; ActivateResponseListener
 * then starts the Cashfree checkout), and the checkout's answer comes back to onActivityResult,
 * which shows it and stores it (CashfreeResponseListener posts it to cashfree_store_response
 * while the progress dialog shows).
 */
public class sub_lco_activity extends AppCompatActivity {
    /**
     * The answer must carry wallet_balance, or DialogOwner shows its unavailable-balance dialog.
     */
    public static final String WALLET_URL = "https://api.billing.example/prod/mobile_sub_lco_wallet";
    public static final String TOKEN_URL = "https://payments-api.example/prod/cashfree_token";
    /**
     * Called only after a token arrives; the order is registered under the same id as in the token
     * request.
     */
    public static final String ORDER_URL = "https://payments-api.example/prod/cashfree_create_order";

    public TextView walletBalanceText;
    public EditText amountInput;
    public Button payButton;
    /**
     * Hidden when the screen opens and on each pay press; shown only when the token answer cannot
     * be read.
     */
    public TextView reportButton;
    public TextView statusText;
    public String orderId;
    public String amount;
    /**
     * Null until a token answer arrives; it is the appId that buildPaymentParams puts into the
     * checkout order.
     */
    public String appId;
    /**
     * Held in a field rather than a local, so the progress dialog stays reachable after
     * onActivityResult returns.
     */
    public ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_lco_activity);
        walletBalanceText = findViewById(R.id.wallet_balance);
        amountInput = findViewById(R.id.topup_amount);
        payButton = findViewById(R.id.pay_button);
        reportButton = findViewById(R.id.report_button);
        statusText = findViewById(R.id.payment_status);
        reportButton.setVisibility(View.GONE);
        payButton.setOnClickListener(new PaymentFlow(this));

        JSONObject data = new JSONObject();
        try {
            data.put("operator_id", BillingDatabase.getPreference(this, "operatorId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A single object serves as both the success and the error listener of the balance
        // request.
        DialogOwner walletListener = new DialogOwner(this);
        RequestQueueSingleton.getInstance(this).addToRequestQueue(new JsonObjectRequest(Request.Method.POST, WALLET_URL, data,
                walletListener, walletListener));
    }

    /**
     * The order as the Cashfree checkout takes it.
     */
    public static Map<String, String> buildPaymentParams(sub_lco_activity activity) {
        Map<String, String> params = new HashMap<>();
        // Before any token answer this puts null, because appId is only set by LcoActivityOwner.
        params.put("appId", activity.appId);
        params.put("orderId", activity.orderId);
        params.put("orderAmount", activity.amount);
        params.put("orderCurrency", "INR");
        params.put("orderNote", "Sub LCO wallet top-up");
        params.put("customerName", BillingDatabase.getPreference(activity, "operatorName"));
        params.put("customerPhone", BillingDatabase.getPreference(activity, "Phone"));
        return params;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only Cashfree results with extras are handled; anything else leaves the status and
        // dialog untouched.
        if (requestCode == CFPaymentService.REQ_CODE && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            JSONObject result = new JSONObject();
            try {
                // Every extra is copied as text, so a null value is stored as "null" rather than
                // being dropped.
                for (String key : bundle.keySet()) {
                    result.put(key, String.valueOf(bundle.get(key)));
                }
                // Fills in the amount typed for this order when the checkout omits it, e.g. an
                // input of "500" gives orderAmount "500".
                if (!result.has("orderAmount")) {
                    result.put("orderAmount", amount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // optString gives "" when txStatus is absent, so the label then reads "Last payment:
            // ".
            statusText.setText("Last payment: " + result.optString("txStatus"));
            Log.e("payment result", result.toString());
            // Shown before the listener runs, so the wait indicator covers the storing of the
            // result.
            dialog = ProgressDialog.show(this, "", "Please wait...");
            // orderId is the field PaymentFlow set, so the result is stored under the order that
            // was sent to the checkout.
            new CashfreeResponseListener(this, orderId).onResponse(result);
        }
    }

    /**
     * The wallet balance request's answer; a failure is told in a dialog.
     */
    public static class DialogOwner implements Response.Listener<JSONObject>, Response.ErrorListener {
        public final sub_lco_activity outer;

        public DialogOwner(sub_lco_activity outer) {
            this.outer = outer;
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                // getString throws when wallet_balance is missing; the catch turns that into the
                // OK dialog instead of a crash.
                outer.walletBalanceText.setText("Wallet Balance : " + response.getString("wallet_balance"));
            } catch (Exception e) {
                e.printStackTrace();
                new AlertDialog.Builder(outer).setMessage("Wallet balance is not available")
                        .setPositiveButton("OK", new OkClickListener(outer)).show();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A network or HTTP failure gets its own message and a different button listener than
            // a malformed answer.
            VolleyLog.e("Error (Sub LCO Wallet API) : ", error.getMessage());
            new AlertDialog.Builder(outer).setMessage("Unable to fetch the wallet balance")
                    .setPositiveButton("OK", new EmptyDialogClickListener2(outer)).show();
        }
    }

    /**
     * Pay: checks the amount and asks for the order token.
     */
    public static class PaymentFlow implements View.OnClickListener {
        public final sub_lco_activity outer;

        public PaymentFlow(sub_lco_activity outer) {
            this.outer = outer;
        }

        @Override
        public void onClick(View view) {
            // Trimming makes an input of only spaces count as empty.
            String amount = outer.amountInput.getText().toString().trim();
            // Only emptiness is checked; any other text, numeric or not, is sent as the amount.
            if (amount.isEmpty()) {
                Toast.makeText(outer, "Enter the amount", Toast.LENGTH_SHORT).show();
                return;
            }
            outer.reportButton.setVisibility(View.GONE);
            // Stored before the request so later answers read this order; a second press before
            // the checkout answers replaces both values.
            outer.amount = amount;
            // Example: operatorId "42" at 123456 ms gives "SUBLCO42123456"; the millisecond suffix
            // separates repeated presses.
            outer.orderId = "SUBLCO" + BillingDatabase.getPreference(outer, "operatorId") + System.currentTimeMillis();
            JSONObject data = new JSONObject();
            try {
                data.put("orderId", outer.orderId);
                data.put("orderAmount", amount);
                data.put("orderCurrency", "INR");
                data.put("operator_id", BillingDatabase.getPreference(outer, "operatorId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LcoActivityOwner owner = new LcoActivityOwner(this);
            RequestQueueSingleton.getInstance(outer).addToRequestQueue(new JsonObjectRequest(Request.Method.POST, TOKEN_URL, data,
                    owner, new ReportErrorListener2(outer)));
        }

        /**
         * The order token's answer: registers the order with the token for the checkout.
         */
        public static class LcoActivityOwner implements Response.Listener<JSONObject> {
            public final PaymentFlow outer;

            public LcoActivityOwner(PaymentFlow outer) {
                this.outer = outer;
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The token is read first and stays local; it goes only to
                    // ActivateResponseListener, which receives it with the activity.
                    String token = response.getString("cftoken");
                    sub_lco_activity activity = outer.outer;
                    // Stored on the activity because buildPaymentParams reads it from there when
                    // the checkout is built.
                    activity.appId = response.getString("appId");
                    JSONObject data = new JSONObject();
                    // The same id as the token request, so the registered order and the checkout
                    // order match.
                    data.put("tran_id", activity.orderId);
                    data.put("operator_id", BillingDatabase.getPreference(activity, "operatorId"));
                    data.put("agent_id", BillingDatabase.getPreference(activity, "agentId"));
                    data.put("amount", activity.amount);
                    RequestQueueSingleton.getInstance(activity).addToRequestQueue(new JsonObjectRequest(Request.Method.POST, ORDER_URL, data,
                            new ActivateResponseListener(activity, token), new ReportErrorListener2(activity)));
                } catch (Exception e) {
                    e.printStackTrace();
                    outer.outer.reportButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
