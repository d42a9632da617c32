/*
 * Dialog click handler that keeps no reference to its constructor argument and does nothing when
 * clicked.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public NoOpDialogClickListener(PlanListResponseListener owner) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
