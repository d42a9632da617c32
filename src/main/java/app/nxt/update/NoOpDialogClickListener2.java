/*
 * Dialog click handler that ignores its ModifyPacksFragment argument and does nothing on click.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class NoOpDialogClickListener2 implements DialogInterface.OnClickListener{

    public NoOpDialogClickListener2(ModifyPacksFragment outer) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
