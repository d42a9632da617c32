/*
 * Dialog button listener whose click does nothing beyond the dialog's own handling; the host
 * argument is not kept.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class PlanDismissListener implements DialogInterface.OnClickListener {
    public PlanDismissListener(final BaseModeResponseListener2 host) {
    }
    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
