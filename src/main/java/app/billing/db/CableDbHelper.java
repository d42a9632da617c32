/*
 * Creates the app's local SQLite schema: customers, transactions, several pack tables, areas,
 * agents, set-top boxes, two sync tables and a pack request table. SQLiteOpenHelper calls onCreate
 * or onUpgrade before it hands out the first database handle, then calls onOpen on every open.
 * onUpgrade simply re-runs onCreate. Because every statement is guarded by IF NOT EXISTS, running
 * onCreate again only adds tables that are absent; a table that already exists keeps its old
 * columns and rows.
 */
package app.billing.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CableDbHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper uses name to pick the database file and compares version with the stored
     * version to choose between onCreate and onUpgrade.
     */
    public CableDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // All statements share one try block, so if one throws, the tables after it are not
        // created; the exception is only printed and onCreate returns normally, so
        // SQLiteOpenHelper still records the new version.
        try {
            // Amounts are TEXT, so SQL comparisons and sorts on them go by characters ("100" sorts
            // before "99"); cust_id, cust_id_sort and totalPayableAmount1 are numeric, so ORDER BY
            // on them follows number order. customerId is the key, so a plain insert of an
            // existing id fails.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS CUSTOMER_DATA_TABLE ("
                    + "customerId TEXT PRIMARY KEY, "
                    + "managedCustomerId TEXT, "
                    + "customerName TEXT, "
                    + "aliasName TEXT, "
                    + "address TEXT, "
                    + "area TEXT, "
                    + "city TEXT, "
                    + "phone TEXT, "
                    + "GSTIN TEXT, "
                    + "accountId TEXT, "
                    + "status TEXT, "
                    + "baseBillAmount TEXT, "
                    + "taxBillAmount TEXT, "
                    + "previousPendingAmount TEXT, "
                    + "totalPayableAmount TEXT, "
                    + "amountCollected TEXT, "
                    + "monthId TEXT, "
                    + "lastCollectedAmount TEXT, "
                    + "lastCollectedTime TEXT, "
                    + "stbNumber TEXT, "
                    + "vcNumber TEXT, "
                    + "endDate TEXT"
                    + ",stb_ID Text,user_pref Text,cust_id INTEGER,totalPayableAmount1 REAL,cust_id_sort INTEGER,agreement_no Text);");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS TRANSACTION_DATA_TABLE ("
                    + "transactionId TEXT PRIMARY KEY, "
                    + "customerId TEXT, "
                    + "collectedAmount TEXT, "
                    + "phone TEXT, "
                    + "paymentMode TEXT, "
                    + "collectionTimestamp TEXT, "
                    + "agentID TEXT);");
            // The pack tables share their first six columns. This one adds pkgtype, pkgcode,
            // Channel_Type and SERVICE_TAX but has no status or contract_id, so rows copied
            // between pack tables must fit each target's column set.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS CHANNEL_PACK_DATA_TABLE ("
                    + "packId TEXT PRIMARY KEY, "
                    + "packName TEXT, "
                    + "packType TEXT, "
                    + "packBasePrice TEXT, "
                    + "packTaxPrice TEXT, "
                    + "packTotalPrice TEXT"
                    + ",pkgtype Text,pkgcode Text,Channel_Type Text,SERVICE_TAX Text);");

            // Lookup from areaId to area_name; the id is TEXT, so it is matched as a string.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS AREA_DATA_TABLE ("
                    + "areaId TEXT PRIMARY KEY,"
                    + "area_name TEXT);");

            // Lookup from Agent_Id to Name, keyed the same way as the area table.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS AGENT_DATA_TABLE ("
                    + "Agent_Id TEXT PRIMARY KEY,"
                    + "Name TEXT);");

            // Set-top box records keyed by STB_ID; total is TEXT like the other amounts.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS STB ("
                    + "STB_ID TEXT PRIMARY KEY, "
                    + "STB_NUMBER TEXT, "
                    + "VC_NUMBER TEXT, "
                    + "SERVICE_STATUS TEXT, "
                    + "PRE_START_DATE TEXT, "
                    + "PRE_END_DATE TEXT"
                    + ",total Text);");

            // SYNC and NXT_SYNC have the same shape: an ID key with duration stored as TEXT.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS SYNC ("
                    + "ID TEXT PRIMARY KEY,"
                    + "duration TEXT);");

            // Has status and contract_id but, unlike the temp, STB and next pack tables, no
            // Channel_Type or SERVICE_TAX column.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS ACTIVE_CHANNEL_PACK_DATA_TABLE ("
                    + "packId TEXT PRIMARY KEY, "
                    + "packName TEXT, "
                    + "packType TEXT, "
                    + "packBasePrice TEXT, "
                    + "packTaxPrice TEXT, "
                    + "packTotalPrice TEXT"
                    + ",pkgtype Text,pkgcode Text,status Text,contract_id Text);");

            // Same columns in the same order as STB_PACK_DATA_TABLE and NXT_PACK_DATA_TABLE, so an
            // INSERT ... SELECT * between these three lines up column by column.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS TEMP_ACTIVE_CHANNEL_PACK_DATA_TABLE ("
                    + "packId TEXT PRIMARY KEY, "
                    + "packName TEXT, "
                    + "packType TEXT, "
                    + "packBasePrice TEXT, "
                    + "packTaxPrice TEXT, "
                    + "packTotalPrice TEXT"
                    + ",pkgtype Text,pkgcode Text,Channel_Type Text,status Text,SERVICE_TAX Text,contract_id Text);");

            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS STB_PACK_DATA_TABLE ("
                    + "packId TEXT PRIMARY KEY, "
                    + "packName TEXT, "
                    + "packType TEXT, "
                    + "packBasePrice TEXT, "
                    + "packTaxPrice TEXT, "
                    + "packTotalPrice TEXT, "
                    + "pkgtype TEXT, "
                    + "pkgcode TEXT"
                    + ",Channel_Type Text,status Text,SERVICE_TAX Text,contract_id Text);");

            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS NXT_SYNC ("
                    + "ID TEXT PRIMARY KEY,"
                    + "duration TEXT);");

            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS NXT_PACK_DATA_TABLE ("
                    + "packId TEXT PRIMARY KEY, "
                    + "packName TEXT, "
                    + "packType TEXT, "
                    + "packBasePrice TEXT, "
                    + "packTaxPrice TEXT, "
                    + "packTotalPrice TEXT, "
                    + "pkgtype TEXT, "
                    + "pkgcode TEXT"
                    + ",Channel_Type Text,status Text,SERVICE_TAX Text,contract_id Text);");

            // Every column, the key included, is TEXT, so id, STB_ID and contract_id values are
            // compared as strings.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS NXT_PACK_HIT_TABLE ("
                    + "id TEXT PRIMARY KEY, "
                    + "STB_ID TEXT, "
                    + "SUBS_PLAN_ID TEXT, "
                    + "prod_id TEXT, "
                    + "pack_type TEXT, "
                    + "mode TEXT, "
                    + "agent_id TEXT, "
                    + "contract_id TEXT"
                    + ",cust_num Text,uni_id Text);");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Ignores both version numbers: it drops a table named TEMPLATE if present and re-runs
     * onCreate, which only creates absent tables, so existing tables keep their rows and columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS TEMPLATE");
        onCreate(sqLiteDatabase);
    }

}
