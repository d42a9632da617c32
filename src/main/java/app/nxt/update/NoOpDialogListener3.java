/*
 * Click listener for ModifyPacksFragment3's dialog that keeps nothing and does nothing when
 * clicked.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class NoOpDialogListener3 implements DialogInterface.OnClickListener {
    public NoOpDialogListener3(ModifyPacksFragment3 owner) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
