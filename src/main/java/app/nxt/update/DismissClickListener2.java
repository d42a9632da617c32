/*
 * Dialog button handler whose click performs no action beyond the dialog's own dismissal.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class DismissClickListener2 implements DialogInterface.OnClickListener {
    public DismissClickListener2(NxtPackResponseHandler dismissDialogHandler) {

    }

    @Override
    public void onClick(DialogInterface di, int which) {
    }
}
