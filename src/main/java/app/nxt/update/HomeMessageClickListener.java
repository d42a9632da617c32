package app.nxt.update;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.mainPageUI.HomeFragment;

/**
 * OK button for the home message dialog; the owner is accepted but not kept.
 */
public class HomeMessageClickListener implements DialogInterface.OnClickListener {

    public HomeMessageClickListener(HomeFragment owner){

    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do beyond the dialog's own dismissal.
    }
}
