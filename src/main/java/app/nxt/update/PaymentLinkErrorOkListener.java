package app.nxt.update;

import android.content.DialogInterface;

/**
 * The "Okay" button of the payment-link refused dialog; it only closes the dialog.
 */
public class PaymentLinkErrorOkListener implements DialogInterface.OnClickListener {
    public PaymentLinkErrorOkListener(PaymentLinkResponseListener listener) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
