package app.nxt.update;

import android.view.View;

/**
 * The pack-import dialog of the NXT payment page, as its listeners use it: the page it belongs to
 * and its loading, success and error views. ImportStatusHandler shows the success view,
 * NxtSyncErrorListener2 and SyncErrorListener2 the error view. No code in the tree opens this
 * dialog yet.
 */
public class PaymentCollectionDialog {
    /**
     * Every field is public and starts as null until something assigns it.
     */
    public NxtPaymentCollectionFragment fragment;
    public View loadingView, successView, errorView;
}
