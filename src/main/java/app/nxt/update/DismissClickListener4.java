/*
 * Click listener that dismisses the dialog it was given. The outer settings listener passed to the
 * constructor is not kept.
 */
package app.nxt.update;

import android.app.Dialog;
import android.view.View;

import com.mb.sp.cableguyV2.mainPageUI.SettingsFragment;

public class DismissClickListener4 implements View.OnClickListener {
    public final Dialog alertDialog;

    public DismissClickListener4(SettingsFragment.SettingsListener.DialogListener outer, Dialog alertDialog){
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        alertDialog.dismiss();
    }
}
