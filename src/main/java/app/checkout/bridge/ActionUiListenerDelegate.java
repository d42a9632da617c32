/*
 * Exposes each of the four listener callbacks to WebView page script through @JavascriptInterface,
 * and forwards each call with its argument unchanged to the wrapped listener.
 */
package app.checkout.bridge;

import android.webkit.JavascriptInterface;

public class ActionUiListenerDelegate implements ActionUiListener {

    /**
     * Public and reassignable; while it is null, any call from the page throws
     * NullPointerException.
     */
    public ActionUiListener delegate;

    public ActionUiListenerDelegate(ActionUiListener delegate) {
        this.delegate = delegate;
    }

    @Override
    @JavascriptInterface
    public void loginTriggered() {
        delegate.loginTriggered();
    }

    @Override
    @JavascriptInterface
    public void showCustIdUI(String custId) {
        delegate.showCustIdUI(custId);
    }

    @Override
    @JavascriptInterface
    public void onCustIDValueChange(String custId) {
        delegate.onCustIDValueChange(custId);
    }

    @Override
    @JavascriptInterface
    public void hideActionUI() {
        delegate.hideActionUI();
    }
}
