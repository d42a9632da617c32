package app.checkout.bridge;

// Interface
public interface OtpHost {
    // this host should handle OTP ask request for each web payment page
}
