package app.net.callback;

import app.net.client.StringCallback;

/**
 * Runnable that, when run, passes the stored exception's toString text to the stored callback;
 * both are fixed at construction.
 */
public class ExceptionReportTask implements Runnable {
    public final StringCallback callback;
    public final Exception error;

    // constructor
    public ExceptionReportTask(StringCallback cb, Exception e) {
        callback = cb;
        error = e;
    }

    @Override
    public void run() {
        callback.onResult(error.toString());
    }
}
