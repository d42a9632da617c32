package app.nxt.update;

import android.content.DialogInterface;

/**
 * OK button of the "NXT API ERROR1" dialog; the dialog closes itself and nothing else happens.
 */
public class DismissClickListener3 implements DialogInterface.OnClickListener {
    public DismissClickListener3(ChannelSyncResponseListener listener) {
    }

    /**
     * Left empty: the dialog dismisses itself after any button click.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
