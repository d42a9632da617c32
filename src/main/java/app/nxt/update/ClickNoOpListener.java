/*
 * Dialog button listener whose click does nothing beyond the dialog's own handling; the handler
 * argument is not kept.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class ClickNoOpListener implements DialogInterface.OnClickListener {
    public ClickNoOpListener(final NxtPackResponseHandler handler) {
    }
    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
