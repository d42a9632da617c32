package app.checkout.ui.support;

import com.cashfree.pg.ui.web_checkout.CFPaymentActivity;

/**
 * Opens the OTP screen that the checkout page asked for, once the page has settled.
 */
public class OtpDelayedAction implements Runnable {
    public final CFPaymentActivity activity;
    public final int otpLength;
    public final int timer;

    public OtpDelayedAction(CFPaymentActivity activity, int otpLength, int timer) {
        this.activity = activity;
        this.otpLength = otpLength;
        this.timer = timer;
    }

    @Override
    public void run() {
        // otpLength and timer reach the OTP screen exactly as the checkout page sent them.
        activity.otpHandler.show(otpLength, timer);
    }
}
