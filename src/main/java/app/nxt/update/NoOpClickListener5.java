/*
 * Dialog click handler that does nothing and keeps no reference to the ScanBarcodeFragment it is
 * given.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class NoOpClickListener5 implements DialogInterface.OnClickListener {
    public NoOpClickListener5(ScanBarcodeFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
