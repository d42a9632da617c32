/*
 * Stores a PaymentEvent as a PAYMENT_EVENT row unless a row with the same token already exists.
 * The event and exception lists it carries are not written here.
 */
package storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class InsertPaymentEventTask implements Runnable {
    public final DatabaseManager manager;
    public final PaymentEvent event;

    public final void run() {
        DatabaseManager manager = this.manager;
        PaymentEvent event = this.event;

        boolean exists;
        SQLiteDatabase writableDatabase = manager.helper.getWritableDatabase();

        String idColumn  = "_id";
        String table = DatabaseManager.PAYMENTS_TABLE;

        String[] columns = new String[]{idColumn};
        String selection =  idColumn+ " = ?";
        String[] selectionArgs = new String[]{event.token};
        String groupBy = null;
        String having = null;
        String orderBy = null;

        // Only the _id column is fetched for this token. The cursor is closed before the insert,
        // and any match keeps the existing row unchanged, so the first write for a token wins.
        Cursor query = writableDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        exists = query.getCount() > 0;
        query.close();
        if (!exists) {
            String insertTable = DatabaseManager.PAYMENTS_TABLE;
            String nullColumnHack = null;
            ContentValues contentValues = new ContentValues();

            // Every column set here except _id is declared NOT NULL, so a null field makes insert
            // return -1 and leaves no row.
            contentValues.put("_id", event.token);
            contentValues.put("app_id", event.appId);
            contentValues.put("environment", event.environment);
            contentValues.put("sdk_version", event.sdkVersion);

            contentValues.put("release_version", event.releaseVersion);
            contentValues.put("source", event.source);
            contentValues.put("request_id", event.requestId);
            contentValues.put("contexts", event.contexts);
            // This timestamp sets the oldest-first order in which QueryEventsTask reads payments
            // back.
            contentValues.put("timestamp", Long.valueOf(event.timestamp));
            writableDatabase.insert(insertTable, nullColumnHack, contentValues);
        }
    }

    public InsertPaymentEventTask(DatabaseManager manager, PaymentEvent event) {
        this.manager = manager;
        this.event = event;
    }
}
