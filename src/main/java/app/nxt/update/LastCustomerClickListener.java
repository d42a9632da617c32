/*
 * Shows a non-cancelable alert about the last customer inserted for the area, with the message
 * given at construction as its body. The OK button has a null listener, so it only closes the
 * dialog.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.view.View;

public class LastCustomerClickListener implements View.OnClickListener {
    public final AddCustomerFragment parent;
    public final String message;


    public LastCustomerClickListener(AddCustomerFragment nxtWrapper, String visitInfoMessage) {
        this.parent = nxtWrapper;
        this.message = visitInfoMessage;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(parent.getContext())
                .setTitle("Last Inserted Customer for this Area")
                .setCancelable(false)
                .setMessage(message)
                .setNegativeButton("OK", null)
                .show();
    }
}
