package app.nxt.update;

import android.content.DialogInterface;

/**
 * A dialog button handler that does nothing. The listener argument is not kept.
 */
public class EmptyClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Instantiates a new Empty click listener 2.
     *
     * @param listener the listener
     */
    public EmptyClickListener2(ChannelSyncResponseListener listener) {
        // Do nothing
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
