package app.billing.core.main.ui;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.intro_package.force_update;
import com.mb.sp.cableguyV2.mainPageUI.HomeFragment;

/**
 * "Update Now" button of the home tab's update dialog: opens the app's store page.
 */
public class UpdateNowClickListener implements DialogInterface.OnClickListener {

    public final HomeFragment fragment;

    public UpdateNowClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // requireActivity throws IllegalStateException when the fragment is no longer attached to
        // an activity.
        force_update.openStorePage(fragment.requireActivity());
    }
}
