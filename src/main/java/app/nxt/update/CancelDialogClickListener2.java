/*
 * Dialog button handler whose click takes no action and which keeps nothing from the listener
 * passed to its constructor.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class  CancelDialogClickListener2 implements DialogInterface.OnClickListener {
    public CancelDialogClickListener2(ChannelSyncResponseListener cancelSyncResponseListener){}
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
