package com.cashfree.pg.ui.web_checkout;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.checkout.bridge.OtpHost;
import app.checkout.bridge.PaymentHost;
import app.checkout.bridge.PaymentResponseBridge;
import app.checkout.bridge.UpiAppBridge;
import app.checkout.ui.CheckoutActivity;

/**
 * Stand-in for the Cashfree payment gateway SDK's web checkout screen
 * com.cashfree.pg.ui.web_checkout.CFPaymentActivity (not served here). It runs the SDK's checkout
 * (app.checkout.ui.CheckoutActivity: session, order check, event log) and then answers in place of
 * the gateway's payment page, through the page's own bridges: it asks for the UPI app list and
 * sends the payment result, which goes back to the screen that called CFPaymentService.doPayment.
 * The answer is CANCELLED (unpaid); only a test may set answerPaid to have it answer SUCCESS.
 * No payment is made and nothing is sent to a gateway.
 */
public class CFPaymentActivity extends CheckoutActivity implements OtpHost, PaymentHost, UpiAppBridge.UpiActivityHost {
    /** Set only by tests: the stand-in page then answers SUCCESS instead of CANCELLED. */
    public static boolean answerPaid = false;

    /** The page turns this off while a payment step must not be left (UpiAppBridge). */
    public boolean cancelButtonEnabled = true;

    public final OtpHandler otpHandler = new OtpHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            // the checkout has already answered (no order details, or a restarted order)
            return;
        }
        String orderId = params.get("orderId");
        String orderAmount = params.get("orderAmount");
        new UpiAppBridge(this).getAppList("upi://pay?am=" + orderAmount + "&tr=" + orderId);
        JSONObject answer = new JSONObject();
        try {
            answer.put("orderId", orderId);
            answer.put("orderAmount", orderAmount);
            answer.put("txTime", String.valueOf(System.currentTimeMillis()));
            if (answerPaid) {
                answer.put("txStatus", "SUCCESS");
                answer.put("txMsg", "Transaction Successful");
                answer.put("paymentMode", "UPI");
                answer.put("referenceId", "STANDIN" + System.currentTimeMillis());
            } else {
                answer.put("txStatus", "CANCELLED");
                answer.put("txMsg", "Transaction cancelled by user");
            }
        } catch (JSONException e) {
            Log.e("CFPaymentActivity", e.getMessage());
        }
        new PaymentResponseBridge(this).paymentResponse(answer.toString());
    }

    /**
     * The page's payment result goes back to the calling screen.
     */
    public void handlePaymentResult(HashMap<String, String> txMap) {
        resultSender.sendResult(this, txMap);
    }

    /**
     * The stand-in has no OTP reader.
     */
    public static class OtpHandler {
        public boolean isEnabled() {
            return false;
        }

        public void show(int otpLength, int timer) {
        }
    }
}
