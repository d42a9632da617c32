/*
 * Dialog button handler that writes "0" as the stored remaining balance, starts MainActivity, and
 * finishes the activity reached through host.owner. The user then lands on the main screen with a
 * cleared balance.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.content.Intent;

import app.billing.db.BillingDatabase;

import com.mb.sp.cableguyV2.MainActivity;

public class BalanceResetClickListener implements DialogInterface.OnClickListener {

    public final PaymentCaptureListener host;

    public BalanceResetClickListener(PaymentCaptureListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BillingDatabase.setPreference(host.owner.activity, "remainingBalance", "0");

        host.owner.activity.startActivity(new Intent(host.owner.activity, MainActivity.class));
        host.owner.activity.finish();
    }
}
