/*
 * Dialog button listener that takes a PackModifyFragment, keeps nothing and does nothing on click.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class OkDialogListener implements DialogInterface.OnClickListener {
    public OkDialogListener(PackModifyFragment owner){
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
