package app.core.common;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;

import app.checkout.ui.CheckoutActivity;

/**
 * Finds the installed apps that can pay the UPI link the checkout page put under "payLink".
 */
public final class AppResolver {

    public static List<ResolveInfo> resolve(CheckoutActivity activity, HashMap<String, String> params) {
        Intent upiIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.get("payLink")));
        // With flags 0, matching activities without CATEGORY_DEFAULT count too; an empty list
        // means no app can open the link.
        return activity.getPackageManager().queryIntentActivities(upiIntent, 0);
    }
}
