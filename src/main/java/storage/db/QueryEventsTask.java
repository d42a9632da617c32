/*
 * Loads up to 20 payment rows, oldest timestamp first, and attaches to each one the user events
 * and exceptions stored under the same token, each list also in ascending timestamp order. The
 * finished PaymentEvent list goes to the callback in one call, on the thread running this task.
 * With no payments the callback receives an empty list. Rows are only read, never removed.
 */
package storage.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.core.Callback;
import reporting.json.ErrorEvent;

public final class QueryEventsTask implements Runnable {
    public final DatabaseManager manager;
    public final Callback callback;

    public final void run() {
        DatabaseManager manager = this.manager;
        Callback callback = this.callback;

        PaymentEvent event;
        SQLiteDatabase readableDatabase = manager.helper.getReadableDatabase();

        String[] columns = null;
        String selection = null;
        String[] selectionArgs = null;
        String orderBy = "timestamp ASC";
        String limit = " 20";

        // Null columns selects every column, which the getColumnIndex lookups below rely on.
        Cursor cursor = readableDatabase.query(DatabaseManager.PAYMENTS_TABLE, columns, selection, selectionArgs, null, null, orderBy, limit);
        ArrayList arrayList = new ArrayList();
        while (cursor.moveToNext()) {
            // The dbEvents argument is null here and is replaced once the events query below
            // finishes.
            event = new PaymentEvent(cursor.getString(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("app_id")), cursor.getString(cursor.getColumnIndex("environment")), cursor.getString(cursor.getColumnIndex("sdk_version")), cursor.getString(cursor.getColumnIndex("source")), cursor.getString(cursor.getColumnIndex("request_id")), cursor.getString(cursor.getColumnIndex("release_version")), cursor.getString(cursor.getColumnIndex("contexts")), cursor.getLong(cursor.getColumnIndex("timestamp")), null);
            String eventsToken = event.token;
            SQLiteDatabase readableDatabase2 = manager.helper.getReadableDatabase();
            Cursor query = readableDatabase2.query(DatabaseManager.EVENTS_TABLE, columns, "_id = ?", new String[]{eventsToken}, null, null, "timestamp ASC");
            // Declared in the events section but used only by the exceptions query.
            String valuesColumn = "exception_values";
            ArrayList arrayList2 = new ArrayList();
            while (query.moveToNext()) {
                // extra_params may be null, and getString then passes null into the DbEvent.
                arrayList2.add(new DbEvent(query.getString(query.getColumnIndex("_id")), query.getString(query.getColumnIndex("name")), query.getString(query.getColumnIndex("network_type")), query.getString(query.getColumnIndex("free_ram")), query.getString(query.getColumnIndex("extra_params")), query.getLong(query.getColumnIndex("timestamp"))));
            }
            query.close();
            event.dbEvents = arrayList2;

            String exceptionsToken = event.token;
            SQLiteDatabase readableDatabase3 = manager.helper.getReadableDatabase();
            Cursor query2 = readableDatabase3.query(DatabaseManager.EXCEPTIONS_TABLE, null, "_id = ?", new String[]{exceptionsToken}, null, null, "timestamp ASC");
            ArrayList arrayList3 = new ArrayList();
            while (query2.moveToNext()) {
                // The argument order follows ErrorEvent's constructor (token, values, level,
                // culprit, timestamp), so the stored JSON array text becomes values again.
                arrayList3.add(new ErrorEvent(query2.getString(query2.getColumnIndex("_id")), query2.getString(query2.getColumnIndex(valuesColumn)), query2.getString(query2.getColumnIndex("exception_level")), query2.getString(query2.getColumnIndex("exception_culprit")), query2.getLong(query2.getColumnIndex("timestamp"))));
            }
            // Each inner cursor is closed before the next payment row, so only the outer cursor
            // stays open across iterations.
            query2.close();
            event.loggedExceptions = arrayList3;
            arrayList.add(event);
        }
        cursor.close();
        // The raw ArrayList holds PaymentEvent objects, and the callback receives it only after
        // the outer cursor is closed.
        callback.onResult(arrayList);
    }

    public QueryEventsTask(DatabaseManager manager, Callback callback) {
        this.manager = manager;
        this.callback = callback;
    }
}
