/*
 * Declares four void callbacks, two of which take a customer ID string.
 */
package app.checkout.bridge;

public interface ActionUiListener {

    void loginTriggered();

    void showCustIdUI(String custId);

    void onCustIDValueChange(String custId);

    void hideActionUI();
}
