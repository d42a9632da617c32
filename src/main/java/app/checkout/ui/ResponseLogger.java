package app.checkout.ui;

import app.net.client.StringCallback;

/**
 * StringCallback whose onResult ignores the text it receives.
 */
public class ResponseLogger implements StringCallback {
    @Override
    public void onResult(String result) {
    }
}
