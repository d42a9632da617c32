/*
 * Dialog button handler whose click performs no action beyond the dialog's own dismissal.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class NoOpClickListener4 implements DialogInterface.OnClickListener {
    public NoOpClickListener4(PlanListResponseListener noOpDialogHandler) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
