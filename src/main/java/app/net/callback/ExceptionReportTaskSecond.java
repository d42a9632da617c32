package app.net.callback;

import app.net.client.StringCallback;

/**
 * Runnable that hands the toString text of an exception given at construction to a StringCallback
 * when it runs.
 */
public class ExceptionReportTaskSecond implements Runnable {
    public final StringCallback callback;
    public final Exception error;

    // constructor
    public ExceptionReportTaskSecond(StringCallback cb, Exception e) {
        callback = cb;
        error = e;
    }

    @Override
    public void run() {
        callback.onResult(error.toString());
    }
}
