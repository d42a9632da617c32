/*
 * Dialog button listener whose constructor ignores its argument and whose click does nothing.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class CancelDialogListener3 implements DialogInterface.OnClickListener {

    public CancelDialogListener3(NxtPackResponseHandler owner){

    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

    }
}
