/*
 * Collects integration check rows in three parallel static lists: index i of titles, messages and
 * statuses together forms one row, so the lists must grow in step. showResults treats the run as
 * passed only when no status is FALSE, builds the text and shows it in a dialog. Dismissing that
 * dialog goes to PendingDialogDismissListener.instance.
 */
package e.i.support;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;

/**
 * The SDK's integration report: one row (title, message, passed) per check, shown in a dialog;
 * a pending payload is delivered when that dialog is dismissed.
 */
public final class VersionChecker {
    public static final ArrayList<String> titles = new ArrayList<>();
    public static final ArrayList<String> messages = new ArrayList<>();
    public static final ArrayList<Boolean> statuses = new ArrayList<>();
    public static boolean checked;
    public static boolean dismissed;
    public static PendingDelivery pending;

    public static String buildReport(boolean passed) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < titles.size(); i++) {
            // Example: status true, title "Key", message "set" gives the line "[OK] Key: set".
            builder.append(statuses.get(i) ? "[OK] " : "[!] ").append(titles.get(i)).append(": ")
                    .append(messages.get(i)).append('\n');
        }
        builder.append(passed ? "All checks passed" : "Some checks did not pass");
        return builder.toString();
    }

    public static void showReport(Activity activity, String report) {
        new AlertDialog.Builder(activity)
                .setTitle("SDK check")
                .setMessage(report)
                .setOnDismissListener(PendingDialogDismissListener.instance)
                .show();
    }

    public static void showResults(Activity activity) {
        // With no rows recorded, nothing is FALSE, so the report is just "All checks passed".
        showReport(activity, buildReport(!statuses.contains(Boolean.FALSE)));
    }
}
