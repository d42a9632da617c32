/*
 * Closes the modify confirmation popup and the progress spinner that RenewClickListener left
 * showing beneath it, so no modify request is sent and the packs screen is back.
 */
package app.nxt.update;

import android.app.Dialog;
import android.view.View;

public class ModifyCancelClickListener implements View.OnClickListener {
    public final RenewClickListener parent;
    public final Dialog dialog;

    public ModifyCancelClickListener(RenewClickListener renewClickListener, Dialog dialog) {
        this.parent = renewClickListener;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        this.parent.progressDialog.dismiss();
    }
}
