/*
 * Wraps the resolved apps so that logging them records only their package names.
 */
package app.checkout.ui.support;

import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * The UPI apps offered to the checkout page, as logged with WEB_UPI_APPS_LIST_SHOWN.
 */
public class AppListResult {
    public final List<ResolveInfo> apps;

    public AppListResult(List<ResolveInfo> apps) {
        this.apps = apps;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (ResolveInfo app : apps) {
            // A comma goes before every name but the first, so apps "a.b" and "c.d" give
            // "a.b,c.d", and an empty list gives empty text.
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(app.activityInfo.packageName);
        }
        return builder.toString();
    }
}
