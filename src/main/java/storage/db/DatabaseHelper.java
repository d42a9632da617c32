/*
 * Creates the local SQLite database CFPGCore at schema version 1 with three tables. Payments are
 * keyed by a unique _id, while the event and exception tables repeat _id so that many rows link to
 * one payment.
 */
package storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context, "CFPGCore", null, 1);
    }

    /**
     * Builds the drop statement for a table name; for example, USER_EVENT gives DROP TABLE IF
     * EXISTS USER_EVENT;.
     */
    public final String dropTableSql(String table) {
        return "DROP TABLE IF EXISTS " + table + ";";
    }

    public void onCreate(SQLiteDatabase database) {
        String paymentsTable  = DatabaseManager.PAYMENTS_TABLE;
        String eventsTable = DatabaseManager.EVENTS_TABLE;

        database.execSQL(
                "create table " + paymentsTable + "(_id TEXT PRIMARY KEY, environment TEXT NOT NULL, app_id TEXT NOT NULL, sdk_version TEXT NOT NULL, release_version TEXT NOT NULL, source TEXT NOT NULL, request_id TEXT NOT NULL, contexts TEXT NOT NULL, timestamp INTEGER NOT NULL);");

        // extra_params is the only column in this table that may hold null.
        database.execSQL(
                "create table " + eventsTable + "(_id TEXT NOT NULL, name TEXT NOT NULL, network_type TEXT NOT NULL, free_ram TEXT NOT NULL, extra_params TEXT , timestamp INTEGER NOT NULL);");

        database.execSQL(
                "create table " + DatabaseManager.EXCEPTIONS_TABLE + "(_id TEXT NOT NULL, exception_level TEXT NOT NULL, exception_culprit TEXT NOT NULL, exception_values TEXT NOT NULL, timestamp INTEGER NOT NULL);");
    }

    /**
     * Any version change discards all stored payments, events and exceptions, then rebuilds the
     * empty schema through onCreate.
     */
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL(dropTableSql(DatabaseManager.PAYMENTS_TABLE));
        database.execSQL(dropTableSql(DatabaseManager.EVENTS_TABLE));
        database.execSQL(dropTableSql(DatabaseManager.EXCEPTIONS_TABLE));
        onCreate(database);
    }
}
