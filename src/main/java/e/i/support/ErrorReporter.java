package e.i.support;

import android.util.Log;

/**
 * Logs an SDK error under its tag and code.
 */
public final class ErrorReporter {

    public static void report(String tag, String code, String message) {
        // Logged at error level as "code : message", e.g. "E42 : timeout".
        Log.e(tag, code + " : " + message);
    }
}
