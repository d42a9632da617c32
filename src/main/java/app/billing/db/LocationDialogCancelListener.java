/*
 * Dialog button handler whose click does nothing, leaving Android's default dismissal; the
 * getlocation argument is ignored.
 */
package app.billing.db;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.JavaClass.getlocation;

public class LocationDialogCancelListener implements DialogInterface.OnClickListener {

    @SuppressWarnings("unused")
    public LocationDialogCancelListener(getlocation locationDialogHost) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
