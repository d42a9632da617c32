/*
 * Dialog button listener that does nothing on click and keeps no reference to its constructor
 * argument.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class NoOpDialogClickListener4 implements DialogInterface.OnClickListener {
    public NoOpDialogClickListener4(NxtPackResponseHandler listener3) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
