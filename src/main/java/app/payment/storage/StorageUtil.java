/*
 * Stores flat string and boolean settings in the shared JsonStore and clears them together with a
 * local file. Booleans are kept as the strings "true" or "false", and the readers turn a missing
 * value into "" or false rather than null.
 */
package app.payment.storage;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

/**
 * StorageUtil is a class for storage related methods.
 * Values are kept in the in-memory JsonStore under the "CASH_FREE" prefix.
 */
public class StorageUtil {

    public static void clearSession(Context context) {

        // getInstance rebuilds the map if an earlier clear left it null, so the clear below works
        // on a live map.
        Objects.requireNonNull(JsonStore.getInstance());
        HashMap<String, JSONObject> store = JsonStore.store;
        if (store != null) {
            store.clear();
        }
        // The next getInstance call, which every accessor here makes first, creates a fresh empty
        // map.
        JsonStore.store = null;
        File cfLocalStore = new File(context.getFilesDir().getPath() + "/cf");
        if (cfLocalStore.exists()) {
            // File.delete removes only a regular file or an empty directory.
            cfLocalStore.delete();
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void putString(String keyValue, String value) {
        JsonStore store = JsonStore.getInstance();
        store.setValue(String.format("%s.%s", "CASH_FREE", keyValue), value);
    }


    public static void putBoolean(String keyValue, boolean value) {
        JsonStore store = JsonStore.getInstance();
        store.setValue(String.format("%s.%s", "CASH_FREE", keyValue), String.valueOf(value));
    }

    public static boolean getBoolean(String keyValue) {
        JsonStore store = JsonStore.getInstance();
        try {
            // Boolean.parseBoolean is false for null, "" and anything but a case-insensitive
            // "true", so an unset key reads as false.
            return Boolean.parseBoolean((String) store.getValue(String.format("%s.%s", "CASH_FREE", keyValue)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getString(String keyValue) {
        JsonStore store = JsonStore.getInstance();
        Object value = store.getValue(String.format("%s.%s", "CASH_FREE", keyValue));
        // A blank value such as "  " comes back as "", but a non-blank one is returned untrimmed.
        if (value == null || value.toString().trim().length() == 0) {
            return "";
        } else {
            return (String) value;
        }
    }
}
