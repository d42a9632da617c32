/*
 * Bundles the open helper with an executor service and names the three tables that the schema and
 * every storage task refer to.
 */
package storage.db;

import android.annotation.SuppressLint;

import java.util.concurrent.ExecutorService;

@SuppressLint("Range")
public final class DatabaseManager {
    public final DatabaseHelper helper;
    public final ExecutorService executor;

    public static final String PAYMENTS_TABLE = "PAYMENT_EVENT";
    public static final String EVENTS_TABLE = "USER_EVENT";
    public static final String EXCEPTIONS_TABLE = "USER_EXCEPTION";
    /**
     * A static slot shared across the process, which the constructor does not assign.
     */
    public static DatabaseManager instance;

    public DatabaseManager(DatabaseHelper helper, ExecutorService executorService) {
        this.helper = helper;
        this.executor = executorService;
    }
}
