/*
 * Writes one ErrorEvent as a new USER_EXCEPTION row under its token, then runs an optional
 * completion callback on the same thread.
 */
package storage.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import reporting.json.ErrorEvent;

public final class InsertExceptionTask implements Runnable {
    public final DatabaseManager manager;
    public final ErrorEvent event;

    public final Runnable onComplete;

    public final void run() {
        DatabaseManager manager = this.manager;
        ErrorEvent event = this.event;
        Runnable runnable = this.onComplete;

        SQLiteDatabase writableDatabase = manager.helper.getWritableDatabase();
        String table = DatabaseManager.EXCEPTIONS_TABLE;
        String nullColumnHack = null;
        ContentValues contentValues = new ContentValues();
        // No check for an existing row is made, because this table's _id is not unique, so several
        // exceptions may share one payment token.
        contentValues.put("_id", event.token);
        contentValues.put("exception_level", event.level);
        contentValues.put("exception_culprit", event.culprit);
        contentValues.put("timestamp", Long.valueOf(event.timestamp));
        contentValues.put("exception_values", event.values);
        // SQLiteDatabase.insert reports a failure, such as a null in a NOT NULL column, by
        // returning -1 instead of throwing, so the callback below still runs.
        writableDatabase.insert(table, nullColumnHack, contentValues);

        boolean hasCallback = runnable != null;

        if (hasCallback) {
            runnable.run();
        }
    }

    public InsertExceptionTask(DatabaseManager manager, ErrorEvent event, Runnable runnable) {
        this.manager = manager;
        this.event = event;
        this.onComplete = runnable;
    }
}
