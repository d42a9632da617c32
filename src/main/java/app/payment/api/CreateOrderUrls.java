/*
 * BaseUrls subclass whose PaymentApp enum picks the app-specific request fields.
 */
package app.payment.api;

public class CreateOrderUrls extends BaseUrls {

    public enum PaymentApp {
        UPI,
        GPAY,
        PHONE_PE,
        AMAZON
    }
}
