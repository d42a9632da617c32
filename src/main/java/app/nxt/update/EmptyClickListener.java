/*
 * Dialog button listener that ignores its PaymentCollectionDialog argument and does nothing on
 * click.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class EmptyClickListener implements DialogInterface.OnClickListener {
    public EmptyClickListener(PaymentCollectionDialog owner) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
