/*
 * Dialog click listener whose click does nothing; the PaymentStatusListener passed to its
 * constructor is not stored.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class NoOpDialogListener implements DialogInterface.OnClickListener {

    public NoOpDialogListener(PaymentStatusListener listener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
