/*
 * Dialog button handler with an empty onClick; the NegateResponseListener argument is dropped.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class NoOpDialogListener4 implements DialogInterface.OnClickListener {
    public NoOpDialogListener4(NegateResponseListener owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
