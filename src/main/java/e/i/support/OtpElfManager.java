package e.i.support;

import android.content.Context;

/**
 * Holds the OTP reader content (otpelf) that OtpElfVersionListener accepted.
 */
public class OtpElfManager {
    public Context context;
    /**
     * Stays null until accepted content has been stored here.
     */
    public String content;
}
