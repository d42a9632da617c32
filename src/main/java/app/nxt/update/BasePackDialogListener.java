package app.nxt.update;

import android.content.DialogInterface;

/**
 * OK button of the "Please Try Again..." dialog shown when the expired box's base update is
 * refused; it closes the progress dialog so the packs can be submitted again.
 */
public class BasePackDialogListener implements DialogInterface.OnClickListener {
    public final BasePackResponseHandler owner;

    public BasePackDialogListener(BasePackResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the renew page's progress dialog is closed here. Nothing is sent again.
        owner.owner.owner.owner.fragment.owner.owner.owner.confirm.renew.progressDialog.dismiss();
    }
}
