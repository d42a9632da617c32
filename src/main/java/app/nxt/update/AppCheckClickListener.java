/*
 * Dialog button handler that stores "n" under the "app_check" preference through BillingDatabase,
 * using the home fragment's context; the dialog and button index are ignored.
 */
package app.nxt.update;

import android.content.DialogInterface;

import app.billing.db.BillingDatabase;

import com.mb.sp.cableguyV2.mainPageUI.HomeFragment;

public class AppCheckClickListener implements DialogInterface.OnClickListener {

    public final HomeFragment owner;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        BillingDatabase.setPreference(owner.getContext(),"app_check","n");
    }

    public AppCheckClickListener(HomeFragment owner) {
        this.owner = owner;
    }
}
