package app.checkout.bridge;

import android.webkit.JavascriptInterface;

public class ActionUiListenerDelegate implements ActionUiListener {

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
    public void showCustIdUI(String str2) {
        delegate.showCustIdUI(str2);
    }

    @Override
    @JavascriptInterface
    public void onCustIDValueChange(String str2) {
        delegate.onCustIDValueChange(str2);
    }

    @Override
    @JavascriptInterface
    public void hideActionUI() {
        delegate.hideActionUI();
    }
}
