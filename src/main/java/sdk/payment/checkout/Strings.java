package sdk.payment.checkout;

/**
 * String checks shared by the payment event models.
 */
public final class Strings {

    /**
     * Null counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
