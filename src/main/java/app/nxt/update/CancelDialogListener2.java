/*
 * Dialog click listener that ignores its constructor argument and does nothing on click.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class CancelDialogListener2 implements DialogInterface.OnClickListener {
    public CancelDialogListener2(IncChangeFragment A) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
