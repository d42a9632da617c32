/*
 * Shared dismiss listener that delivers VersionChecker's pending item to its target at most once,
 * guarded by the dismissed flag. Later dismissals, or a null pending item, do nothing.
 */
package e.i.support;

import android.content.DialogInterface;

public final class PendingDialogDismissListener implements DialogInterface.OnDismissListener {
    public static final PendingDialogDismissListener instance = new PendingDialogDismissListener();

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        PendingDelivery pending = VersionChecker.pending;
        if (pending != null && !VersionChecker.dismissed) {
            pending.target.deliver(pending.name, pending.payload);
            VersionChecker.dismissed = true;
        }
    }
}
