package app.data.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import app.data.store.MapSessionStore;

/**
 * The payment in progress (its order parameters and checkout settings), kept across activity
 * restarts in a SharedPreferences file; load and save copy it between that file and the store.
 */
public class PaymentSession {
    public static final String FILE_NAME = "cf_payment_session";

    public MapSessionStore store = new MapSessionStore();

    public void load(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Every preference comes back as text, and keys already in the store but absent from
            // the file are kept.
            store.values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // The file is cleared first so that keys removed from the store disappear from the file as
        // well.
        editor.clear();
        for (Map.Entry<String, String> entry : store.values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public void clear() {
        // Clears memory only; the file keeps its values until the next save.
        store.values.clear();
    }

    public String getString(String key, String defaultValue) {
        String value = store.values.get(key);
        return value != null ? value : defaultValue;
    }
}
