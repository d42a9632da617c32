/*
 * A dialog click listener: the constructor ignores its argument and the click handler does
 * nothing.
 */
package app.nxt.update;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.mainPageUI.sub_lco_activity;

public class OkClickListener implements DialogInterface.OnClickListener {
    public OkClickListener(sub_lco_activity owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
