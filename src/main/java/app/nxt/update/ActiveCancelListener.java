/*
 * Closes the confirm dialog and then renew's progress dialog when cancel is pressed, so the
 * spinner does not stay on screen after the user backs out.
 */
package app.nxt.update;

import android.app.Dialog;
import android.view.View;

public class ActiveCancelListener implements View.OnClickListener {
    public final Dialog dialog;
    public final IncRenewClickListener renew;

    public ActiveCancelListener(IncRenewClickListener renewClickListener, Dialog dialog) {
        this.renew = renewClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.renew.progressDialog.dismiss();
    }
}
