package app.checkout.bridge;

/**
 * Marker type. PaymentResponseBridge requires its instance to be a CFPaymentActivity.
 */
public interface PaymentHost {
    // this host should handle JS calls
}
