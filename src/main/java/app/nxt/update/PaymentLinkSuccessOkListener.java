package app.nxt.update;

import android.content.DialogInterface;

/**
 * The "Okay" button of the payment-link sent dialog; it only closes the dialog.
 */
public class PaymentLinkSuccessOkListener implements DialogInterface.OnClickListener {
    public PaymentLinkSuccessOkListener(PaymentLinkResponseListener listener) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
