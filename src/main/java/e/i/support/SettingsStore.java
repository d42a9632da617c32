package e.i.support;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads, checks and keeps fetched SDK settings (e.g. the otpelf content and its version).
 */
public final class SettingsStore {
    public static final String FILE_NAME = "cf_sdk_settings";

    /**
     * The "content" of a JSON body, or null when the body does not parse or has none.
     */
    public static String parse(String body) {
        try {
            // The null fallback makes a missing "content" key come back as null rather than as an
            // empty string.
            return new JSONObject(body).optString("content", null);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String combine(String first, String second) {
        return first + second;
    }

    /**
     * The content check of a fetched body under its check key: a body with content passes.
     */
    public static boolean isValid(Context context, String key, String body) {
        // Only the presence of content decides: {"content":"x"} passes; a body without content, or
        // one that is not JSON, fails.
        return parse(body) != null;
    }

    public static void savePreference(Context context, String key, String value) {
        // apply writes to disk in the background, but the new value can be read from these
        // preferences at once.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
