package app.core.common;

/**
 * The checkout events written to the event log (app.analytics.EventLogger).
 */
public enum PaymentEvent {
    /**
     * Logged by name(), so renaming a constant changes the stored event name.
     */
    PENDING,
    CANCELLED,
    ORDER_DETAILS_EMPTY_ERROR,
    ACTIVITY_RESTART_ERROR,
    NAV_BACK_EXIT,
    WEB_UPI_APPS_LIST_SHOWN,
    WEB_UPI_APP_OPENED
}
