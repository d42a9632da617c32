package app.net.callback;

import app.net.client.StringCallback;

/**
 * Runnable that sends the held builder's current text to a StringCallback when run; a null
 * callback throws NullPointerException.
 */
public class ResponseBuilderTaskThird implements Runnable {
    public final StringCallback callback;
    public final StringBuilder builder;

    // constructor
    public ResponseBuilderTaskThird(StringCallback cb, StringBuilder b) {
        callback = cb;
        builder = b;
    }

    @Override
    public void run() {
        callback.onResult(builder.toString());
    }
}
