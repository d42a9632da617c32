package com.cashfree.pg.ui.web_checkout;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.checkout.bridge.OtpHost;
import app.checkout.bridge.PaymentHost;
import app.checkout.bridge.PaymentResponseBridge;
import app.checkout.bridge.UpiAppBridge;
import app.checkout.ui.CheckoutActivity;
import app.network.RequestQueueSingleton;
import app.payment.api.BaseUrls;
import app.payment.api.CancelOrderApi;
import app.payment.api.CancelOrderUrls;
import app.payment.api.CreateOrderApi;
import app.payment.api.CreateOrderUrls;
import app.payment.api.VerifyOrderApi;
import app.payment.api.VerifyOrderUrls;
import app.payment.storage.StorageUtil;

/**
 * Stand-in for the Cashfree payment gateway SDK's web checkout screen
 * com.cashfree.pg.ui.web_checkout.CFPaymentActivity (not served here). It runs the SDK's checkout
 * (app.checkout.ui.CheckoutActivity: session, order check, event log) and then plays the gateway's
 * payment page through the page's own bridges, as its script would: it lists the UPI apps, holds the
 * cancel button while the payment runs, orders the payment with the SDK's order calls
 * (app.payment.api, to the gateway of the order's stage, BaseUrls), opens the UPI app, and then
 * cancels the order (CancelOrderApi) and answers with the gateway's CANCELLED (unpaid). Only a test
 * may set answerPaid to have it verify the order instead (VerifyOrderApi) and answer the gateway's
 * status. The answer goes back to the screen that called CFPaymentService.doPayment. No payment is
 * made and no real gateway is called.
 */
public class CFPaymentActivity extends CheckoutActivity implements OtpHost, PaymentHost, UpiAppBridge.UpiActivityHost {
    /** Set only by tests: the stand-in page then verifies the order instead of cancelling it. */
    public static boolean answerPaid = false;

    /** The gateway's order calls, under the base URL of the order's stage. */
    public static final String CREATE_ORDER_PATH = "pg/orders/create";
    public static final String VERIFY_ORDER_PATH = "pg/orders/verify";
    public static final String CANCEL_ORDER_PATH = "pg/orders/cancel";

    /** The page turns this off while a payment step must not be left (UpiAppBridge). */
    public boolean cancelButtonEnabled = true;

    public final OtpHandler otpHandler = new OtpHandler();
    public UpiAppBridge page;
    public String upiApps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            // the checkout has already answered (no order details, or a restarted order)
            return;
        }
        page = new UpiAppBridge(this);
        upiApps = page.getAppList("upi://pay?am=" + params.get("orderAmount") + "&tr=" + params.get("orderId"));
        page.disableCancelButton();
        OrderStep step = new OrderStep(this, CREATE_ORDER_PATH);
        RequestQueueSingleton.getInstance(this).addToRequestQueue(new CreateOrderApi(new CreateOrderUrls(), Request.Method.POST,
                new CreateOrderUrls().getBaseUrl(getStage()) + CREATE_ORDER_PATH, step, step, this,
                CreateOrderUrls.PaymentApp.UPI));
    }

    /**
     * The page's last step: the cancel button comes back and the payment's answer (the gateway's fields) is sent.
     */
    public void answer(JSONObject answer) {
        page.enableCancelButton();
        new PaymentResponseBridge(this).paymentResponse(answer.toString());
    }

    /**
     * One answer of the gateway's order calls, as the page goes on with it: a created order opens the UPI app and
     * is then cancelled (or verified, answerPaid); a cancelled or verified order is the payment's answer. A refused
     * or failed call answers FAILED. Nothing is done once the checkout has answered (e.g. the user left it).
     */
    public static class OrderStep implements Response.Listener<String>, Response.ErrorListener {
        public final CFPaymentActivity activity;
        public final String path;

        public OrderStep(CFPaymentActivity activity, String path) {
            this.activity = activity;
            this.path = path;
        }

        @Override
        public void onResponse(String response) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            try {
                JSONObject answer = new JSONObject(response);
                if (!"OK".equals(answer.remove("status"))) {
                    failed(answer.optString("message"));
                } else if (!path.equals(CREATE_ORDER_PATH)) {
                    activity.answer(answer);
                } else {
                    StorageUtil.putString("transactionId", answer.getString("transactionId"));
                    JSONArray apps = new JSONArray(activity.upiApps);
                    activity.page.openApp(apps.length() > 0 ? apps.getJSONObject(0).getString("appPackage") : "",
                            answer.getString("payLink"));
                    String baseUrl = new BaseUrls().getBaseUrl(activity.getStage());
                    RequestQueue queue = RequestQueueSingleton.getInstance(activity).requestQueue;
                    if (answerPaid) {
                        OrderStep step = new OrderStep(activity, VERIFY_ORDER_PATH);
                        queue.add(new VerifyOrderApi(new VerifyOrderUrls(), Request.Method.POST, baseUrl + VERIFY_ORDER_PATH,
                                step, step, CreateOrderUrls.PaymentApp.UPI));
                    } else {
                        OrderStep step = new OrderStep(activity, CANCEL_ORDER_PATH);
                        queue.add(new CancelOrderApi(new CancelOrderUrls(), Request.Method.POST, baseUrl + CANCEL_ORDER_PATH,
                                step, step));
                    }
                }
            } catch (JSONException e) {
                failed(e.toString());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                failed(String.valueOf(error));
            }
        }

        private void failed(String message) {
            JSONObject answer = new JSONObject();
            try {
                answer.put("orderId", activity.params.get("orderId"));
                answer.put("orderAmount", activity.params.get("orderAmount"));
                answer.put("txStatus", "FAILED");
                answer.put("txMsg", message);
            } catch (JSONException e) {
                Log.e("CFPaymentActivity", e.getMessage());
            }
            activity.answer(answer);
        }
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
