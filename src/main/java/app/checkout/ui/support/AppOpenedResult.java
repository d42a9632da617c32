package app.checkout.ui.support;

/**
 * The UPI app the checkout page opened, as logged with WEB_UPI_APP_OPENED.
 */
public class AppOpenedResult {
    public final String packageName;

    public AppOpenedResult(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // The bare package name is the logged text.
        return packageName;
    }
}
