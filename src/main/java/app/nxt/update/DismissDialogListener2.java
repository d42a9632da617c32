/*
 * Click listener for the payment collection dialog that keeps no reference and performs no action
 * when pressed.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class DismissDialogListener2 implements DialogInterface.OnClickListener {
    public DismissDialogListener2(PaymentCollectionDialog payDialogOwner) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
