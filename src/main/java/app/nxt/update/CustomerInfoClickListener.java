/*
 * Each listener keeps one customer's name and agreement number, captured when its row was made. A
 * click shows a cancelable dialog with that name as the title.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.view.View;

/**
 * A customer name in the renewal report: shows that customer's name and agreement number.
 */
public class CustomerInfoClickListener implements View.OnClickListener {
    public final RenewalReportFragment fragment;
    public final String name;
    public final String agreementNo;

    public CustomerInfoClickListener(RenewalReportFragment fragment, String name, String agreementNo) {
        this.fragment = fragment;
        this.name = name;
        this.agreementNo = agreementNo;
    }

    @Override
    public void onClick(View v) {
        // The "Okay" button has no listener, so pressing it only closes the dialog.
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(name)
                .setMessage("Agreement No : " + agreementNo)
                .setCancelable(true)
                .setPositiveButton("Okay", null)
                .show();
    }
}
