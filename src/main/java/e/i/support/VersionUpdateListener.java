/*
 * Records the result of a version check in VersionChecker's parallel title, message and status
 * lists, then shows the results. Only status 200 counts as an update found. In that case the
 * shared flag is set true and an entry with status false is added.
 */
package e.i.support;

import android.app.Activity;

import kotlin.jvm.internal.Ref;

public final class VersionUpdateListener implements ResultCallback {
    public final Ref.BooleanRef target;
    public final Activity activity;

    @Override
    public final void onResult(Response response) {
        Ref.BooleanRef versionUpdateExists = this.target;
        Activity currentActivity = this.activity;
        boolean updateFound;
        // A null response is treated the same as any non-200 code.
        if (response != null && response.statusCode == 200) {
            updateFound = true;
        } else {
            updateFound = false;
        }

        if (updateFound) {
            versionUpdateExists.element = true;
            VersionChecker.titles.add("Version Upgrade Check");
            VersionChecker.messages.add("A version update was found. Click here to go to docs");
            // Status false marks that an update exists and true that the app is current, kept at
            // the same index as its title and message.
            VersionChecker.statuses.add(false);
        } else {
            // first failed check: show the report once and stop here
            if (!VersionChecker.checked) {
                // The first failed check shows a report built with false and returns, without
                // adding an entry or setting the flag; only later failures add the "latest
                // version" entry.
                VersionChecker.checked = true;
                VersionChecker.showReport(currentActivity, VersionChecker.buildReport(false));
                return;
            }

            versionUpdateExists.element = false;
            VersionChecker.titles.add("Version Upgrade Check");
            VersionChecker.messages.add("Running the latest version");
            VersionChecker.statuses.add(true);
        }

        VersionChecker.showResults(currentActivity);
    }

    public VersionUpdateListener(Ref.BooleanRef target, Activity activity) {
        this.target = target;
        this.activity = activity;
    }
}
