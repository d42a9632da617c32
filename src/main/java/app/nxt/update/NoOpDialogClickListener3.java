/*
 * Dialog button handler whose click does nothing and which keeps nothing from the listener it is
 * given.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class NoOpDialogClickListener3 implements DialogInterface.OnClickListener {
    public NoOpDialogClickListener3(OtherPackReportListener dialog) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
