package app.core;

import app.data.session.PaymentSession;

/**
 * The order id of the payment in progress, read once from its session and kept until reset.
 */
public final class Strings {
    public static String orderId;

    /**
     * Returns null when the session holds no order id.
     */
    public static String getOrderId(PaymentSession session) {
        // Only a non-null value is cached, so a missing order id is looked up again on the next
        // call.
        if (orderId == null) {
            orderId = session.getString("orderId", null);
        }
        return orderId;
    }

    public static void reset() {
        orderId = null;
    }
}
