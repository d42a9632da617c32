/*
 * Dialog click listener that ignores every click; the payment status listener passed to it is not
 * stored.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class NoOpDialogListener2 implements DialogInterface.OnClickListener {
    public NoOpDialogListener2(PaymentStatusResponseListener listener){
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Do nothing
    }
}
