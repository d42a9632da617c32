package app.checkout.ui;

import app.net.client.StringCallback;

/**
 * Receives the response to status reports sent by CheckoutActivity.reportStatus.
 */
public class ResponseLogger implements StringCallback {
    @Override
    public void onResult(String result) {
        String str = CheckoutActivity.TAG;
        String str2 = CheckoutActivity.TAG;
    }
}
