package app.net.client;

/**
 * Receives the text of a ReportSender answer, or the error text when the request failed.
 */
public interface StringCallback {
    /**
     * ReportSender posts it on the main thread, for success or failure.
     */
    void onResult(String result);
}
