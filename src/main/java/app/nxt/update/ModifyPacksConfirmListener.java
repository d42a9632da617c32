package app.nxt.update;

import android.content.DialogInterface;

/**
 * OK button of the "Please Try Again...." dialog shown when the base update is refused; it closes
 * the progress dialog so the packs can be submitted again.
 */
public class ModifyPacksConfirmListener implements DialogInterface.OnClickListener {
    public final BaseUpdateResponseListener owner;

    public ModifyPacksConfirmListener(BaseUpdateResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Walks back through the owner links to the IncRenewClickListener that showed the progress
        // dialog. Every link on the way must be set.
        owner.owner.owner.page.owner.confirm.renew.progressDialog.dismiss();
    }
}
