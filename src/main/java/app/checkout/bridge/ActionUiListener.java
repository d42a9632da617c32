package app.checkout.bridge;

/**
 * Callbacks that show, update and hide the action UI, and report a login.
 */
public interface ActionUiListener {

    void loginTriggered();

    void showCustIdUI(String str2);

    void onCustIDValueChange(String str2);

    void hideActionUI();
}
