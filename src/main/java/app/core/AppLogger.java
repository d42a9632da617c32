/*
 * Lazily creates and returns a shared AppLogger. getInstance is synchronized, so concurrent first
 * calls through it build only one instance.
 */
package app.core;

public final class AppLogger {
    public static AppLogger instance;

    public synchronized static AppLogger getInstance() {
        if (instance == null) {
            instance = new AppLogger();
        }
        return instance;
    }
}
