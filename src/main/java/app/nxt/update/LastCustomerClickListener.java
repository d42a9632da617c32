package app.nxt.update;

import android.app.AlertDialog;
import android.view.View;

/**
 * Shows the last customer inserted for the area in a dialog that only the OK button can close.
 */
public class LastCustomerClickListener implements View.OnClickListener {
    public final LastCustomerParent parent;
    public final String message;


    public LastCustomerClickListener(LastCustomerParent nxtWrapper, String visitInfoMessage) {
        this.parent = nxtWrapper;
        this.message = visitInfoMessage;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(parent.outer.owner.m())
                .setTitle("Last Inserted Customer for this Area")
                .setCancelable(false)
                .setMessage(message)
                .setNegativeButton("OK", null)
                .show();
    }
}
