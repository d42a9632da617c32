/*
 * Dialog button handler that does nothing on click; its OtherPackResponseListener argument is
 * ignored.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class NoOpConfirmListener implements DialogInterface.OnClickListener {
    public NoOpConfirmListener(OtherPackResponseListener owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
