/*
 * Dialog button listener whose click does nothing, so pressing the button only closes the dialog.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class NoOpClickListener2 implements DialogInterface.OnClickListener {

    public NoOpClickListener2(PaymentLinkResponseListener d) {
        super();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //nothing
    }
}
