/*
 * Dialog button listener whose click does nothing, so pressing the button only closes the dialog,
 * as AlertDialog buttons do by default.
 */
package app.nxt.update;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.mainPageUI.sub_lco_activity;

public class EmptyDialogClickListener2 implements DialogInterface.OnClickListener {
    public EmptyDialogClickListener2(sub_lco_activity owner) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
