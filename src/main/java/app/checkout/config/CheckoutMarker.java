/*
 * Empty marker interface with no members or behavior.
 */
package app.checkout.config;

public interface CheckoutMarker {
}
