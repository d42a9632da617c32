/*
 * Dialog button listener whose click does nothing; the HomeFragment given to the constructor is
 * not stored.
 */
package app.nxt.update;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.mainPageUI.HomeFragment;

public class HomeDialogNoOpListener implements DialogInterface.OnClickListener {
    public HomeDialogNoOpListener(HomeFragment homeFragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
