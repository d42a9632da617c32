/*
 * Dialog click handler whose onClick does nothing; the constructor ignores its argument, so no
 * state is kept.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class NoOpClickListener3 implements DialogInterface.OnClickListener {
    public NoOpClickListener3(PaymentLinkResponseListener paymentLinkResponseListener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
