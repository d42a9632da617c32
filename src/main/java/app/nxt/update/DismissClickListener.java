/*
 * Closes the stored dialog on any click of the view this listener is set on. Each instance serves
 * one dialog.
 */
package app.nxt.update;

import android.app.Dialog;
import android.view.View;

import com.mb.sp.cableguyV2.mainPageUI.SettingsFragment;

public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    public DismissClickListener(SettingsFragment.MenuClickListener.DialogClickListener handler, Dialog dialog) {
        this.dialog = dialog;
    }
}
