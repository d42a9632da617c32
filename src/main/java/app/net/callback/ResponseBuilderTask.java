package app.net.callback;

import app.net.client.StringCallbackAlt;

/**
 * Runnable that passes the builder's text to a StringCallbackAlt; the text is read when run, so
 * appends made after construction are included.
 */
public class ResponseBuilderTask implements Runnable {
    public final StringCallbackAlt callback;
    public final StringBuilder builder;

    // constructor
    public ResponseBuilderTask(StringCallbackAlt cb, StringBuilder b) {
        callback = cb;
        builder = b;
    }

    @Override
    public void run() {
        callback.onResult(builder.toString());
    }
}
