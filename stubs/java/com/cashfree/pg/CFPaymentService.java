package com.cashfree.pg;

import android.app.Activity;
import android.content.Intent;

import com.cashfree.pg.ui.web_checkout.CFPaymentActivity;

import java.util.Map;

import app.data.session.PaymentSession;
import app.payment.storage.StorageUtil;

/**
 * Stand-in for the Cashfree payment gateway SDK's com.cashfree.pg.CFPaymentService (a payment
 * service, not served here). doPayment keeps the order for the checkout (the checkout session and
 * the SDK's "CASH_FREE" store) and starts the checkout screen CFPaymentActivity for a result, as
 * the SDK does. It holds no key, takes no payment and talks to no gateway; the checkout answers
 * unpaid (see CFPaymentActivity).
 */
public class CFPaymentService {
    /** The request code of the checkout screen; its answer comes back to onActivityResult. */
    public static final int REQ_CODE = 9919;

    private static CFPaymentService instance;

    public static synchronized CFPaymentService getCFPaymentServiceInstance() {
        if (instance == null) {
            instance = new CFPaymentService();
        }
        return instance;
    }

    public void doPayment(Activity context, Map<String, String> params, String token, String stage) {
        PaymentSession session = new PaymentSession();
        session.store.values.putAll(params);
        session.store.values.put("tokenData", token);
        session.store.values.put("stage", stage);
        if (!session.store.values.containsKey("source")) {
            session.store.values.put("source", "app-sdk");
        }
        session.save(context);
        StorageUtil.clearSession(context);
        for (Map.Entry<String, String> entry : session.store.values.entrySet()) {
            StorageUtil.putString(entry.getKey(), entry.getValue());
        }
        StorageUtil.putString("token", token);
        context.startActivityForResult(new Intent(context, CFPaymentActivity.class), REQ_CODE);
    }
}
