package app.nxt.update;

import android.content.DialogInterface;

/**
 * The "Okay" button of the change-status reason dialog; it only closes the dialog.
 */
public class IncModifyPacksDialogListener implements DialogInterface.OnClickListener {
    public IncModifyPacksDialogListener(ReasonResponseListener reasonResponseListener) {

    }

    /**
     * Left empty: the dialog dismisses itself after the button click.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
