package app.nxt.update;

import android.content.DialogInterface;

/**
 * The "Okay" button of the pending-channel submit success dialog; it only closes the dialog, and
 * the pending-channel page stays open.
 */
public class OkayClickListener implements DialogInterface.OnClickListener {
    /**
     * The fragment is not stored. Clicking does nothing more than the dialog's own dismissal.
     */
    public OkayClickListener(PendingChannelFragment fragment) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
