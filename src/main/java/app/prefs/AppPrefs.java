package app.prefs;

import app.payment.storage.StorageUtil;

/**
 * The SDK's values for the payment in progress (e.g. "token"), read from its "CASH_FREE" store.
 */
public class AppPrefs {
    public final Storage storage = new Storage();

    /**
     * Returns null when no value is stored under the key.
     */
    public String getString(String key) {
        String value = storage.read(key);
        // A stored empty string is also returned as null, so callers test only for null.
        return value.isEmpty() ? null : value;
    }

    public static class Storage {
        public String read(String key) {
            return StorageUtil.getString(key);
        }
    }

    public static class InstanceHolder {
        public static final AppPrefs instance = new AppPrefs();
    }
}
