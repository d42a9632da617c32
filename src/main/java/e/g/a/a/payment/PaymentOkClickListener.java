/*
 * On the OK button after a successful payment, resets the stored "remainingBalance" preference to
 * "0", opens the sign-in screen and finishes the payment activity reached through the parent
 * chain.
 */
package e.g.a.a.payment;

import android.content.DialogInterface;
import android.content.Intent;

import app.billing.db.BillingDatabase;

import com.mb.sp.cableguyV2.new_login.signin_activity;

public class PaymentOkClickListener implements DialogInterface.OnClickListener {
    public final PaymentSuccessResponseListener parent;
    public PaymentOkClickListener(final PaymentSuccessResponseListener listener) {
        parent = listener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Written before startActivity and finish, so the zero is stored before the next screen
        // starts.
        BillingDatabase.setPreference(parent.parent.outer, "remainingBalance", "0");
        parent.parent.outer.startActivity(new Intent(parent.parent.outer, signin_activity.class));
        parent.parent.outer.finish();
    }
}
