package app.nxt.update;

import android.content.DialogInterface;

/**
 * The "Okay" button of the visit-recorded dialog; it only closes the dialog, and the scan page
 * stays open for the next visit.
 */
public class PlaceholderDialogListener implements DialogInterface.OnClickListener {
    public PlaceholderDialogListener(ScanBarcodeFragment fragment) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
