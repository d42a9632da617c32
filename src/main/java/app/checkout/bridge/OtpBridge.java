/*
 * Lets page script ask for the OTP screen. When the host's OTP handler is enabled, an
 * OtpDelayedAction carrying the given length and timer is posted to run after 100 ms.
 */
package app.checkout.bridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.cashfree.pg.ui.web_checkout.CFPaymentActivity;

import app.checkout.ui.support.OtpDelayedAction;

public class OtpBridge {

    public OtpHost activity;

    public OtpBridge(OtpHost activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void showOTPScreen(int otpLength, int timer) {
        // A host that is not a CFPaymentActivity throws ClassCastException here.
        CFPaymentActivity activity = (CFPaymentActivity) this.activity;

        if (activity.otpHandler.isEnabled()) {
            new Handler().postDelayed(
                    new OtpDelayedAction(activity, otpLength, timer),
                    100
            );
        }
    }
}
