/*
 * Dialog button handler that asks MainActivity to show its default fragment on click; the
 * getlocation constructor argument is not kept.
 */
package app.billing.db;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.JavaClass.getlocation;
import com.mb.sp.cableguyV2.MainActivity;

public class LocationDialogOkListener implements DialogInterface.OnClickListener {

    @SuppressWarnings("unused")
    public LocationDialogOkListener(getlocation locationDialogHost) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.showDefaultFragment();
    }
}
