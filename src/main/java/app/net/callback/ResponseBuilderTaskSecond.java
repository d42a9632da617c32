package app.net.callback;

import app.net.client.StringCallbackAlt;

/**
 * Runnable that, when executed, converts the held builder to a string at that moment and gives it
 * to the StringCallbackAlt.
 */
public class ResponseBuilderTaskSecond implements Runnable {
    public final StringCallbackAlt callback;
    public final StringBuilder builder;

    // constructor
    public ResponseBuilderTaskSecond(StringCallbackAlt cb, StringBuilder b) {
        callback = cb;
        builder = b;
    }

    @Override
    public void run() {
        callback.onResult(builder.toString());
    }
}
