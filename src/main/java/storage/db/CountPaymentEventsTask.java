/*
 * Reports through the callback whether the payment table holds any rows, passing true for one or
 * more rows and false when it is empty.
 */
package storage.db;

import android.database.DatabaseUtils;

import app.core.Callback;

public final class CountPaymentEventsTask implements Runnable {
    public final DatabaseManager manager;
    public final Callback callback;

    public final void run() {
        DatabaseManager manager = this.manager;
        Callback callback = this.callback;
        // This runs on whichever thread calls run, so the callback fires on that same thread.
        callback.onResult(DatabaseUtils.queryNumEntries(manager.helper.getReadableDatabase(), DatabaseManager.PAYMENTS_TABLE) > 0);
    }

    public CountPaymentEventsTask(DatabaseManager manager, Callback callback) {
        this.manager = manager;
        this.callback = callback;
    }
}
