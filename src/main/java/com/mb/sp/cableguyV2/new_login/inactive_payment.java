package com.mb.sp.cableguyV2.new_login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cashfree.pg.CFPaymentService;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.mainPageUI.payment_front_screen_act;

import org.json.JSONObject;


import app.billing.db.BillingDatabase;
import app.network.RequestQueueSingleton;
import e.g.a.a.payment.PaymentErrorListener;
import e.g.a.a.payment.PaymentSuccessResponseListener;

/**
 * Pay-your-dues screen for an operator whose company is "Inactive" (login sends extras cust_name
 * and amount_pending): pays the pending amount online through the Cashfree checkout. A paid answer
 * is captured (PaymentCaptureHandler; PaymentSuccessResponseListener then resets the balance and
 * returns to sign-in); any other answer is shown as not paid.
 */
public class inactive_payment extends AppCompatActivity {
    public TextView nameText;
    public TextView amountText;
    public TextView statusText;
    public Button payButton;
    public String amount;
    public String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inactive_payment);
        nameText = findViewById(R.id.operator_name);
        amountText = findViewById(R.id.amount_pending);
        statusText = findViewById(R.id.payment_status);
        payButton = findViewById(R.id.pay_button);
        // Null when the extra is missing; the label then reads "Amount Pending : null".
        amount = getIntent().getStringExtra("amount_pending");
        nameText.setText(getIntent().getStringExtra("cust_name"));
        amountText.setText("Amount Pending : " + amount);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPayment();
            }
        });
    }

    /**
     * Starts the checkout for the pending amount (the same order request as the dues screen's).
     */
    public void startPayment() {
        // A fresh id on every tap. onActivityResult and the capture read the field set here.
        orderId = "DUES" + BillingDatabase.getPreference(this, "operatorId") + System.currentTimeMillis();
        payment_front_screen_act.requestCheckout(this, orderId, amount, getIntent().getStringExtra("cust_name"), statusText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CFPaymentService.REQ_CODE && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            // String.valueOf makes a missing status "null", so that case counts as not paid.
            String txStatus = String.valueOf(bundle.get("txStatus"));
            // Only the exact text "SUCCESS" is captured; any other status is just shown.
            if (txStatus.equals("SUCCESS")) {
                new PaymentCaptureHandler(this).capture(bundle);
            } else {
                statusText.setText("Payment not completed : " + txStatus);
            }
        }
    }

    /**
     * Records a paid answer with the payment backend.
     */
    public static class PaymentCaptureHandler {
        public final inactive_payment outer;

        public PaymentCaptureHandler(inactive_payment outer) {
            this.outer = outer;
        }

        public void capture(Bundle result) {
            // The capture sends the order id and amount from the fields, not from the checkout's
            // answer.
            JSONObject data = payment_front_screen_act.captureData(outer, outer.orderId, outer.amount, result);
            RequestQueueSingleton.getInstance(outer).addToRequestQueue(new JsonObjectRequest(Request.Method.POST, payment_front_screen_act.CAPTURE_URL, data,
                    new PaymentSuccessResponseListener(this), new PaymentErrorListener(this)));
        }
    }
}
