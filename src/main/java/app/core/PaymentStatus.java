package app.core;

/**
 * Payment Status class :
 * The possible payment statuses as an enum type
 */
public enum PaymentStatus {
    /**
     * FAILED is the status RequestTask writes into error payloads.
     */
    FAILED,
    FAILURE,
    SUCCESS,
    INCOMPLETE,
    PENDING,
    CANCELLED
}
