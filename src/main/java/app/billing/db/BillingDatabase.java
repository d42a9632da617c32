/*
 * Keeps a local SQLite store of customers, channel and STB packs, pack-change hit rows, agents,
 * areas, sync durations and payment transactions, and converts between its rows and org.json
 * objects. openDatabase must run before any other instance method, because every method works
 * through the shared db handle it fills. Insert methods never clear a table themselves, so
 * replacing a table's contents takes a clear call followed by the matching insert, as
 * storeAreasAndAgents does. Customer searches combine an area tab, a free-text filter, a sort
 * column and direction, a payment state and a status rule read from shared preferences under
 * imp_flag. Pack editing moves rows between the catalog, temp, active and STB pack tables,
 * choosing statuses such as ADD, RENEW, NEW, CANCEL and EXPIRED.
 */
package app.billing.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Every instance method except the two channel-pack text searches is synchronized on the instance,
 * so calls through one BillingDatabase object run one at a time. The static preference methods
 * lock on the class instead, so they do not wait for instance methods and instance methods do not
 * wait for them.
 */
public class BillingDatabase {
    /**
     * Writable handle assigned by openDatabase. It is null until then, so any query, insert or
     * transaction started earlier throws NullPointerException. After close() it still points at
     * the closed database until openDatabase runs again.
     */
    public SQLiteDatabase db;
    /**
     * Day-month-year output pattern in the default locale. Each customer update method builds a
     * new instance here before using it, so nothing stored in this field carries over between
     * calls.
     */
    public DateFormat displayDateFormat;
    /**
     * Parses incoming end dates written with a literal T between date and time, milliseconds, and
     * a literal Z. Because the Z is quoted text, it is matched but not treated as a zone, so
     * parsing uses the device's default time zone.
     */
    public DateFormat isoDateFormat;
    /**
     * Source of the database handle; only openDatabase asks it for one, and the constructor is the
     * only place it is assigned.
     */
    public CableDbHelper dbHelper;
    /**
     * Static cache of the preference file last loaded by getPreference. Calls that pass a null
     * context read from it, so at least one call with a real context must come first, or the read
     * fails with NullPointerException.
     */
    public static SharedPreferences sharedPrefs = null;

    //CONSTRUCTOR
    public BillingDatabase(Context context) {

        // Only builds the helper with a fixed file name; no database file is opened or created
        // until openDatabase runs.
        dbHelper = new CableDbHelper(context, "com.mb.sp.cableguy.mobica40.db", null, 40);
    }

    /**
     * Writes one string into the same private preference file that getPreference reads. apply()
     * updates the in-memory copy at once and writes to disk in the background, so a following
     * getPreference sees the new value. Any exception is printed and dropped, so a failed write is
     * never reported to the caller.
     */
    public synchronized static void setPreference(Context context, String key, String value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("com.mb.sp.cableguy40", Context.MODE_PRIVATE).edit();
            editor.putString(key, value); // Saving string
            editor.apply(); // commit changes
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Without a context the previously loaded preferences are read
    public synchronized static String getPreference(Context context, String key) {
        // Reloading on every call with a context refreshes the static cache. With a null context
        // the call throws inside this try and the empty catch swallows it, leaving sharedPrefs at
        // whatever file an earlier call loaded; the customer searches use exactly this
        // null-context path.
        try {
            sharedPrefs = context.getSharedPreferences("com.mb.sp.cableguy40",
                    Context.MODE_PRIVATE);
        } catch (Exception e) {
        }
        // A missing key yields the empty string. If no earlier call ever passed a context,
        // sharedPrefs is still null here and this line throws NullPointerException out to the
        // caller.
        return sharedPrefs.getString(key, "");
    }

    /**
     * Bulk-loads pack rows into NXT_PACK_DATA_TABLE in one transaction with a single precompiled
     * insert reused per element. Every row is stored with status RENEW whatever the input carries.
     * An element missing any of the eleven required keys throws inside the per-row try, is printed
     * and skipped, and the remaining rows still commit; syncStbContractIds later reads contract_id
     * from this table.
     */
    public synchronized void insertNxtPacks(JSONArray nxt_channel) {

        // Twelve columns and twelve placeholders; the bind positions below must keep this column
        // order, with position ten holding the fixed status.
        String INSERT = "INSERT INTO " + "NXT_PACK_DATA_TABLE" + " " + "(packId, packName, packType,packBasePrice, packTaxPrice, packTotalPrice, pkgtype, pkgcode,Channel_Type,status,SERVICE_TAX,contract_id) VALUES (?,?,?,?,?,?,?,?,?,?,?,?);";

        // Compiled once before the loop so each row only rebinds values instead of parsing the SQL
        // again.
        SQLiteStatement stmt = db.compileStatement(INSERT);

        // One transaction around all inserts turns the batch into a single commit instead of one
        // commit per row, which is what keeps large downloads fast.
        db.beginTransaction();
        for (int i = 0; i < nxt_channel.length(); i++) {
            try {
                JSONObject object = nxt_channel.getJSONObject(i);

                // Clearing first means no value from the previous element can remain bound if a
                // position is left unbound for this one.
                stmt.clearBindings();

                stmt.bindString(1, object.getString("packId"));
                stmt.bindString(2, object.getString("packName"));
                stmt.bindString(3, object.getString("packType"));
                stmt.bindString(4, object.getString("packBasePrice"));
                stmt.bindString(5, object.getString("packTaxPrice"));
                stmt.bindString(6, object.getString("packTotalPrice"));
                stmt.bindString(7, object.getString("pkgtype"));
                stmt.bindString(8, object.getString("pkgcode"));
                stmt.bindString(9, object.getString("Channel_Type"));
                stmt.bindString(10, "RENEW");
                stmt.bindString(11, object.getString("SERVICE_TAX"));
                stmt.bindString(12, object.getString("contract_id"));

                // executeInsert returns the new rowid, or -1 when SQLite does not insert the row;
                // the narrowing cast only feeds the log line.
                int rowId = (int) stmt.executeInsert();

                Log.d("Insert of Record " + i + " : ", rowId + " record inserted");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Marked successful unconditionally: elements that failed were already skipped one by one,
        // so whatever did insert is committed.
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Adds one NXT_SYNC row holding the given duration and ID, both as text. updateNxtSync changes
     * the duration by ID, so this insert must already have happened for that update to find a row;
     * getNxtSyncDuration reads the value back.
     */
    public synchronized void insertNxtSync(JSONObject object) {
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("duration", object.getString("duration"));
            values.put("ID", object.getString("ID"));
            // db.insert reports a rejected row by returning -1 rather than throwing, so a
            // duplicate ID, if the schema forbids one, leaves the table unchanged with no
            // exception.
            db.insert("NXT_SYNC", null, values);
            db.setTransactionSuccessful();
            db.endTransaction();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same bulk pattern as insertNxtPacks but into STB_PACK_DATA_TABLE, with the same twelve
     * columns. Every row enters with status RENEW, which expireRenewStbPacks later turns into
     * EXPIRED; both statuses are still listed by getStbPacksNotCancelled. Elements missing a key
     * are skipped individually and the rest commit.
     */
    public synchronized void insertStbPacks(JSONArray packs) {
        String INSERT = "INSERT INTO " + "STB_PACK_DATA_TABLE" + " " + "(packId, packName, packType,packBasePrice, packTaxPrice, packTotalPrice, pkgtype, pkgcode,Channel_Type,status,SERVICE_TAX,contract_id) VALUES (?,?,?,?,?,?,?,?,?,?,?,?);";

        SQLiteStatement stmt = db.compileStatement(INSERT);
        db.beginTransaction();
        for (int i = 0; i < packs.length(); i++) {
            try {
                JSONObject object = packs.getJSONObject(i);

                stmt.clearBindings();

                stmt.bindString(1, object.getString("packId"));
                stmt.bindString(2, object.getString("packName"));
                stmt.bindString(3, object.getString("packType"));
                stmt.bindString(4, object.getString("packBasePrice"));
                stmt.bindString(5, object.getString("packTaxPrice"));
                stmt.bindString(6, object.getString("packTotalPrice"));
                stmt.bindString(7, object.getString("pkgtype"));
                stmt.bindString(8, object.getString("pkgcode"));
                stmt.bindString(9, object.getString("Channel_Type"));
                // Fixed status regardless of input; upsertStbPack and the reset methods are what
                // change it afterwards.
                stmt.bindString(10, "RENEW");
                stmt.bindString(11, object.getString("SERVICE_TAX"));
                stmt.bindString(12, object.getString("contract_id"));


                int rowId = (int) stmt.executeInsert();

                Log.d("Insert of Record " + i + " : ", rowId + " record inserted");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Counterpart of insertNxtSync for the SYNC table; updateSync and getSyncDuration work on the
     * row this creates, matched by ID.
     */
    public synchronized void insertSync(JSONObject object) {
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("duration", object.getString("duration"));
            values.put("ID", object.getString("ID"));
            db.insert("SYNC", null, values);
            db.setTransactionSuccessful();
            db.endTransaction();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads set-top box rows into STB, storing a single total in place of the separate monthly and
     * tax figures. Both are parsed as float and summed, then stored as text; for example monthly
     * 100 and tax 18 give 118.0. The catch handles only JSONException, so a non-numeric monthly or
     * tax value throws NumberFormatException out of the method instead of skipping just that row.
     */
    public synchronized void insertStbs(JSONArray subscriber) {

        String INSERT = "INSERT INTO " + "STB" + " " + "(STB_ID, STB_NUMBER, VC_NUMBER, SERVICE_STATUS, PRE_START_DATE, PRE_END_DATE,total) VALUES (?,?,?,?,?,?,?);";

        SQLiteStatement stmt = db.compileStatement(INSERT);
        db.beginTransaction();
        for (int i = 0; i < subscriber.length(); i++) {
            try {
                JSONObject object = subscriber.getJSONObject(i);
                stmt.clearBindings();
                // Parsing happens before any binding, so a missing or malformed monthly or tax
                // value stops this element before anything is bound for it.
                float m_fees = Float.parseFloat(object.getString("monthly"));
                float taxBillAmount = Float.parseFloat(object.getString("tax"));
                float totalPayable = m_fees + taxBillAmount;
                stmt.bindString(1, object.getString("STB_ID"));
                stmt.bindString(2, object.getString("STB_NUMBER"));
                stmt.bindString(3, object.getString("VC_NUMBER"));
                stmt.bindString(4, object.getString("SERVICE_STATUS"));
                stmt.bindString(5, object.getString("PRE_START_DATE"));
                stmt.bindString(6, object.getString("PRE_END_DATE"));
                // String.valueOf(float) always prints a decimal point, so whole sums get a
                // trailing .0; getStbs later returns this text under the key TOTAL.
                stmt.bindString(7, String.valueOf(totalPayable));

                stmt.executeInsert();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Applies a status change from the server to one customer row matched by customerId. Active
     * customers get their end date converted from the ISO form to day-month-year, or cleared when
     * the server sends the text null; any other status is written as Suspended with the end date
     * cleared. Only status and endDate change, so amounts and contact fields keep their stored
     * values.
     */
    public synchronized void updateCustomerStatus(JSONObject details) {

        db.beginTransaction();
        try {

            ContentValues values = new ContentValues();
            // Both formats are rebuilt here and stored in the shared fields before use; the
            // display format uses the device's default locale.
            displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            isoDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

            // Only the exact, case-sensitive text Active takes this branch; Cancelled or any other
            // value goes to the else branch and is stored as Suspended.
            if (details.getString("status").equals("Active")) {
                try {
                    // A JSON null read through getString arrives as the text null, so that text,
                    // not a Java null, marks a missing end date here.
                    if (!details
                            .getString("endDate")
                            .equals("null")) {
                        // A value that does not match the ISO pattern throws ParseException,
                        // caught just below; the update for this customer is then skipped
                        // entirely, leaving both its previous status and end date in place.
                        Date date = isoDateFormat.parse(details
                                .getString("endDate"));
                        values.put("endDate",
                                displayDateFormat.format(date));

                    } else {
                        values.put("endDate", "");
                    }
                    values.put("status", "Active");
                    db.update(
                            "CUSTOMER_DATA_TABLE",
                            values,
                            "customerId = ?",
                            new String[]{details.getString("customerId")});

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Non-active statuses collapse to Suspended, and the end date is blanked in the
                // same update so both columns change together.
                values.put("status", "Suspended");
                values.put("endDate", "");
                db.update("CUSTOMER_DATA_TABLE", values, "customerId = ?",
                        new String[]{details.getString("customerId")});

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logged whether or not an update actually ran, including after a caught exception.
        Log.e("EndDate", "End Date Updated");

        // Committed even when a JSON or parse error skipped the update; the transaction then
        // simply contains no change.
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Must run before every other instance method. getWritableDatabase opens the file through the
     * helper, creating or upgrading it on first use, so this call can be slow and throws if the
     * database cannot be opened for writing.
     */
    public synchronized void openDatabase() {
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Reads the mode of every base hit-pack row (pack_type B) in uni_id order and keeps
     * overwriting result, so the value returned is the last row's mode; with no base rows it
     * returns the empty string. The value fits the tag parameter of getBaseHitPacksByMode.
     */
    public synchronized String getHitMode() {
        String result = "";
        Cursor cursor = db.rawQuery("select * from NXT_PACK_HIT_TABLE where   pack_type='B' ORDER BY uni_id", null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    // A failing column read is printed and skipped; result then keeps the mode of
                    // the previous row.
                    result = (cursor.getString(cursor.getColumnIndex("mode")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());

        }
        cursor.close();
        return result;
    }

    /**
     * Returns every base hit-pack row (pack_type B) whose mode equals tag, ordered by uni_id, each
     * as a JSON object with the ten keys id, STB_ID, SUBS_PLAN_ID, prod_id, pack_type, mode,
     * agent_id, contract_id, cust_num and uni_id. An empty array means no row matched.
     */
    public synchronized JSONArray getBaseHitPacksByMode(String tag) {
        JSONArray result = new JSONArray();
        // tag is passed as a bound argument rather than spliced into the SQL, so its text never
        // changes the statement's structure.
        Cursor cursor = db.rawQuery("select * from NXT_PACK_HIT_TABLE where pack_type='B' AND   mode=? ORDER BY uni_id", new String[]{tag});
        if (cursor.moveToFirst()) {
            do {
                try {
                    JSONObject object = new JSONObject();
                    object.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    object.put("STB_ID", cursor.getString(cursor.getColumnIndex("STB_ID")));
                    object.put("SUBS_PLAN_ID", cursor.getString(cursor.getColumnIndex("SUBS_PLAN_ID")));
                    object.put("prod_id", cursor.getString(cursor.getColumnIndex("prod_id")));
                    object.put("pack_type", cursor.getString(cursor.getColumnIndex("pack_type")));
                    object.put("mode", cursor.getString(cursor.getColumnIndex("mode")));
                    object.put("agent_id", cursor.getString(cursor.getColumnIndex("agent_id")));
                    object.put("contract_id", cursor.getString(cursor.getColumnIndex("contract_id")));
                    object.put("cust_num", cursor.getString(cursor.getColumnIndex("cust_num")));
                    object.put("uni_id", cursor.getString(cursor.getColumnIndex("uni_id")));

                    // A JSONException on one row drops only that row; the array keeps all the
                    // others in order.
                    result.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());

        }
        cursor.close();
        return result;
    }

    /**
     * Non-base hit packs, meaning any pack_type other than B, for one mode, in uni_id order.
     * getOtherHitPacksForMode runs the identical query and builds identical objects, so the two
     * methods return the same arrays.
     */
    public synchronized JSONArray getOtherHitPacksByMode(String tag) {
        JSONArray result = new JSONArray();
        // The inequality on pack_type also excludes rows whose pack_type is NULL, since a
        // comparison with NULL is never true in SQL.
        Cursor cursor = db.rawQuery("select * from NXT_PACK_HIT_TABLE where   mode=? AND pack_type!='B' ORDER BY uni_id", new String[]{tag});
        if (cursor.moveToFirst()) {
            do {
                try {
                    JSONObject object = new JSONObject();
                    object.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    object.put("STB_ID", cursor.getString(cursor.getColumnIndex("STB_ID")));
                    object.put("SUBS_PLAN_ID", cursor.getString(cursor.getColumnIndex("SUBS_PLAN_ID")));
                    object.put("prod_id", cursor.getString(cursor.getColumnIndex("prod_id")));
                    object.put("pack_type", cursor.getString(cursor.getColumnIndex("pack_type")));
                    object.put("mode", cursor.getString(cursor.getColumnIndex("mode")));
                    object.put("agent_id", cursor.getString(cursor.getColumnIndex("agent_id")));
                    object.put("contract_id", cursor.getString(cursor.getColumnIndex("contract_id")));
                    object.put("cust_num", cursor.getString(cursor.getColumnIndex("cust_num")));
                    object.put("uni_id", cursor.getString(cursor.getColumnIndex("uni_id")));
                    result.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());

        }
        cursor.close();
        return result;

    }

    /**
     * Non-base hit packs whose mode is anything except RENEW, across all modes, in uni_id order.
     * Rows with a NULL mode fall out as well, because the inequality yields NULL rather than true.
     */
    public synchronized JSONArray getNonRenewOtherHitPacks() {
        JSONArray result = new JSONArray();
        Cursor cursor = db.rawQuery("select * from NXT_PACK_HIT_TABLE where   mode!='RENEW' AND pack_type!='B' ORDER BY uni_id", null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    JSONObject object = new JSONObject();
                    object.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    object.put("STB_ID", cursor.getString(cursor.getColumnIndex("STB_ID")));
                    object.put("SUBS_PLAN_ID", cursor.getString(cursor.getColumnIndex("SUBS_PLAN_ID")));
                    object.put("prod_id", cursor.getString(cursor.getColumnIndex("prod_id")));
                    object.put("pack_type", cursor.getString(cursor.getColumnIndex("pack_type")));
                    object.put("mode", cursor.getString(cursor.getColumnIndex("mode")));
                    object.put("agent_id", cursor.getString(cursor.getColumnIndex("agent_id")));
                    object.put("contract_id", cursor.getString(cursor.getColumnIndex("contract_id")));
                    object.put("cust_num", cursor.getString(cursor.getColumnIndex("cust_num")));
                    object.put("uni_id", cursor.getString(cursor.getColumnIndex("uni_id")));
                    result.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());

        }
        cursor.close();
        return result;
    }

    /**
     * All base hit packs regardless of mode, in uni_id order; getHitMode runs the same query but
     * keeps only the last row's mode.
     */
    public synchronized JSONArray getBaseHitPacks() {
        JSONArray result = new JSONArray();
        Cursor cursor = db.rawQuery("select * from NXT_PACK_HIT_TABLE where   pack_type='B' ORDER BY uni_id", null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    JSONObject object = new JSONObject();
                    object.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    object.put("STB_ID", cursor.getString(cursor.getColumnIndex("STB_ID")));
                    object.put("SUBS_PLAN_ID", cursor.getString(cursor.getColumnIndex("SUBS_PLAN_ID")));
                    object.put("prod_id", cursor.getString(cursor.getColumnIndex("prod_id")));
                    object.put("pack_type", cursor.getString(cursor.getColumnIndex("pack_type")));
                    object.put("mode", cursor.getString(cursor.getColumnIndex("mode")));
                    object.put("agent_id", cursor.getString(cursor.getColumnIndex("agent_id")));
                    object.put("contract_id", cursor.getString(cursor.getColumnIndex("contract_id")));
                    object.put("cust_num", cursor.getString(cursor.getColumnIndex("cust_num")));
                    object.put("uni_id", cursor.getString(cursor.getColumnIndex("uni_id")));
                    result.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());

        }
        cursor.close();
        return result;
    }


    /**
     * Same query and same ten keys as getOtherHitPacksByMode; either method serves a mode-specific
     * listing of non-base hit packs.
     */
    public synchronized JSONArray getOtherHitPacksForMode(String tag) {
        JSONArray result = new JSONArray();
        Cursor cursor = db.rawQuery("select * from NXT_PACK_HIT_TABLE where   mode=? AND pack_type!='B' ORDER BY uni_id", new String[]{tag});
        if (cursor.moveToFirst()) {
            do {
                try {
                    JSONObject object = new JSONObject();
                    object.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    object.put("STB_ID", cursor.getString(cursor.getColumnIndex("STB_ID")));
                    object.put("SUBS_PLAN_ID", cursor.getString(cursor.getColumnIndex("SUBS_PLAN_ID")));
                    object.put("prod_id", cursor.getString(cursor.getColumnIndex("prod_id")));
                    object.put("pack_type", cursor.getString(cursor.getColumnIndex("pack_type")));
                    object.put("mode", cursor.getString(cursor.getColumnIndex("mode")));
                    object.put("agent_id", cursor.getString(cursor.getColumnIndex("agent_id")));
                    object.put("contract_id", cursor.getString(cursor.getColumnIndex("contract_id")));
                    object.put("cust_num", cursor.getString(cursor.getColumnIndex("cust_num")));
                    object.put("uni_id", cursor.getString(cursor.getColumnIndex("uni_id")));
                    result.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());

        }
        cursor.close();
        return result;

    }


    /**
     * Mirror of getNonRenewOtherHitPacks that drops mode NEW instead of RENEW. Between them, NEW
     * rows appear only in the other method, RENEW rows only here, and rows with any third mode
     * appear in both.
     */
    public synchronized JSONArray getNonNewOtherHitPacks() {
        JSONArray result = new JSONArray();
        Cursor cursor = db.rawQuery("select * from NXT_PACK_HIT_TABLE where   mode!='NEW' AND pack_type!='B' ORDER BY uni_id", null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    JSONObject object = new JSONObject();
                    object.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    object.put("STB_ID", cursor.getString(cursor.getColumnIndex("STB_ID")));
                    object.put("SUBS_PLAN_ID", cursor.getString(cursor.getColumnIndex("SUBS_PLAN_ID")));
                    object.put("prod_id", cursor.getString(cursor.getColumnIndex("prod_id")));
                    object.put("pack_type", cursor.getString(cursor.getColumnIndex("pack_type")));
                    object.put("mode", cursor.getString(cursor.getColumnIndex("mode")));
                    object.put("agent_id", cursor.getString(cursor.getColumnIndex("agent_id")));
                    object.put("contract_id", cursor.getString(cursor.getColumnIndex("contract_id")));
                    object.put("cust_num", cursor.getString(cursor.getColumnIndex("cust_num")));
                    object.put("uni_id", cursor.getString(cursor.getColumnIndex("uni_id")));
                    result.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());

        }
        cursor.close();
        return result;
    }

    /**
     * Reads all NXT_SYNC rows and keeps only the last duration seen, so with several rows the
     * result depends on the order SQLite returns them in, since no ORDER BY is given. With no rows
     * it returns an empty object without a duration key.
     */
    public synchronized JSONObject getNxtSyncDuration() {

        JSONObject result = new JSONObject();
        Cursor cursor = db.query("NXT_SYNC", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {

            do {
                try {

                    result.put("duration", cursor.getString(cursor.getColumnIndex("duration")));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());

        }
        cursor.close();
        return result;

    }

    /**
     * Same as getNxtSyncDuration but over the SYNC table: last duration read wins, and an empty
     * table gives an empty object.
     */
    public synchronized JSONObject getSyncDuration() {

        JSONObject result = new JSONObject();
        Cursor cursor = db.query("SYNC", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {

            do {
                try {

                    result.put("duration", cursor.getString(cursor.getColumnIndex("duration")));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());

        }
        cursor.close();
        return result;

    }

    /**
     * Looks up catalog rows in CHANNEL_PACK_DATA_TABLE for the packIds carried by the input
     * objects, ordered by packId. The IN list gets one placeholder per element, so three packs
     * produce (?,?,?) with their three ids bound in the same order. A repeated id returns its row
     * once and an id missing from the catalog produces nothing. An element without packId throws
     * before the query runs, so the method returns an empty array.
     */
    public synchronized JSONArray getChannelPacksByIds(JSONArray checkedpacks) {

        JSONArray activePacks = new JSONArray();

        Log.i("input", checkedpacks.toString());

        StringBuilder sb = new StringBuilder();
        // The placeholder text grows in step with packIds, keeping the number of question marks
        // equal to the number of bound arguments.
        sb.append("(");
        ArrayList<String> packIds = new ArrayList<>();

        try {
            for (int i = 0; i < checkedpacks.length(); i++) {
                JSONObject pack = checkedpacks.getJSONObject(i);
                sb.append("?");
                packIds.add(pack.getString("packId"));
                // Comma only between entries: n elements give n question marks and n-1 commas.
                if (i + 1 != checkedpacks.length()) {
                    sb.append(",");
                }
            }

            sb.append(")");

            Log.d("In Active Packs", packIds.toString());

            // An empty input yields IN (), which SQLite accepts as an empty set, so the query
            // matches nothing and the result is empty.
            Cursor c = db.query("CHANNEL_PACK_DATA_TABLE", null, "packId"
                    + " IN " + sb.toString(), packIds.toArray(new String[0]), null, null, "packId", null);

            if (c.moveToFirst()) {
                do {
                    JSONObject object = new JSONObject();
                    object.put("packId", c.getString(c.getColumnIndex("packId")));
                    object.put("packName", c.getString(c.getColumnIndex("packName")));
                    object.put("packType", c.getString(c.getColumnIndex("packType")));
                    object.put("packBasePrice", c.getString(c.getColumnIndex("packBasePrice")));
                    object.put("packTaxPrice", c.getString(c.getColumnIndex("packTaxPrice")));
                    object.put("packTotalPrice", c.getString(c.getColumnIndex("packTotalPrice")));
                    object.put("pkgtype", c.getString(c.getColumnIndex("pkgtype")));
                    object.put("pkgcode", c.getString(c.getColumnIndex("pkgcode")));
                    object.put("Channel_Type", c.getString(c.getColumnIndex("Channel_Type")));
                    object.put("SERVICE_TAX", c.getString(c.getColumnIndex("SERVICE_TAX")));
                    activePacks.put(object);
                    // Logs the whole accumulated array after each row, not just the new object.
                    Log.d("In Active Packs Object", activePacks.toString());
                } while (c.moveToNext());
            }
            c.close();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return activePacks;
    }

    /**
     * Same catalog lookup and ordering as getChannelPacksByIds, but each row is renamed into a
     * subscription-plan vocabulary: packId becomes subs_plan_id, packName pack_name, packType
     * packtype, and the base, tax and total prices become subs_prc, tax_amnt and
     * subs_grnd_tot_prc. Every entry also carries plan_disable_flag set to N.
     */
    public synchronized JSONArray getSubsChannelPacksByIds(JSONArray checkedpacks) {

        JSONArray activePacks = new JSONArray();

        StringBuilder sb = new StringBuilder();
        sb.append("(");
        ArrayList<String> packIds = new ArrayList<>();

        try {
            for (int i = 0; i < checkedpacks.length(); i++) {
                JSONObject pack = checkedpacks.getJSONObject(i);
                sb.append("?");
                packIds.add(pack.getString("packId"));
                if (i + 1 != checkedpacks.length()) {
                    sb.append(",");
                }
            }

            sb.append(")");

            Log.d("In Active Packs", packIds.toString());

            Cursor c = db.query("CHANNEL_PACK_DATA_TABLE", null, "packId"
                    + " IN " + sb.toString(), packIds.toArray(new String[0]), null, null, "packId", null);

            if (c.moveToFirst()) {
                do {
                    JSONObject object = new JSONObject();
                    object.put("subs_plan_id", c.getString(c.getColumnIndex("packId")));
                    object.put("pack_name", c.getString(c.getColumnIndex("packName")));
                    object.put("packtype", c.getString(c.getColumnIndex("packType")));
                    object.put("subs_prc", c.getString(c.getColumnIndex("packBasePrice")));
                    object.put("tax_amnt", c.getString(c.getColumnIndex("packTaxPrice")));
                    object.put("subs_grnd_tot_prc", c.getString(c.getColumnIndex("packTotalPrice")));
                    object.put("pkgcode", c.getString(c.getColumnIndex("pkgcode")));
                    object.put("pkgtype", c.getString(c.getColumnIndex("pkgtype")));
                    object.put("Channel_Type", c.getString(c.getColumnIndex("Channel_Type")));
                    object.put("SERVICE_TAX", c.getString(c.getColumnIndex("SERVICE_TAX")));
                    object.put("plan_disable_flag", "N");
                    activePacks.put(object);

                } while (c.moveToNext());
            }
            c.close();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return activePacks;
    }

    /**
     * Adds up packTotalPrice over the distinct catalog packs named in the input. Because IN
     * matches each catalog row once, a repeated id is not counted twice: ids A, A and B with
     * totals 100 and 50 give 150.0. An empty input, or any element without packId, yields 0.0
     * because the query then never adds anything.
     */
    public synchronized Double sumPackTotalPrice(JSONArray checkpacks) {
        Double result = Double.valueOf(0);
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        ArrayList<String> packIds = new ArrayList<>();

        try {
            for (int i = 0; i < checkpacks.length(); i++) {
                JSONObject pack = checkpacks.getJSONObject(i);
                sb.append("?");
                packIds.add(pack.getString("packId"));
                if (i + 1 != checkpacks.length()) {
                    sb.append(",");
                }
            }

            sb.append(")");

            Log.d("In Active Packs", packIds.toString());

            Cursor c = db.query("CHANNEL_PACK_DATA_TABLE", null, "packId"
                    + " IN " + sb.toString(), packIds.toArray(new String[0]), null, null, "packId", null);

            if (c.moveToFirst()) {
                do {
                    // getDouble reads the stored price as a number, so the sum is formed in double
                    // precision even though prices are stored as text.
                    result = result + (c.getDouble(c.getColumnIndex("packTotalPrice")));

                } while (c.moveToNext());
            }
            c.close();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Finds catalog packs not already chosen, restricted to a set of pack types and a name
     * substring. The packIds of sorted_fProductChoice go into a NOT IN list of placeholders, array
     * is spliced into the SQL verbatim as the type list, and str becomes a %str% LIKE pattern
     * bound last. array must therefore already be a complete parenthesised SQL list, or rawQuery
     * throws a syntax error that the JSONException catch does not handle.
     */
    public JSONArray searchAvailableChannelPacks(JSONArray sorted_fProductChoice, String array, String str) {

        JSONArray activePacks = new JSONArray();

        StringBuilder sb = new StringBuilder("(");
        ArrayList<String> args = new ArrayList<>();
        try {
            Log.i("sabjad", String.valueOf(sorted_fProductChoice));
            Log.i("sabjad", String.valueOf(sorted_fProductChoice.length()));
            for (int i = 0; i < sorted_fProductChoice.length(); i++) {
                JSONObject pack = sorted_fProductChoice.getJSONObject(i);

                sb.append("?");
                args.add(pack.getString("packId"));
                if (i + 1 != sorted_fProductChoice.length()) {
                    sb.append(",");
                }
            }
            // With nothing chosen the list is (), and NOT IN over an empty set is true for every
            // row, so only the type and name conditions then filter the catalog.
            sb.append(")");
            Log.i("search string", String.valueOf(str));
            // Added after all ids so it lines up with the final placeholder in the statement.
            // SQLite's LIKE ignores case for ASCII letters, so a search for news also matches
            // NEWS.
            args.add("%" + str + "%");

            Cursor c = db.rawQuery("select * from CHANNEL_PACK_DATA_TABLE  where packId"
                    + " NOT IN " + sb.toString() + " AND packType IN " + array + " AND  packName like ?", args.toArray(new String[0]));

            // Printing the cursor shows its object identity, not the SQL text or the rows.
            Log.i("sql", String.valueOf(c));
            Log.i("data", String.valueOf(c.moveToFirst()));

            if (c.moveToFirst()) {
                do {
                    JSONObject object = new JSONObject();
                    object.put("packId", c.getString(c.getColumnIndex("packId")));
                    object.put("packName", c.getString(c.getColumnIndex("packName")));
                    object.put("packType", c.getString(c.getColumnIndex("packType")));
                    object.put("packBasePrice", c.getString(c.getColumnIndex("packBasePrice")));
                    object.put("packTaxPrice", c.getString(c.getColumnIndex("packTaxPrice")));
                    object.put("pkgtype", c.getString(c.getColumnIndex("pkgtype")));
                    object.put("pkgcode", c.getString(c.getColumnIndex("pkgcode")));
                    object.put("packTotalPrice", c.getString(c.getColumnIndex("packTotalPrice")));
                    object.put("Channel_Type", c.getString(c.getColumnIndex("Channel_Type")));
                    object.put("SERVICE_TAX", c.getString(c.getColumnIndex("SERVICE_TAX")));

                    activePacks.put(object);

                    Log.i("json", String.valueOf(activePacks));

                } while (c.moveToNext());
            }
            c.close();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return activePacks;
    }

    /**
     * Variant of searchAvailableChannelPacks whose text match also looks at pkgcode. The same
     * %str% pattern is bound twice after the excluded ids, first for packName and then for
     * pkgcode. array is again spliced into the statement verbatim and must be a complete
     * parenthesised SQL list of pack types.
     */
    public JSONArray searchChannelPacksByNameOrCode(JSONArray activepacks, String array, String str) {

        JSONArray activePacks = new JSONArray();

        StringBuilder sb = new StringBuilder("(");
        ArrayList<String> args = new ArrayList<>();
        try {
            Log.i("sabjad", String.valueOf(activepacks));
            Log.i("sabjad", String.valueOf(activepacks.length()));
            for (int i = 0; i < activepacks.length(); i++) {
                JSONObject pack = activepacks.getJSONObject(i);

                sb.append("?");
                args.add(pack.getString("packId"));
                if (i + 1 != activepacks.length()) {
                    sb.append(",");
                }
            }
            sb.append(")");
            Log.i("search string", String.valueOf(str));
            // Two copies because the statement ends with two placeholders, name first and code
            // second; the argument list must keep that order.
            args.add("%" + str + "%");
            args.add("%" + str + "%");

            Cursor c = db.rawQuery("select * from CHANNEL_PACK_DATA_TABLE  where packId"
                    + " NOT IN " + sb.toString() + " AND packType IN " + array + " AND  packName like ?"
                    + " OR pkgcode like ?", args.toArray(new String[0]));

            Log.i("sql", String.valueOf(c));
            Log.i("data", String.valueOf(c.moveToFirst()));
            if (c.moveToFirst()) {
                do {
                    JSONObject object = new JSONObject();
                    object.put("packId", c.getString(c.getColumnIndex("packId")));
                    object.put("packName", c.getString(c.getColumnIndex("packName")));
                    object.put("packType", c.getString(c.getColumnIndex("packType")));
                    object.put("packBasePrice", c.getString(c.getColumnIndex("packBasePrice")));
                    object.put("packTaxPrice", c.getString(c.getColumnIndex("packTaxPrice")));
                    object.put("pkgtype", c.getString(c.getColumnIndex("pkgtype")));
                    object.put("pkgcode", c.getString(c.getColumnIndex("pkgcode")));
                    object.put("packTotalPrice", c.getString(c.getColumnIndex("packTotalPrice")));
                    object.put("Channel_Type", c.getString(c.getColumnIndex("Channel_Type")));
                    object.put("SERVICE_TAX", c.getString(c.getColumnIndex("SERVICE_TAX")));
                    activePacks.put(object);
                    Log.i("json", String.valueOf(activePacks));

                } while (c.moveToNext());
            }
            c.close();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return activePacks;
    }

    /**
     * Builds the area tab list: a fixed All Areas entry first, then each distinct area from the
     * customer table in ascending order. The leading entry is the same text that searchCustomers
     * and its sorted variants test for, ignoring case, to mean no area restriction. A group of
     * customers with no area contributes a null entry to the list.
     */
    public synchronized ArrayList<String> getAreas() {
        ArrayList<String> areaName = new ArrayList<>();
        areaName.add("All Areas");
        // distinct plus GROUP BY on area collapses duplicates, so each area name appears once
        // however many customers share it.
        Cursor cursor = db.query(true, "CUSTOMER_DATA_TABLE", new String[]{"area"}, null, null, "area", null, "area", null);
        if (cursor.moveToFirst()) {

            do {
                areaName.add(cursor.getString(cursor.getColumnIndex("area")));
            } while (cursor.moveToNext());

        }
        cursor.close();
        return areaName;
    }

    /**
     * Returns customer rows as JSON, chosen by an area tab and a free-text filter and ordered by
     * the column expression in type, which goes into ORDER BY verbatim; a null type leaves the
     * order unspecified. A non-empty filter is wrapped as %filter% and matched with LIKE against
     * the managed id, phone, name, STB number and VC number. Each object carries twenty-four
     * customer columns.
     */
    public synchronized JSONArray searchCustomers(String tabSelectedFilter, String filter, String type) {
        JSONArray customers = new JSONArray();
        Cursor c;
        // Branch table for tab T and filter F, tested in this order: All Areas with empty F lists
        // everyone; All Areas with F matches F anywhere; any other non-empty T with F adds area =
        // T; empty F with T not All Areas lists area = T only; the last case, empty T with
        // non-empty F, runs the F match restricted to area equal to the empty string. For example
        // T empty and F 98 returns only customers with an empty area whose fields contain 98.
        if (tabSelectedFilter.equalsIgnoreCase("All Areas") && filter.isEmpty()) {
            //EMPTY FILTER AND TAB
            c = db.query("CUSTOMER_DATA_TABLE", null, null, null, null, null, type, null);
        } else if (tabSelectedFilter.equalsIgnoreCase("All Areas") && !filter.isEmpty()) {
            //EMPTY TAB AND CUSTOM FILTER
            c = db.query("CUSTOMER_DATA_TABLE", null, "managedCustomerId LIKE ? OR phone LIKE ? "
                            + "OR customerName LIKE ? OR stbNumber LIKE ? OR vcNumber LIKE ?",
                    new String[]{"%" + filter + "%", "%" + filter + "%", "%" + filter + "%",
                            "%" + filter + "%", "%" + filter + "%"},
                    null, null, type, null);
        } else if (!tabSelectedFilter.isEmpty() && !filter.isEmpty()) {
            //TAB AND FILTER BOTH
            c = db.query("CUSTOMER_DATA_TABLE", null,
                    "(managedCustomerId LIKE ? OR phone LIKE ? "
                            + "OR customerName LIKE ? OR stbNumber LIKE ? OR vcNumber LIKE ?) AND area = ?",
                    new String[]{"%" + filter + "%", "%" + filter + "%", "%" + filter + "%",
                            "%" + filter + "%", "%" + filter + "%", tabSelectedFilter},
                    null, null, type, null);

        } else if (filter.isEmpty()) {
            //TAB ONLY
            c = db.query("CUSTOMER_DATA_TABLE", null, "area = ?", new String[]{tabSelectedFilter}, null, null, type, null);

        } else {

            //EMPTY TAB WITH FILTER
            c = db.query("CUSTOMER_DATA_TABLE", null, " (managedCustomerId LIKE ? OR phone LIKE ? "
                            + "OR customerName LIKE ? OR stbNumber LIKE ? OR vcNumber LIKE ?) AND area = ?",
                    new String[]{"%" + filter + "%", "%" + filter + "%", "%" + filter + "%",
                            "%" + filter + "%", "%" + filter + "%", tabSelectedFilter}, null, null, type, null);
        }


        // Rows are copied in cursor order, so the ORDER BY above carries through to the array.
        if (c.moveToFirst()) {

            do {
                try {
                    JSONObject object = new JSONObject();
                    object.put("customerId", c.getString(c.getColumnIndex("customerId")));
                    object.put("managedCustomerId", c.getString(c.getColumnIndex("managedCustomerId")));
                    object.put("customerName", c.getString(c.getColumnIndex("customerName")));
                    object.put("aliasName", c.getString(c.getColumnIndex("aliasName")));
                    object.put("address", c.getString(c.getColumnIndex("address")));
                    object.put("area", c.getString(c.getColumnIndex("area")));
                    object.put("city", c.getString(c.getColumnIndex("city")));
                    object.put("phone", c.getString(c.getColumnIndex("phone")));
                    object.put("GSTIN", c.getString(c.getColumnIndex("GSTIN")));
                    object.put("accountId", c.getString(c.getColumnIndex("accountId")));
                    object.put("status", c.getString(c.getColumnIndex("status")));
                    object.put("baseBillAmount", c.getString(c.getColumnIndex("baseBillAmount")));
                    object.put("taxBillAmount", c.getString(c.getColumnIndex("taxBillAmount")));
                    object.put("previousPendingAmount", c.getString(c.getColumnIndex("previousPendingAmount")));
                    object.put("totalPayableAmount", c.getString(c.getColumnIndex("totalPayableAmount")));
                    object.put("amountCollected", c.getString(c.getColumnIndex("amountCollected")));
                    object.put("monthId", c.getString(c.getColumnIndex("monthId")));
                    object.put("lastCollectedAmount", c.getString(c.getColumnIndex("lastCollectedAmount")));
                    object.put("lastCollectedTime", c.getString(c.getColumnIndex("lastCollectedTime")));
                    object.put("stbNumber", c.getString(c.getColumnIndex("stbNumber")));
                    object.put("vcNumber", c.getString(c.getColumnIndex("vcNumber")));
                    object.put("endDate", c.getString(c.getColumnIndex("endDate")));
                    object.put("user_pref", c.getString(c.getColumnIndex("user_pref")));
                    object.put("agreement_no", c.getString(c.getColumnIndex("agreement_no")));
                    customers.put(object);
                } catch (Exception e) {
                    // A JSON or column error on one customer drops just that customer and the loop
                    // moves on to the next row.
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }
        c.close();
        return customers;
    }


    /**
     * Like searchCustomers but matching seven columns (user_pref and address added), with an
     * explicit sort direction and two extra row filters applied in Java after the query: a payment
     * state and the imp_flag preference. The area and text branches follow the same table as
     * searchCustomers. Output objects also carry low_name.
     */
    public synchronized JSONArray searchCustomersSorted(String tabSelectedFilter, String filter, String type, String payment_state, String mySort) {

        JSONArray customers = new JSONArray();
        Cursor c;
        // Case-sensitive: only the exact text ASC sorts ascending, and any other value, including
        // asc in lower case, takes the descending branches. type is joined with the direction, so
        // a type of area gives ORDER BY area ASC.
        if (mySort.equals("ASC")) {
            if (tabSelectedFilter.equalsIgnoreCase("All Areas") && filter.isEmpty()) {
                //EMPTY FILTER AND TAB
                c = db.query("CUSTOMER_DATA_TABLE", null, null, null, null, null, type + " ASC", null);
            } else if (tabSelectedFilter.equalsIgnoreCase("All Areas") && !filter.isEmpty()) {
                //EMPTY TAB AND CUSTOM FILTER
                c = db.query("CUSTOMER_DATA_TABLE", null, "managedCustomerId LIKE ? OR phone LIKE ? "
                                + "OR customerName LIKE ? OR stbNumber LIKE ? OR vcNumber LIKE ? "
                                + "OR user_pref LIKE ? OR address LIKE ?",
                        new String[]{"%" + filter + "%", "%" + filter + "%", "%" + filter + "%",
                                "%" + filter + "%", "%" + filter + "%", "%" + filter + "%", "%" + filter + "%"},
                        null, null, type + " ASC", null);
            } else if (!tabSelectedFilter.isEmpty() && !filter.isEmpty()) {
                //TAB AND FILTER BOTH
                c = db.query("CUSTOMER_DATA_TABLE", null,
                        "(managedCustomerId LIKE ? OR phone LIKE ? "
                                + "OR customerName LIKE ? OR stbNumber LIKE ? "
                                + "OR user_pref LIKE ? OR address LIKE ? "
                                + "OR vcNumber LIKE ?) AND area = ?",
                        new String[]{"%" + filter + "%", "%" + filter + "%", "%" + filter + "%",
                                "%" + filter + "%", "%" + filter + "%", "%" + filter + "%",
                                "%" + filter + "%", tabSelectedFilter},
                        null, null, type + " ASC", null);
            } else if (filter.isEmpty()) {
                //TAB ONLY
                c = db.query("CUSTOMER_DATA_TABLE", null, "area = ?", new String[]{tabSelectedFilter}, null, null, type + " ASC", null);
            } else {
                //EMPTY TAB WITH FILTER
                c = db.query("CUSTOMER_DATA_TABLE", null, " (managedCustomerId LIKE ? OR phone LIKE ? "
                                + "OR customerName LIKE ? OR stbNumber LIKE ? "
                                + " OR user_pref LIKE ? OR address LIKE ? "
                                + "OR vcNumber LIKE ?) AND area = ?",
                        new String[]{"%" + filter + "%", "%" + filter + "%", "%" + filter + "%",
                                "%" + filter + "%", "%" + filter + "%", "%" + filter + "%", "%" + filter + "%", tabSelectedFilter},
                        null, null, type + " ASC", null);
            }
        } else {
            // The five descending branches repeat the ascending ones, with DESC appended to type
            // instead of ASC.
            if (tabSelectedFilter.equalsIgnoreCase("All Areas") && filter.isEmpty()) {
                //EMPTY FILTER AND TAB
                c = db.query("CUSTOMER_DATA_TABLE", null, null, null, null, null, type + " DESC", null);
            } else if (tabSelectedFilter.equalsIgnoreCase("All Areas") && !filter.isEmpty()) {
                //EMPTY TAB AND CUSTOM FILTER
                c = db.query("CUSTOMER_DATA_TABLE", null, "managedCustomerId LIKE ? OR phone LIKE ? "
                                + "OR customerName LIKE ? OR stbNumber LIKE ? OR vcNumber LIKE ? "
                                + "OR user_pref LIKE ? OR address LIKE ?",
                        new String[]{"%" + filter + "%", "%" + filter + "%", "%" + filter + "%",
                                "%" + filter + "%", "%" + filter + "%", "%" + filter + "%", "%" + filter + "%"},
                        null, null, type + " DESC", null);
            } else if (!tabSelectedFilter.isEmpty() && !filter.isEmpty()) {
                //TAB AND FILTER BOTH
                c = db.query("CUSTOMER_DATA_TABLE", null,
                        "(managedCustomerId LIKE ? OR phone LIKE ? "
                                + "OR customerName LIKE ? OR stbNumber LIKE ? "
                                + "OR user_pref LIKE ? OR address LIKE ? "
                                + "OR vcNumber LIKE ?) AND area = ?",
                        new String[]{"%" + filter + "%", "%" + filter + "%", "%" + filter + "%",
                                "%" + filter + "%", "%" + filter + "%", "%" + filter + "%",
                                "%" + filter + "%", tabSelectedFilter},
                        null, null, type + " DESC", null);
            } else if (filter.isEmpty()) {
                //TAB ONLY
                c = db.query("CUSTOMER_DATA_TABLE", null, "area = ?", new String[]{tabSelectedFilter}, null, null, type + " DESC", null);
            } else {
                //EMPTY TAB WITH FILTER
                c = db.query("CUSTOMER_DATA_TABLE", null, " (managedCustomerId LIKE ? OR phone LIKE ? "
                                + "OR customerName LIKE ? OR stbNumber LIKE ? "
                                + " OR user_pref LIKE ? OR address LIKE ? "
                                + "OR vcNumber LIKE ?) AND area = ?",
                        new String[]{"%" + filter + "%", "%" + filter + "%", "%" + filter + "%",
                                "%" + filter + "%", "%" + filter + "%", "%" + filter + "%", "%" + filter + "%", tabSelectedFilter},
                        null, null, type + " DESC", null);
            }
        }

        // Rows pass through in cursor order, so the SQL sort carries over to the array for every
        // row that survives the Java filters.
        if (c.moveToFirst()) {

            do {
                try {
                    // The imp_flag preference is read again for every row through the null-context
                    // path, so it relies on getPreference having been called with a context
                    // earlier. Without that, the NullPointerException is caught by this row's
                    // handler and every row is dropped, giving an empty result.
                    JSONObject object = new JSONObject();

                    // imp_flag decides which customer statuses are listed
                    String im_flag = getPreference(null, "imp_flag");

                    // payment_state all applies only the imp_flag rule below. unpaid and paid
                    // ignore imp_flag and instead test the payable total. Any other payment_state
                    // value matches none of the three tests, so nothing is added and the result is
                    // empty.
                    if (payment_state.equals("all")) {
                        if (im_flag.equals("A")) {
                            // imp_flag A keeps only customers whose status is exactly Active.
                            if (c.getString(c.getColumnIndex("status")).equals("Active")) {
                                object.put("customerId", c.getString(c.getColumnIndex("customerId")));
                                object.put("managedCustomerId", c.getString(c.getColumnIndex("managedCustomerId")));
                                object.put("customerName", c.getString(c.getColumnIndex("customerName")));
                                object.put("aliasName", c.getString(c.getColumnIndex("aliasName")));
                                object.put("address", c.getString(c.getColumnIndex("address")));
                                object.put("area", c.getString(c.getColumnIndex("area")));
                                object.put("city", c.getString(c.getColumnIndex("city")));
                                object.put("phone", c.getString(c.getColumnIndex("phone")));
                                object.put("GSTIN", c.getString(c.getColumnIndex("GSTIN")));
                                object.put("accountId", c.getString(c.getColumnIndex("accountId")));
                                object.put("status", c.getString(c.getColumnIndex("status")));
                                object.put("baseBillAmount", c.getString(c.getColumnIndex("baseBillAmount")));
                                object.put("taxBillAmount", c.getString(c.getColumnIndex("taxBillAmount")));
                                object.put("previousPendingAmount", c.getString(c.getColumnIndex("previousPendingAmount")));
                                object.put("totalPayableAmount", c.getString(c.getColumnIndex("totalPayableAmount")));
                                object.put("amountCollected", c.getString(c.getColumnIndex("amountCollected")));
                                object.put("monthId", c.getString(c.getColumnIndex("monthId")));
                                object.put("lastCollectedAmount", c.getString(c.getColumnIndex("lastCollectedAmount")));
                                object.put("lastCollectedTime", c.getString(c.getColumnIndex("lastCollectedTime")));
                                object.put("stbNumber", c.getString(c.getColumnIndex("stbNumber")));
                                object.put("vcNumber", c.getString(c.getColumnIndex("vcNumber")));
                                object.put("endDate", c.getString(c.getColumnIndex("endDate")));
                                object.put("user_pref", c.getString(c.getColumnIndex("user_pref")));
                                // low_name repeats customerName under a second key; it holds the
                                // same text, not a lower-cased copy.
                                object.put("low_name", c.getString(c.getColumnIndex("customerName")));
                                object.put("agreement_no", c.getString(c.getColumnIndex("agreement_no")));

                                customers.put(object);
                            }
                        } else if (im_flag.equals("AS") || im_flag.equals("SA")) {
                            // AS and SA are treated alike: Active or Suspended customers pass, and
                            // Cancelled ones and any other status are left out.
                            if (c.getString(c.getColumnIndex("status")).equals("Active") ||
                                    c.getString(c.getColumnIndex("status")).equals("Suspended")) {
                                object.put("customerId", c.getString(c.getColumnIndex("customerId")));
                                object.put("managedCustomerId", c.getString(c.getColumnIndex("managedCustomerId")));
                                object.put("customerName", c.getString(c.getColumnIndex("customerName")));
                                object.put("aliasName", c.getString(c.getColumnIndex("aliasName")));
                                object.put("address", c.getString(c.getColumnIndex("address")));
                                object.put("area", c.getString(c.getColumnIndex("area")));
                                object.put("city", c.getString(c.getColumnIndex("city")));
                                object.put("phone", c.getString(c.getColumnIndex("phone")));
                                object.put("GSTIN", c.getString(c.getColumnIndex("GSTIN")));
                                object.put("accountId", c.getString(c.getColumnIndex("accountId")));
                                object.put("status", c.getString(c.getColumnIndex("status")));
                                object.put("baseBillAmount", c.getString(c.getColumnIndex("baseBillAmount")));
                                object.put("taxBillAmount", c.getString(c.getColumnIndex("taxBillAmount")));
                                object.put("previousPendingAmount", c.getString(c.getColumnIndex("previousPendingAmount")));
                                object.put("totalPayableAmount", c.getString(c.getColumnIndex("totalPayableAmount")));
                                object.put("amountCollected", c.getString(c.getColumnIndex("amountCollected")));
                                object.put("monthId", c.getString(c.getColumnIndex("monthId")));
                                object.put("lastCollectedAmount", c.getString(c.getColumnIndex("lastCollectedAmount")));
                                object.put("lastCollectedTime", c.getString(c.getColumnIndex("lastCollectedTime")));
                                object.put("stbNumber", c.getString(c.getColumnIndex("stbNumber")));
                                object.put("vcNumber", c.getString(c.getColumnIndex("vcNumber")));
                                object.put("endDate", c.getString(c.getColumnIndex("endDate")));
                                object.put("user_pref", c.getString(c.getColumnIndex("user_pref")));
                                object.put("low_name", c.getString(c.getColumnIndex("customerName")));
                                object.put("agreement_no", c.getString(c.getColumnIndex("agreement_no")));

                                customers.put(object);
                            }
                        } else if (im_flag.equals("AC") || im_flag.equals("CA")) {
                            // AC or CA: Active or Cancelled customers pass, and Suspended ones are
                            // left out.
                            if (c.getString(c.getColumnIndex("status")).equals("Active") ||
                                    c.getString(c.getColumnIndex("status")).equals("Cancelled")) {
                                object.put("customerId", c.getString(c.getColumnIndex("customerId")));
                                object.put("managedCustomerId", c.getString(c.getColumnIndex("managedCustomerId")));
                                object.put("customerName", c.getString(c.getColumnIndex("customerName")));
                                object.put("aliasName", c.getString(c.getColumnIndex("aliasName")));
                                object.put("address", c.getString(c.getColumnIndex("address")));
                                object.put("area", c.getString(c.getColumnIndex("area")));
                                object.put("city", c.getString(c.getColumnIndex("city")));
                                object.put("phone", c.getString(c.getColumnIndex("phone")));
                                object.put("GSTIN", c.getString(c.getColumnIndex("GSTIN")));
                                object.put("accountId", c.getString(c.getColumnIndex("accountId")));
                                object.put("status", c.getString(c.getColumnIndex("status")));
                                object.put("baseBillAmount", c.getString(c.getColumnIndex("baseBillAmount")));
                                object.put("taxBillAmount", c.getString(c.getColumnIndex("taxBillAmount")));
                                object.put("previousPendingAmount", c.getString(c.getColumnIndex("previousPendingAmount")));
                                object.put("totalPayableAmount", c.getString(c.getColumnIndex("totalPayableAmount")));
                                object.put("amountCollected", c.getString(c.getColumnIndex("amountCollected")));
                                object.put("monthId", c.getString(c.getColumnIndex("monthId")));
                                object.put("lastCollectedAmount", c.getString(c.getColumnIndex("lastCollectedAmount")));
                                object.put("lastCollectedTime", c.getString(c.getColumnIndex("lastCollectedTime")));
                                object.put("stbNumber", c.getString(c.getColumnIndex("stbNumber")));
                                object.put("vcNumber", c.getString(c.getColumnIndex("vcNumber")));
                                object.put("endDate", c.getString(c.getColumnIndex("endDate")));
                                object.put("user_pref", c.getString(c.getColumnIndex("user_pref")));
                                object.put("low_name", c.getString(c.getColumnIndex("customerName")));
                                object.put("agreement_no", c.getString(c.getColumnIndex("agreement_no")));

                                customers.put(object);
                            }
                        } else if (im_flag.equals("SC") || im_flag.equals("CS")) {
                            // SC or CS: only Suspended or Cancelled customers pass, so Active ones
                            // are hidden under this flag.
                            if (c.getString(c.getColumnIndex("status")).equals("Suspended")
                                    || c.getString(c.getColumnIndex("status")).equals("Cancelled")) {
                                object.put("customerId", c.getString(c.getColumnIndex("customerId")));
                                object.put("managedCustomerId", c.getString(c.getColumnIndex("managedCustomerId")));
                                object.put("customerName", c.getString(c.getColumnIndex("customerName")));
                                object.put("aliasName", c.getString(c.getColumnIndex("aliasName")));
                                object.put("address", c.getString(c.getColumnIndex("address")));
                                object.put("area", c.getString(c.getColumnIndex("area")));
                                object.put("city", c.getString(c.getColumnIndex("city")));
                                object.put("phone", c.getString(c.getColumnIndex("phone")));
                                object.put("GSTIN", c.getString(c.getColumnIndex("GSTIN")));
                                object.put("accountId", c.getString(c.getColumnIndex("accountId")));
                                object.put("status", c.getString(c.getColumnIndex("status")));
                                object.put("baseBillAmount", c.getString(c.getColumnIndex("baseBillAmount")));
                                object.put("taxBillAmount", c.getString(c.getColumnIndex("taxBillAmount")));
                                object.put("previousPendingAmount", c.getString(c.getColumnIndex("previousPendingAmount")));
                                object.put("totalPayableAmount", c.getString(c.getColumnIndex("totalPayableAmount")));
                                object.put("amountCollected", c.getString(c.getColumnIndex("amountCollected")));
                                object.put("monthId", c.getString(c.getColumnIndex("monthId")));
                                object.put("lastCollectedAmount", c.getString(c.getColumnIndex("lastCollectedAmount")));
                                object.put("lastCollectedTime", c.getString(c.getColumnIndex("lastCollectedTime")));
                                object.put("stbNumber", c.getString(c.getColumnIndex("stbNumber")));
                                object.put("vcNumber", c.getString(c.getColumnIndex("vcNumber")));
                                object.put("endDate", c.getString(c.getColumnIndex("endDate")));
                                object.put("user_pref", c.getString(c.getColumnIndex("user_pref")));
                                object.put("low_name", c.getString(c.getColumnIndex("customerName")));
                                object.put("agreement_no", c.getString(c.getColumnIndex("agreement_no")));

                                customers.put(object);
                            }
                        } else {
                            // Any other imp_flag value, including a missing preference, lists
                            // customers of every status without checking the status column.
                            object.put("customerId", c.getString(c.getColumnIndex("customerId")));
                            object.put("managedCustomerId", c.getString(c.getColumnIndex("managedCustomerId")));
                            object.put("customerName", c.getString(c.getColumnIndex("customerName")));
                            object.put("aliasName", c.getString(c.getColumnIndex("aliasName")));
                            object.put("address", c.getString(c.getColumnIndex("address")));
                            object.put("area", c.getString(c.getColumnIndex("area")));
                            object.put("city", c.getString(c.getColumnIndex("city")));
                            object.put("phone", c.getString(c.getColumnIndex("phone")));
                            object.put("GSTIN", c.getString(c.getColumnIndex("GSTIN")));
                            object.put("accountId", c.getString(c.getColumnIndex("accountId")));
                            object.put("status", c.getString(c.getColumnIndex("status")));
                            object.put("baseBillAmount", c.getString(c.getColumnIndex("baseBillAmount")));
                            object.put("taxBillAmount", c.getString(c.getColumnIndex("taxBillAmount")));
                            object.put("previousPendingAmount", c.getString(c.getColumnIndex("previousPendingAmount")));
                            object.put("totalPayableAmount", c.getString(c.getColumnIndex("totalPayableAmount")));
                            object.put("amountCollected", c.getString(c.getColumnIndex("amountCollected")));
                            object.put("monthId", c.getString(c.getColumnIndex("monthId")));
                            object.put("lastCollectedAmount", c.getString(c.getColumnIndex("lastCollectedAmount")));
                            object.put("lastCollectedTime", c.getString(c.getColumnIndex("lastCollectedTime")));
                            object.put("stbNumber", c.getString(c.getColumnIndex("stbNumber")));
                            object.put("vcNumber", c.getString(c.getColumnIndex("vcNumber")));
                            object.put("endDate", c.getString(c.getColumnIndex("endDate")));
                            object.put("user_pref", c.getString(c.getColumnIndex("user_pref")));
                            object.put("low_name", c.getString(c.getColumnIndex("customerName")));
                            object.put("agreement_no", c.getString(c.getColumnIndex("agreement_no")));

                            customers.put(object);
                        }
                    }
                    if (payment_state.equals("unpaid")) {
                        // totalPayableAmount is parsed as float; an empty or non-numeric value
                        // throws NumberFormatException, caught by the per-row handler, so that
                        // customer is dropped. For example a total of 250.00 counts as unpaid,
                        // while 0 or -10 does not.
                        if (!c.getString(c.getColumnIndex("status")).equals("Cancelled") && Float.parseFloat(c.getString(c.getColumnIndex("totalPayableAmount"))) > 0) {
                            // Together with the Cancelled test above, only Active customers with a
                            // positive total survive; Suspended customers are filtered out here
                            // even when they owe money.
                            if (c.getString(c.getColumnIndex("status")).equals("Active")) {
                                object.put("customerId", c.getString(c.getColumnIndex("customerId")));
                                object.put("managedCustomerId", c.getString(c.getColumnIndex("managedCustomerId")));
                                object.put("customerName", c.getString(c.getColumnIndex("customerName")));
                                object.put("aliasName", c.getString(c.getColumnIndex("aliasName")));
                                object.put("address", c.getString(c.getColumnIndex("address")));
                                object.put("area", c.getString(c.getColumnIndex("area")));
                                object.put("city", c.getString(c.getColumnIndex("city")));
                                object.put("phone", c.getString(c.getColumnIndex("phone")));
                                object.put("GSTIN", c.getString(c.getColumnIndex("GSTIN")));
                                object.put("accountId", c.getString(c.getColumnIndex("accountId")));
                                object.put("status", c.getString(c.getColumnIndex("status")));
                                object.put("baseBillAmount", c.getString(c.getColumnIndex("baseBillAmount")));
                                object.put("taxBillAmount", c.getString(c.getColumnIndex("taxBillAmount")));
                                object.put("previousPendingAmount", c.getString(c.getColumnIndex("previousPendingAmount")));
                                object.put("totalPayableAmount", c.getString(c.getColumnIndex("totalPayableAmount")));
                                object.put("amountCollected", c.getString(c.getColumnIndex("amountCollected")));
                                object.put("monthId", c.getString(c.getColumnIndex("monthId")));
                                object.put("lastCollectedAmount", c.getString(c.getColumnIndex("lastCollectedAmount")));
                                object.put("lastCollectedTime", c.getString(c.getColumnIndex("lastCollectedTime")));
                                object.put("stbNumber", c.getString(c.getColumnIndex("stbNumber")));
                                object.put("vcNumber", c.getString(c.getColumnIndex("vcNumber")));
                                object.put("endDate", c.getString(c.getColumnIndex("endDate")));
                                object.put("user_pref", c.getString(c.getColumnIndex("user_pref")));
                                object.put("low_name", c.getString(c.getColumnIndex("customerName")));
                                object.put("agreement_no", c.getString(c.getColumnIndex("agreement_no")));

                                customers.put(object);
                            }
                        }
                    }
                    if (payment_state.equals("paid")) {
                        // The mirror test: a total of 0 or below counts as paid, so a customer in
                        // credit at -10 is listed here, again only when Active.
                        if (!c.getString(c.getColumnIndex("status")).equals("Cancelled") && Float.parseFloat(c.getString(c.getColumnIndex("totalPayableAmount"))) <= 0) {
                            if (c.getString(c.getColumnIndex("status")).equals("Active")) {
                                object.put("customerId", c.getString(c.getColumnIndex("customerId")));
                                object.put("managedCustomerId", c.getString(c.getColumnIndex("managedCustomerId")));
                                object.put("customerName", c.getString(c.getColumnIndex("customerName")));
                                object.put("aliasName", c.getString(c.getColumnIndex("aliasName")));
                                object.put("address", c.getString(c.getColumnIndex("address")));
                                object.put("area", c.getString(c.getColumnIndex("area")));
                                object.put("city", c.getString(c.getColumnIndex("city")));
                                object.put("phone", c.getString(c.getColumnIndex("phone")));
                                object.put("GSTIN", c.getString(c.getColumnIndex("GSTIN")));
                                object.put("accountId", c.getString(c.getColumnIndex("accountId")));
                                object.put("status", c.getString(c.getColumnIndex("status")));
                                object.put("baseBillAmount", c.getString(c.getColumnIndex("baseBillAmount")));
                                object.put("taxBillAmount", c.getString(c.getColumnIndex("taxBillAmount")));
                                object.put("previousPendingAmount", c.getString(c.getColumnIndex("previousPendingAmount")));
                                object.put("totalPayableAmount", c.getString(c.getColumnIndex("totalPayableAmount")));
                                object.put("amountCollected", c.getString(c.getColumnIndex("amountCollected")));
                                object.put("monthId", c.getString(c.getColumnIndex("monthId")));
                                object.put("lastCollectedAmount", c.getString(c.getColumnIndex("lastCollectedAmount")));
                                object.put("lastCollectedTime", c.getString(c.getColumnIndex("lastCollectedTime")));
                                object.put("stbNumber", c.getString(c.getColumnIndex("stbNumber")));
                                object.put("vcNumber", c.getString(c.getColumnIndex("vcNumber")));
                                object.put("endDate", c.getString(c.getColumnIndex("endDate")));
                                object.put("user_pref", c.getString(c.getColumnIndex("user_pref")));
                                object.put("low_name", c.getString(c.getColumnIndex("customerName")));
                                object.put("agreement_no", c.getString(c.getColumnIndex("agreement_no")));

                                customers.put(object);
                            }
                        }
                    }


                } catch (Exception e) {
                    // Per-row catch: any JSON, parse or preference failure drops that customer and
                    // the loop continues with the next row.
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }
        c.close();
        return customers;
    }

    /**
     * Counts Active customers per distinct endDate, restricted to end dates greater than a fixed
     * literal and ordered by endDate. Each result object carries count, the endDate text and,
     * under dateDifference, today's date in day-month-year form, which is the same value on every
     * row.
     */
    public synchronized JSONArray getEndDateCounts() {
        JSONArray customers = new JSONArray();

        // COUNT aliased as count, grouped by endDate, gives one row per end date; the alias is
        // what getColumnIndex looks up below.
        Cursor c = db.query(true, "CUSTOMER_DATA_TABLE", new String[]{
                        "COUNT(customerId) AS count", "endDate"}, "status=? AND endDate > ?",
                new String[]{"Active",
                        "10-10-2019"}, "endDate", null, "endDate ", null);
        if (c.moveToFirst()) {

            do {
                try {
                    JSONObject object = new JSONObject();
                    object.put("count", c.getString(c.getColumnIndex("count")));
                    object.put("endDate", c.getString(c.getColumnIndex("endDate")));
                    Date date = new Date();
                    // A new formatter is built for each row; it formats the current date and time,
                    // not anything read from the row.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                    String current_date = formatter.format(date);
                    object.put("dateDifference", current_date);
                    Log.i("DB", object.toString());
                    customers.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }

        c.close();
        return customers;
    }

    /**
     * Catalog packs that are not among the given packIds and whose packType falls in array,
     * ordered by packId. As in the searches, array is spliced in verbatim and must be a complete
     * parenthesised SQL list. An empty input gives NOT IN (), which excludes nothing, so every
     * pack of the listed types is returned.
     */
    public synchronized JSONArray getUnselectedChannelPacks(JSONArray checkedpacks, String array) {
        JSONArray activePacks = new JSONArray();

        StringBuilder sb = new StringBuilder();
        sb.append("(");
        ArrayList<String> packIds = new ArrayList<>();

        try {
            for (int i = 0; i < checkedpacks.length(); i++) {
                JSONObject pack = checkedpacks.getJSONObject(i);
                sb.append("?");
                packIds.add(pack.getString("packId"));
                if (i + 1 != checkedpacks.length()) {
                    sb.append(",");
                }
            }

            sb.append(")");

            Cursor c = db.query("CHANNEL_PACK_DATA_TABLE", null, "packId"
                    + " NOT IN " + sb.toString() + " AND packType IN " + array, packIds.toArray(new String[0]), null, null, "packId", null);

            Log.i("sql", String.valueOf(c));

            if (c.moveToFirst()) {
                do {
                    JSONObject object = new JSONObject();
                    object.put("packId", c.getString(c.getColumnIndex("packId")));
                    object.put("packName", c.getString(c.getColumnIndex("packName")));
                    object.put("packType", c.getString(c.getColumnIndex("packType")));
                    object.put("packBasePrice", c.getString(c.getColumnIndex("packBasePrice")));
                    object.put("packTaxPrice", c.getString(c.getColumnIndex("packTaxPrice")));
                    object.put("packTotalPrice", c.getString(c.getColumnIndex("packTotalPrice")));
                    object.put("pkgtype", c.getString(c.getColumnIndex("pkgtype")));
                    object.put("pkgcode", c.getString(c.getColumnIndex("pkgcode")));
                    object.put("Channel_Type", c.getString(c.getColumnIndex("Channel_Type")));
                    object.put("SERVICE_TAX", c.getString(c.getColumnIndex("SERVICE_TAX")));

                    activePacks.put(object);
                } while (c.moveToNext());
            }
            c.close();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return activePacks;
    }

    /**
     * Bulk-loads packs into ACTIVE_CHANNEL_PACK_DATA_TABLE with status RENEW, binding pkgcode
     * before pkgtype to match this table's column list. Channel_Type and SERVICE_TAX are not
     * stored, so getActiveChannelPacks cannot return them. An element missing a key is skipped,
     * while an SQL error from executeInsert, not being a JSONException, ends the loop and is
     * printed by the outer catch.
     */
    public synchronized void insertActiveChannelPacks(JSONArray packs) {

        try {
            // Nine columns and nine placeholders; status is the ninth and is always bound to
            // RENEW.
            String INSERT = "INSERT INTO " + "ACTIVE_CHANNEL_PACK_DATA_TABLE" + " "
                    + "(packId, packName, packType, packBasePrice, packTaxPrice, packTotalPrice,pkgcode,pkgtype,status) VALUES (?,?,?,?,?,?,?,?,?);";

            SQLiteStatement stmt = db.compileStatement(INSERT);
            db.beginTransaction();
            for (int i = 0; i < packs.length(); i++) {
                try {
                    JSONObject object = packs.getJSONObject(i);

                    stmt.clearBindings();

                    stmt.bindString(1, object.getString("packId"));
                    stmt.bindString(2, object.getString("packName"));
                    stmt.bindString(3, object.getString("packType"));
                    stmt.bindString(4, object.getString("packBasePrice"));
                    stmt.bindString(5, object.getString("packTaxPrice"));
                    stmt.bindString(6, object.getString("packTotalPrice"));
                    stmt.bindString(7, object.getString("pkgcode"));
                    stmt.bindString(8, object.getString("pkgtype"));
                    stmt.bindString(9, "RENEW");

                    stmt.executeInsert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs every stored transaction into one upload object: deviceVerify holds an agentId, and
     * collectBillList holds one entry per row with columns renamed, collectedAmount to
     * amountCollected, phone to mobileNo and collectionTimestamp to collectionDate. With an empty
     * table agent_id stays null, and org.json's put with a null value leaves the key out, so
     * deviceVerify becomes an empty object and collectBillList an empty array.
     */
    public synchronized JSONObject getTransactionsJson() {
        JSONArray collectBillList = new JSONArray();
        JSONObject payment = new JSONObject();
        String agent_id = null;

        Cursor cursor = this.db.query("TRANSACTION_DATA_TABLE", null, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                try {
                    JSONObject transaction = new JSONObject();

                    // Taken from the first row that has a non-null agentID; agent IDs on every
                    // later row are ignored.
                    if (agent_id == null) {
                        agent_id = cursor.getString(cursor.getColumnIndex("agentID"));
                    }

                    transaction.put("customerId", cursor.getString(cursor.getColumnIndex("customerId")));
                    transaction.put("transactionId", cursor.getString(cursor.getColumnIndex("transactionId")));
                    transaction.put("amountCollected", cursor.getString(cursor.getColumnIndex("collectedAmount")));
                    transaction.put("mobileNo", cursor.getString(cursor.getColumnIndex("phone")));
                    transaction.put("paymentMode", cursor.getString(cursor.getColumnIndex("paymentMode")));
                    transaction.put("collectionDate", cursor.getString(cursor.getColumnIndex("collectionTimestamp")));

                    collectBillList.put(transaction);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        try {
            JSONObject agent_json = new JSONObject();
            // A null agent_id here removes the key instead of writing a JSON null.
            agent_json.put("agentId", agent_id);
            payment.put("deviceVerify", agent_json);
            payment.put("collectBillList", collectBillList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payment;
    }

    /**
     * Inserts one customer from a JSON object, duplicating customerId into cust_id and
     * totalPayableAmount into totalPayableAmount1. It reads the STB id from the lower-case key
     * stb_id, while insertCustomers reads stb_ID, and it sets neither cust_id_sort nor
     * agreement_no. Any missing key throws before the insert, so the customer is not stored, yet
     * the transaction is still marked successful.
     */
    public synchronized void insertCustomer(JSONObject object) {
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            values.put("customerName", object.getString("customerName"));
            values.put("customerId", object.getString("customerId"));
            values.put("cust_id", object.getString("customerId"));
            values.put("managedCustomerId", object.getString("managedCustomerId"));
            values.put("totalPayableAmount", object.getString("totalPayableAmount"));
            values.put("totalPayableAmount1", object.getString("totalPayableAmount"));
            values.put("endDate", object.getString("endDate"));
            values.put("previousPendingAmount", object.getString("previousPendingAmount"));
            values.put("monthId", object.getString("monthId"));
            values.put("baseBillAmount", object.getString("baseBillAmount"));
            values.put("taxBillAmount", object.getString("taxBillAmount"));
            values.put("amountCollected", object.getString("amountCollected"));
            values.put("phone", object.getString("phone"));
            values.put("address", object.getString("address"));
            values.put("stbNumber", object.getString("stbNumber"));
            values.put("vcNumber", object.getString("vcNumber"));
            values.put("status", object.getString("status"));
            values.put("aliasName", object.getString("aliasName"));
            values.put("GSTIN", object.getString("GSTIN"));
            values.put("user_pref", object.getString("user_pref"));
            values.put("stb_ID", object.getString("stb_id"));

            values.put("accountId", object.getString("accountId"));
            values.put("city", object.getString("city"));
            values.put("lastCollectedAmount", object.getString("lastCollectedAmount"));
            values.put("lastCollectedTime", object.getString("lastCollectedTime"));
            values.put("area", object.getString("area"));

            // insert reports a rejected row by returning -1 instead of throwing, so a duplicate
            // customerId, if the schema disallows it, is not added and no error surfaces.
            db.insert("CUSTOMER_DATA_TABLE", null, values);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Every agent row as an object with Agent_Id and Name, in whatever order SQLite returns them,
     * since no ORDER BY is given.
     */
    public synchronized JSONArray getAgents() {
        JSONArray agents = new JSONArray();

        Cursor c = db.query("AGENT_DATA_TABLE", null, null, null, null, null, null);

        if (c.moveToFirst()) {
            do {
                try {
                    JSONObject object = new JSONObject();
                    object.put("Agent_Id", c.getString(c.getColumnIndex("Agent_Id")));
                    object.put("Name", c.getString(c.getColumnIndex("Name")));
                    agents.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }
        c.close();
        return agents;
    }

    /**
     * Closes the shared handle; every instance method after this works on the closed database
     * until openDatabase assigns a new one.
     */
    public synchronized void close() {
        db.close();
    }

    /**
     * Returns an array rather than a single object: empty when no row has that customerId, and
     * with several entries if more than one row does. Unlike the search methods it includes stb_ID
     * but omits low_name and agreement_no.
     */
    public synchronized JSONArray getCustomerById(String customer_id) {
        JSONArray customers = new JSONArray();
        Cursor query = this.db.query("CUSTOMER_DATA_TABLE", null, "customerId = ?", new String[]{customer_id}, null, null, null, null);

        if (query.moveToFirst()) {
            do {
                try {
                    JSONObject object = new JSONObject();
                    object.put("customerId", query.getString(query.getColumnIndex("customerId")));
                    object.put("managedCustomerId", query.getString(query.getColumnIndex("managedCustomerId")));
                    object.put("customerName", query.getString(query.getColumnIndex("customerName")));
                    object.put("aliasName", query.getString(query.getColumnIndex("aliasName")));
                    object.put("address", query.getString(query.getColumnIndex("address")));
                    object.put("area", query.getString(query.getColumnIndex("area")));
                    object.put("city", query.getString(query.getColumnIndex("city")));
                    object.put("phone", query.getString(query.getColumnIndex("phone")));
                    object.put("GSTIN", query.getString(query.getColumnIndex("GSTIN")));
                    object.put("accountId", query.getString(query.getColumnIndex("accountId")));
                    object.put("status", query.getString(query.getColumnIndex("status")));
                    object.put("baseBillAmount", query.getString(query.getColumnIndex("baseBillAmount")));
                    object.put("taxBillAmount", query.getString(query.getColumnIndex("taxBillAmount")));
                    object.put("previousPendingAmount", query.getString(query.getColumnIndex("previousPendingAmount")));
                    object.put("totalPayableAmount", query.getString(query.getColumnIndex("totalPayableAmount")));
                    object.put("amountCollected", query.getString(query.getColumnIndex("amountCollected")));
                    object.put("monthId", query.getString(query.getColumnIndex("monthId")));
                    object.put("lastCollectedAmount", query.getString(query.getColumnIndex("lastCollectedAmount")));
                    object.put("lastCollectedTime", query.getString(query.getColumnIndex("lastCollectedTime")));
                    object.put("stbNumber", query.getString(query.getColumnIndex("stbNumber")));
                    object.put("vcNumber", query.getString(query.getColumnIndex("vcNumber")));
                    object.put("endDate", query.getString(query.getColumnIndex("endDate")));
                    object.put("user_pref", query.getString(query.getColumnIndex("user_pref")));
                    object.put("stb_ID", query.getString(query.getColumnIndex("stb_ID")));
                    customers.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (query.moveToNext());
        }
        query.close();
        return customers;
    }

    /**
     * Same branches, filters and output as searchCustomersSorted, except that rows are ordered by
     * cust_id_sort instead of the column named by type. insertCustomers fills cust_id_sort with
     * each customer's 1-based position in its batch, while insertCustomer leaves it unset.
     */
    public synchronized JSONArray searchCustomersByCustomerIdSort(String tabSelectedFilter, String filter, String type, String payment_state, String mySort) {
        // mySort must be non-null: it is both logged and compared before anything else runs.
        Log.i("stype", mySort);
        JSONArray customers = new JSONArray();
        Cursor c;
        if (mySort.equals("ASC")) {
            if (tabSelectedFilter.equalsIgnoreCase("All Areas") && filter.isEmpty()) {
                //EMPTY FILTER AND TAB
                c = db.query("CUSTOMER_DATA_TABLE", null, null, null, null, null, "cust_id_sort ASC", null);
            } else if (tabSelectedFilter.equalsIgnoreCase("All Areas") && !filter.isEmpty()) {
                //EMPTY TAB AND CUSTOM FILTER
                c = db.query("CUSTOMER_DATA_TABLE", null, "managedCustomerId LIKE ? OR phone LIKE ? "
                                + "OR customerName LIKE ? OR stbNumber LIKE ? OR vcNumber LIKE ? "
                                + "OR user_pref LIKE ? OR address LIKE ?",
                        new String[]{"%" + filter + "%", "%" + filter + "%", "%" + filter + "%",
                                "%" + filter + "%", "%" + filter + "%", "%" + filter + "%", "%" + filter + "%"},
                        null, null, "cust_id_sort ASC", null);
            } else if (!tabSelectedFilter.isEmpty() && !filter.isEmpty()) {
                //TAB AND FILTER BOTH
                c = db.query("CUSTOMER_DATA_TABLE", null,
                        "(managedCustomerId LIKE ? OR phone LIKE ? "
                                + "OR customerName LIKE ? OR stbNumber LIKE ? "
                                + "OR user_pref LIKE ? OR address LIKE ? "
                                + "OR vcNumber LIKE ?) AND area = ?",
                        new String[]{"%" + filter + "%", "%" + filter + "%", "%" + filter + "%",
                                "%" + filter + "%", "%" + filter + "%", "%" + filter + "%",
                                "%" + filter + "%", tabSelectedFilter},
                        null, null, "cust_id_sort ASC", null);
            } else if (filter.isEmpty()) {
                //TAB ONLY
                c = db.query("CUSTOMER_DATA_TABLE", null, "area = ?", new String[]{tabSelectedFilter}, null, null, "cust_id_sort ASC", null);
            } else {
                //EMPTY TAB WITH FILTER
                c = db.query("CUSTOMER_DATA_TABLE", null, " (managedCustomerId LIKE ? OR phone LIKE ? "
                                + "OR customerName LIKE ? OR stbNumber LIKE ? "
                                + " OR user_pref LIKE ? OR address LIKE ? "
                                + "OR vcNumber LIKE ?) AND area = ?",
                        new String[]{"%" + filter + "%", "%" + filter + "%", "%" + filter + "%",
                                "%" + filter + "%", "%" + filter + "%", "%" + filter + "%", "%" + filter + "%", tabSelectedFilter},
                        null, null, "cust_id_sort ASC", null);
            }
        } else {
            // Any value other than the exact text ASC sorts descending on cust_id_sort.
            if (tabSelectedFilter.equalsIgnoreCase("All Areas") && filter.isEmpty()) {
                //EMPTY FILTER AND TAB
                c = db.query("CUSTOMER_DATA_TABLE", null, null, null, null, null, "cust_id_sort DESC", null);
            } else if (tabSelectedFilter.equalsIgnoreCase("All Areas") && !filter.isEmpty()) {
                //EMPTY TAB AND CUSTOM FILTER
                c = db.query("CUSTOMER_DATA_TABLE", null, "managedCustomerId LIKE ? OR phone LIKE ? "
                                + "OR customerName LIKE ? OR stbNumber LIKE ? OR vcNumber LIKE ? "
                                + "OR user_pref LIKE ? OR address LIKE ?",
                        new String[]{"%" + filter + "%", "%" + filter + "%", "%" + filter + "%",
                                "%" + filter + "%", "%" + filter + "%", "%" + filter + "%", "%" + filter + "%"},
                        null, null, "cust_id_sort DESC", null);
            } else if (!tabSelectedFilter.isEmpty() && !filter.isEmpty()) {
                //TAB AND FILTER BOTH
                c = db.query("CUSTOMER_DATA_TABLE", null,
                        "(managedCustomerId LIKE ? OR phone LIKE ? "
                                + "OR customerName LIKE ? OR stbNumber LIKE ? "
                                + "OR user_pref LIKE ? OR address LIKE ? "
                                + "OR vcNumber LIKE ?) AND area = ?",
                        new String[]{"%" + filter + "%", "%" + filter + "%", "%" + filter + "%",
                                "%" + filter + "%", "%" + filter + "%", "%" + filter + "%",
                                "%" + filter + "%", tabSelectedFilter},
                        null, null, "cust_id_sort DESC", null);
            } else if (filter.isEmpty()) {
                //TAB ONLY
                c = db.query("CUSTOMER_DATA_TABLE", null, "area = ?", new String[]{tabSelectedFilter}, null, null, "cust_id_sort DESC", null);
            } else {
                //EMPTY TAB WITH FILTER
                c = db.query("CUSTOMER_DATA_TABLE", null, " (managedCustomerId LIKE ? OR phone LIKE ? "
                                + "OR customerName LIKE ? OR stbNumber LIKE ? "
                                + " OR user_pref LIKE ? OR address LIKE ? "
                                + "OR vcNumber LIKE ?) AND area = ?",
                        new String[]{"%" + filter + "%", "%" + filter + "%", "%" + filter + "%",
                                "%" + filter + "%", "%" + filter + "%", "%" + filter + "%", "%" + filter + "%", tabSelectedFilter},
                        null, null, "cust_id_sort DESC", null);
            }
        }

        if (c.moveToFirst()) {

            do {
                try {
                    // As in searchCustomersSorted, imp_flag is re-read for each row through the
                    // null-context getPreference path, so an unloaded preference cache drops every
                    // row.
                    JSONObject object = new JSONObject();

                    // imp_flag decides which customer statuses are listed
                    String im_flag = getPreference(null, "imp_flag");
                    // all applies the imp_flag status rule; unpaid and paid test the payable total
                    // instead; other payment_state values add nothing.
                    if (payment_state.equals("all")) {
                        if (im_flag.equals("A")) {
                            // imp_flag A: only Active customers.
                            if (c.getString(c.getColumnIndex("status")).equals("Active")) {
                                object.put("customerId", c.getString(c.getColumnIndex("customerId")));
                                object.put("managedCustomerId", c.getString(c.getColumnIndex("managedCustomerId")));
                                object.put("customerName", c.getString(c.getColumnIndex("customerName")));
                                object.put("aliasName", c.getString(c.getColumnIndex("aliasName")));
                                object.put("address", c.getString(c.getColumnIndex("address")));
                                object.put("area", c.getString(c.getColumnIndex("area")));
                                object.put("city", c.getString(c.getColumnIndex("city")));
                                object.put("phone", c.getString(c.getColumnIndex("phone")));
                                object.put("GSTIN", c.getString(c.getColumnIndex("GSTIN")));
                                object.put("accountId", c.getString(c.getColumnIndex("accountId")));
                                object.put("status", c.getString(c.getColumnIndex("status")));
                                object.put("baseBillAmount", c.getString(c.getColumnIndex("baseBillAmount")));
                                object.put("taxBillAmount", c.getString(c.getColumnIndex("taxBillAmount")));
                                object.put("previousPendingAmount", c.getString(c.getColumnIndex("previousPendingAmount")));
                                object.put("totalPayableAmount", c.getString(c.getColumnIndex("totalPayableAmount")));
                                object.put("amountCollected", c.getString(c.getColumnIndex("amountCollected")));
                                object.put("monthId", c.getString(c.getColumnIndex("monthId")));
                                object.put("lastCollectedAmount", c.getString(c.getColumnIndex("lastCollectedAmount")));
                                object.put("lastCollectedTime", c.getString(c.getColumnIndex("lastCollectedTime")));
                                object.put("stbNumber", c.getString(c.getColumnIndex("stbNumber")));
                                object.put("vcNumber", c.getString(c.getColumnIndex("vcNumber")));
                                object.put("endDate", c.getString(c.getColumnIndex("endDate")));
                                object.put("user_pref", c.getString(c.getColumnIndex("user_pref")));
                                object.put("low_name", c.getString(c.getColumnIndex("customerName")));
                                object.put("agreement_no", c.getString(c.getColumnIndex("agreement_no")));

                                customers.put(object);
                            }
                        } else if (im_flag.equals("AS") || im_flag.equals("SA")) {
                            // AS or SA: Active or Suspended customers.
                            if (c.getString(c.getColumnIndex("status")).equals("Active") ||
                                    c.getString(c.getColumnIndex("status")).equals("Suspended")) {
                                object.put("customerId", c.getString(c.getColumnIndex("customerId")));
                                object.put("managedCustomerId", c.getString(c.getColumnIndex("managedCustomerId")));
                                object.put("customerName", c.getString(c.getColumnIndex("customerName")));
                                object.put("aliasName", c.getString(c.getColumnIndex("aliasName")));
                                object.put("address", c.getString(c.getColumnIndex("address")));
                                object.put("area", c.getString(c.getColumnIndex("area")));
                                object.put("city", c.getString(c.getColumnIndex("city")));
                                object.put("phone", c.getString(c.getColumnIndex("phone")));
                                object.put("GSTIN", c.getString(c.getColumnIndex("GSTIN")));
                                object.put("accountId", c.getString(c.getColumnIndex("accountId")));
                                object.put("status", c.getString(c.getColumnIndex("status")));
                                object.put("baseBillAmount", c.getString(c.getColumnIndex("baseBillAmount")));
                                object.put("taxBillAmount", c.getString(c.getColumnIndex("taxBillAmount")));
                                object.put("previousPendingAmount", c.getString(c.getColumnIndex("previousPendingAmount")));
                                object.put("totalPayableAmount", c.getString(c.getColumnIndex("totalPayableAmount")));
                                object.put("amountCollected", c.getString(c.getColumnIndex("amountCollected")));
                                object.put("monthId", c.getString(c.getColumnIndex("monthId")));
                                object.put("lastCollectedAmount", c.getString(c.getColumnIndex("lastCollectedAmount")));
                                object.put("lastCollectedTime", c.getString(c.getColumnIndex("lastCollectedTime")));
                                object.put("stbNumber", c.getString(c.getColumnIndex("stbNumber")));
                                object.put("vcNumber", c.getString(c.getColumnIndex("vcNumber")));
                                object.put("endDate", c.getString(c.getColumnIndex("endDate")));
                                object.put("user_pref", c.getString(c.getColumnIndex("user_pref")));
                                object.put("low_name", c.getString(c.getColumnIndex("customerName")));
                                object.put("agreement_no", c.getString(c.getColumnIndex("agreement_no")));

                                customers.put(object);
                            }
                        } else if (im_flag.equals("AC") || im_flag.equals("CA")) {
                            // AC or CA: Active or Cancelled customers.
                            if (c.getString(c.getColumnIndex("status")).equals("Active") ||
                                    c.getString(c.getColumnIndex("status")).equals("Cancelled")) {
                                object.put("customerId", c.getString(c.getColumnIndex("customerId")));
                                object.put("managedCustomerId", c.getString(c.getColumnIndex("managedCustomerId")));
                                object.put("customerName", c.getString(c.getColumnIndex("customerName")));
                                object.put("aliasName", c.getString(c.getColumnIndex("aliasName")));
                                object.put("address", c.getString(c.getColumnIndex("address")));
                                object.put("area", c.getString(c.getColumnIndex("area")));
                                object.put("city", c.getString(c.getColumnIndex("city")));
                                object.put("phone", c.getString(c.getColumnIndex("phone")));
                                object.put("GSTIN", c.getString(c.getColumnIndex("GSTIN")));
                                object.put("accountId", c.getString(c.getColumnIndex("accountId")));
                                object.put("status", c.getString(c.getColumnIndex("status")));
                                object.put("baseBillAmount", c.getString(c.getColumnIndex("baseBillAmount")));
                                object.put("taxBillAmount", c.getString(c.getColumnIndex("taxBillAmount")));
                                object.put("previousPendingAmount", c.getString(c.getColumnIndex("previousPendingAmount")));
                                object.put("totalPayableAmount", c.getString(c.getColumnIndex("totalPayableAmount")));
                                object.put("amountCollected", c.getString(c.getColumnIndex("amountCollected")));
                                object.put("monthId", c.getString(c.getColumnIndex("monthId")));
                                object.put("lastCollectedAmount", c.getString(c.getColumnIndex("lastCollectedAmount")));
                                object.put("lastCollectedTime", c.getString(c.getColumnIndex("lastCollectedTime")));
                                object.put("stbNumber", c.getString(c.getColumnIndex("stbNumber")));
                                object.put("vcNumber", c.getString(c.getColumnIndex("vcNumber")));
                                object.put("endDate", c.getString(c.getColumnIndex("endDate")));
                                object.put("user_pref", c.getString(c.getColumnIndex("user_pref")));
                                object.put("low_name", c.getString(c.getColumnIndex("customerName")));
                                object.put("agreement_no", c.getString(c.getColumnIndex("agreement_no")));

                                customers.put(object);
                            }
                        } else if (im_flag.equals("SC") || im_flag.equals("CS")) {
                            // SC or CS: Suspended or Cancelled customers, Active ones hidden.
                            if (c.getString(c.getColumnIndex("status")).equals("Suspended")
                                    || c.getString(c.getColumnIndex("status")).equals("Cancelled")) {
                                object.put("customerId", c.getString(c.getColumnIndex("customerId")));
                                object.put("managedCustomerId", c.getString(c.getColumnIndex("managedCustomerId")));
                                object.put("customerName", c.getString(c.getColumnIndex("customerName")));
                                object.put("aliasName", c.getString(c.getColumnIndex("aliasName")));
                                object.put("address", c.getString(c.getColumnIndex("address")));
                                object.put("area", c.getString(c.getColumnIndex("area")));
                                object.put("city", c.getString(c.getColumnIndex("city")));
                                object.put("phone", c.getString(c.getColumnIndex("phone")));
                                object.put("GSTIN", c.getString(c.getColumnIndex("GSTIN")));
                                object.put("accountId", c.getString(c.getColumnIndex("accountId")));
                                object.put("status", c.getString(c.getColumnIndex("status")));
                                object.put("baseBillAmount", c.getString(c.getColumnIndex("baseBillAmount")));
                                object.put("taxBillAmount", c.getString(c.getColumnIndex("taxBillAmount")));
                                object.put("previousPendingAmount", c.getString(c.getColumnIndex("previousPendingAmount")));
                                object.put("totalPayableAmount", c.getString(c.getColumnIndex("totalPayableAmount")));
                                object.put("amountCollected", c.getString(c.getColumnIndex("amountCollected")));
                                object.put("monthId", c.getString(c.getColumnIndex("monthId")));
                                object.put("lastCollectedAmount", c.getString(c.getColumnIndex("lastCollectedAmount")));
                                object.put("lastCollectedTime", c.getString(c.getColumnIndex("lastCollectedTime")));
                                object.put("stbNumber", c.getString(c.getColumnIndex("stbNumber")));
                                object.put("vcNumber", c.getString(c.getColumnIndex("vcNumber")));
                                object.put("endDate", c.getString(c.getColumnIndex("endDate")));
                                object.put("user_pref", c.getString(c.getColumnIndex("user_pref")));
                                object.put("low_name", c.getString(c.getColumnIndex("customerName")));
                                object.put("agreement_no", c.getString(c.getColumnIndex("agreement_no")));

                                customers.put(object);
                            }
                        } else {
                            // Any other flag lists every status.
                            object.put("customerId", c.getString(c.getColumnIndex("customerId")));
                            object.put("managedCustomerId", c.getString(c.getColumnIndex("managedCustomerId")));
                            object.put("customerName", c.getString(c.getColumnIndex("customerName")));
                            object.put("aliasName", c.getString(c.getColumnIndex("aliasName")));
                            object.put("address", c.getString(c.getColumnIndex("address")));
                            object.put("area", c.getString(c.getColumnIndex("area")));
                            object.put("city", c.getString(c.getColumnIndex("city")));
                            object.put("phone", c.getString(c.getColumnIndex("phone")));
                            object.put("GSTIN", c.getString(c.getColumnIndex("GSTIN")));
                            object.put("accountId", c.getString(c.getColumnIndex("accountId")));
                            object.put("status", c.getString(c.getColumnIndex("status")));
                            object.put("baseBillAmount", c.getString(c.getColumnIndex("baseBillAmount")));
                            object.put("taxBillAmount", c.getString(c.getColumnIndex("taxBillAmount")));
                            object.put("previousPendingAmount", c.getString(c.getColumnIndex("previousPendingAmount")));
                            object.put("totalPayableAmount", c.getString(c.getColumnIndex("totalPayableAmount")));
                            object.put("amountCollected", c.getString(c.getColumnIndex("amountCollected")));
                            object.put("monthId", c.getString(c.getColumnIndex("monthId")));
                            object.put("lastCollectedAmount", c.getString(c.getColumnIndex("lastCollectedAmount")));
                            object.put("lastCollectedTime", c.getString(c.getColumnIndex("lastCollectedTime")));
                            object.put("stbNumber", c.getString(c.getColumnIndex("stbNumber")));
                            object.put("vcNumber", c.getString(c.getColumnIndex("vcNumber")));
                            object.put("endDate", c.getString(c.getColumnIndex("endDate")));
                            object.put("user_pref", c.getString(c.getColumnIndex("user_pref")));
                            object.put("low_name", c.getString(c.getColumnIndex("customerName")));
                            object.put("agreement_no", c.getString(c.getColumnIndex("agreement_no")));

                            customers.put(object);
                        }
                    }
                    if (payment_state.equals("unpaid")) {
                        // Active customers with a positive payable total; an unparseable total
                        // throws and the handler drops the row.
                        if (!c.getString(c.getColumnIndex("status")).equals("Cancelled") && Float.parseFloat(c.getString(c.getColumnIndex("totalPayableAmount"))) > 0) {
                            if (c.getString(c.getColumnIndex("status")).equals("Active")) {
                                object.put("customerId", c.getString(c.getColumnIndex("customerId")));
                                object.put("managedCustomerId", c.getString(c.getColumnIndex("managedCustomerId")));
                                object.put("customerName", c.getString(c.getColumnIndex("customerName")));
                                object.put("aliasName", c.getString(c.getColumnIndex("aliasName")));
                                object.put("address", c.getString(c.getColumnIndex("address")));
                                object.put("area", c.getString(c.getColumnIndex("area")));
                                object.put("city", c.getString(c.getColumnIndex("city")));
                                object.put("phone", c.getString(c.getColumnIndex("phone")));
                                object.put("GSTIN", c.getString(c.getColumnIndex("GSTIN")));
                                object.put("accountId", c.getString(c.getColumnIndex("accountId")));
                                object.put("status", c.getString(c.getColumnIndex("status")));
                                object.put("baseBillAmount", c.getString(c.getColumnIndex("baseBillAmount")));
                                object.put("taxBillAmount", c.getString(c.getColumnIndex("taxBillAmount")));
                                object.put("previousPendingAmount", c.getString(c.getColumnIndex("previousPendingAmount")));
                                object.put("totalPayableAmount", c.getString(c.getColumnIndex("totalPayableAmount")));
                                object.put("amountCollected", c.getString(c.getColumnIndex("amountCollected")));
                                object.put("monthId", c.getString(c.getColumnIndex("monthId")));
                                object.put("lastCollectedAmount", c.getString(c.getColumnIndex("lastCollectedAmount")));
                                object.put("lastCollectedTime", c.getString(c.getColumnIndex("lastCollectedTime")));
                                object.put("stbNumber", c.getString(c.getColumnIndex("stbNumber")));
                                object.put("vcNumber", c.getString(c.getColumnIndex("vcNumber")));
                                object.put("endDate", c.getString(c.getColumnIndex("endDate")));
                                object.put("user_pref", c.getString(c.getColumnIndex("user_pref")));
                                object.put("low_name", c.getString(c.getColumnIndex("customerName")));
                                object.put("agreement_no", c.getString(c.getColumnIndex("agreement_no")));

                                customers.put(object);
                            }
                        }
                    }
                    if (payment_state.equals("paid")) {
                        // Active customers with a payable total of zero or less.
                        if (!c.getString(c.getColumnIndex("status")).equals("Cancelled") && Float.parseFloat(c.getString(c.getColumnIndex("totalPayableAmount"))) <= 0) {
                            if (c.getString(c.getColumnIndex("status")).equals("Active")) {
                                object.put("customerId", c.getString(c.getColumnIndex("customerId")));
                                object.put("managedCustomerId", c.getString(c.getColumnIndex("managedCustomerId")));
                                object.put("customerName", c.getString(c.getColumnIndex("customerName")));
                                object.put("aliasName", c.getString(c.getColumnIndex("aliasName")));
                                object.put("address", c.getString(c.getColumnIndex("address")));
                                object.put("area", c.getString(c.getColumnIndex("area")));
                                object.put("city", c.getString(c.getColumnIndex("city")));
                                object.put("phone", c.getString(c.getColumnIndex("phone")));
                                object.put("GSTIN", c.getString(c.getColumnIndex("GSTIN")));
                                object.put("accountId", c.getString(c.getColumnIndex("accountId")));
                                object.put("status", c.getString(c.getColumnIndex("status")));
                                object.put("baseBillAmount", c.getString(c.getColumnIndex("baseBillAmount")));
                                object.put("taxBillAmount", c.getString(c.getColumnIndex("taxBillAmount")));
                                object.put("previousPendingAmount", c.getString(c.getColumnIndex("previousPendingAmount")));
                                object.put("totalPayableAmount", c.getString(c.getColumnIndex("totalPayableAmount")));
                                object.put("amountCollected", c.getString(c.getColumnIndex("amountCollected")));
                                object.put("monthId", c.getString(c.getColumnIndex("monthId")));
                                object.put("lastCollectedAmount", c.getString(c.getColumnIndex("lastCollectedAmount")));
                                object.put("lastCollectedTime", c.getString(c.getColumnIndex("lastCollectedTime")));
                                object.put("stbNumber", c.getString(c.getColumnIndex("stbNumber")));
                                object.put("vcNumber", c.getString(c.getColumnIndex("vcNumber")));
                                object.put("endDate", c.getString(c.getColumnIndex("endDate")));
                                object.put("user_pref", c.getString(c.getColumnIndex("user_pref")));
                                object.put("low_name", c.getString(c.getColumnIndex("customerName")));
                                object.put("agreement_no", c.getString(c.getColumnIndex("agreement_no")));

                                customers.put(object);
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }
        c.close();
        return customers;
    }

    /**
     * Lists STB rows, returning the stored total under the upper-case key TOTAL; insertStbs
     * computed that figure as monthly plus tax.
     */
    public synchronized JSONArray getStbs() {
        JSONArray subscribers = new JSONArray();

        Cursor cursor = db.query("STB", null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                try {
                    JSONObject object = new JSONObject();
                    object.put("STB_ID", cursor.getString(cursor.getColumnIndex("STB_ID")));
                    object.put("STB_NUMBER", cursor.getString(cursor.getColumnIndex("STB_NUMBER")));
                    object.put("VC_NUMBER", cursor.getString(cursor.getColumnIndex("VC_NUMBER")));
                    object.put("SERVICE_STATUS", cursor.getString(cursor.getColumnIndex("SERVICE_STATUS")));
                    object.put("PRE_START_DATE", cursor.getString(cursor.getColumnIndex("PRE_START_DATE")));
                    object.put("PRE_END_DATE", cursor.getString(cursor.getColumnIndex("PRE_END_DATE")));
                    object.put("TOTAL", cursor.getString(cursor.getColumnIndex("total")));
                    subscribers.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return subscribers;

    }

    /**
     * Records a payment against one customer. When endDate is the placeholder text Expiry Date the
     * end date is left alone and the phone number is updated instead; any other endDate is written
     * verbatim, without the ISO conversion other update methods apply, and phone stays unchanged.
     * Both paths copy totalPayableAmount into totalPayableAmount1 as well.
     */
    public synchronized void updateCustomerPayment(JSONObject c) {
        db.beginTransaction();
        try {

            if (c.getString("endDate").equals("Expiry Date")) {
                ContentValues values = new ContentValues();
                values.put("totalPayableAmount1", c.getString("totalPayableAmount"));
                values.put("totalPayableAmount", c.getString("totalPayableAmount"));
                values.put("amountCollected", c.getString("amountCollected"));
                values.put("lastCollectedAmount", c.getString("lastCollectedAmount"));
                values.put("phone", c.getString("phone"));

                db.update("CUSTOMER_DATA_TABLE", values, "customerId = ?", new String[]{c.getString("customerId")});
                // Success is marked only after the update; a missing key throws first and goes
                // straight to the catch.
                db.setTransactionSuccessful();
            } else {
                ContentValues values = new ContentValues();
                values.put("totalPayableAmount1", c.getString("totalPayableAmount"));
                values.put("totalPayableAmount", c.getString("totalPayableAmount"));
                values.put("amountCollected", c.getString("amountCollected"));
                values.put("lastCollectedAmount", c.getString("lastCollectedAmount"));
                values.put("endDate", c.getString("endDate"));

                db.update("CUSTOMER_DATA_TABLE", values, "customerId = ?", new String[]{c.getString("customerId")});
                db.setTransactionSuccessful();

            }
            db.endTransaction();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The whole catalog as JSON objects with its ten columns, in whatever order SQLite returns the
     * rows.
     */
    public synchronized JSONArray getAllChannelPacks() {
        JSONArray packs = new JSONArray();

        Cursor cursor = this.db.query("CHANNEL_PACK_DATA_TABLE", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    JSONObject pack = new JSONObject();
                    pack.put("packId", cursor.getString(cursor.getColumnIndex("packId")));
                    pack.put("packName", cursor.getString(cursor.getColumnIndex("packName")));
                    pack.put("packType", cursor.getString(cursor.getColumnIndex("packType")));
                    pack.put("packBasePrice", cursor.getString(cursor.getColumnIndex("packBasePrice")));
                    pack.put("packTaxPrice", cursor.getString(cursor.getColumnIndex("packTaxPrice")));
                    pack.put("packTotalPrice", cursor.getString(cursor.getColumnIndex("packTotalPrice")));
                    pack.put("pkgtype", cursor.getString(cursor.getColumnIndex("pkgtype")));
                    pack.put("pkgcode", cursor.getString(cursor.getColumnIndex("pkgcode")));
                    pack.put("Channel_Type", cursor.getString(cursor.getColumnIndex("Channel_Type")));
                    pack.put("SERVICE_TAX", cursor.getString(cursor.getColumnIndex("SERVICE_TAX")));
                    packs.put(pack);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return packs;
    }

    /**
     * Empties NXT_PACK_HIT_TABLE; afterwards the hit-pack getters return empty arrays and
     * getHitMode returns the empty string until insertNxtHitPacks refills it.
     */
    public synchronized void clearNxtHitTable() {
        db.beginTransaction();
        db.execSQL("DELETE FROM NXT_PACK_HIT_TABLE;");
        db.setTransactionSuccessful();
        db.endTransaction();
        System.out.println("table deleted");
    }

    /**
     * STB packs whose status is anything but CANCEL, such as the RENEW rows insertStbPacks writes
     * and the ADD, NEW or EXPIRED values other methods set. Rows with a NULL status drop out too,
     * because the inequality yields NULL. Unlike getStbPackSummaries it includes contract_id.
     */
    public synchronized JSONArray getStbPacksNotCancelled() {
        JSONArray activePacks = new JSONArray();
        Cursor cursor = db.rawQuery("select * from STB_PACK_DATA_TABLE where   status!='CANCEL'", null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    JSONObject object = new JSONObject();
                    object.put("packId", cursor.getString(cursor.getColumnIndex("packId")));
                    object.put("packName", cursor.getString(cursor.getColumnIndex("packName")));
                    object.put("packType", cursor.getString(cursor.getColumnIndex("packType")));
                    object.put("packBasePrice", cursor.getString(cursor.getColumnIndex("packBasePrice")));
                    object.put("packTaxPrice", cursor.getString(cursor.getColumnIndex("packTaxPrice")));
                    object.put("packTotalPrice", cursor.getString(cursor.getColumnIndex("packTotalPrice")));
                    object.put("pkgtype", cursor.getString(cursor.getColumnIndex("pkgtype")));
                    object.put("pkgcode", cursor.getString(cursor.getColumnIndex("pkgcode")));
                    object.put("Channel_Type", cursor.getString(cursor.getColumnIndex("Channel_Type")));
                    object.put("status", cursor.getString(cursor.getColumnIndex("status")));
                    object.put("SERVICE_TAX", cursor.getString(cursor.getColumnIndex("SERVICE_TAX")));
                    object.put("contract_id", cursor.getString(cursor.getColumnIndex("contract_id")));
                    activePacks.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return activePacks;
    }

    /**
     * Empties NXT_PACK_DATA_TABLE, the source syncStbContractIds copies contract ids from.
     */
    public synchronized void clearNxtPackData() {
        db.beginTransaction();
        db.execSQL("DELETE FROM NXT_PACK_DATA_TABLE;");
        db.setTransactionSuccessful();
        db.endTransaction();
        System.out.println("table deleted");
    }

    /**
     * The query below has no WHERE clause, so every STB pack row is returned, with status but
     * without contract_id.
     */
    public synchronized JSONArray getStbPackSummaries(JSONArray checkedpacks) {
        JSONArray activePacks = new JSONArray();

        Log.i("input", checkedpacks.toString());

        StringBuilder sb = new StringBuilder();
        sb.append("(");

        try {
            for (int i = 0; i < checkedpacks.length(); i++) {
                JSONObject pack = checkedpacks.getJSONObject(i);
                sb.append("'");
                sb.append(pack.getString("packId"));
                sb.append("'");
                if (i + 1 != checkedpacks.length()) {
                    sb.append(",");
                }
            }

            sb.append(")");

            Log.d("In Active Packs", sb.toString());

            Cursor c = db.query("STB_PACK_DATA_TABLE", null, null, null, null, null, null);

            // The count check makes an empty table return an empty array without entering the
            // loop.
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                do {
                    JSONObject object = new JSONObject();
                    object.put("packId", c.getString(c.getColumnIndex("packId")));
                    object.put("packName", c.getString(c.getColumnIndex("packName")));
                    object.put("packType", c.getString(c.getColumnIndex("packType")));
                    object.put("packBasePrice", c.getString(c.getColumnIndex("packBasePrice")));
                    object.put("packTaxPrice", c.getString(c.getColumnIndex("packTaxPrice")));
                    object.put("packTotalPrice", c.getString(c.getColumnIndex("packTotalPrice")));
                    object.put("pkgtype", c.getString(c.getColumnIndex("pkgtype")));
                    object.put("pkgcode", c.getString(c.getColumnIndex("pkgcode")));
                    object.put("Channel_Type", c.getString(c.getColumnIndex("Channel_Type")));
                    object.put("status", c.getString(c.getColumnIndex("status")));
                    object.put("SERVICE_TAX", c.getString(c.getColumnIndex("SERVICE_TAX")));
                    activePacks.put(object);
                } while (c.moveToNext());

            }
            c.close();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return activePacks;
    }

    /**
     * Deletes every STB pack row with the given packId; a missing packId key is printed and
     * nothing is deleted.
     */
    public synchronized void deleteStbPack(JSONObject object) {
        try {
            db.beginTransaction();
            db.delete("STB_PACK_DATA_TABLE", "packId = ?", new String[]{object.getString("packId")});
            db.setTransactionSuccessful();
            db.endTransaction();
            System.out.println("Specific Customer Deleted");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All STB packs including status and contract_id, so it matches getStbPacksNotCancelled except
     * that CANCEL rows are kept.
     */
    public synchronized JSONArray getAllStbPacks() {
        JSONArray packs = new JSONArray();

        Cursor cursor = db.query("STB_PACK_DATA_TABLE", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    JSONObject pack = new JSONObject();
                    pack.put("packId", cursor.getString(cursor.getColumnIndex("packId")));
                    pack.put("packName", cursor.getString(cursor.getColumnIndex("packName")));
                    pack.put("packType", cursor.getString(cursor.getColumnIndex("packType")));
                    pack.put("packBasePrice", cursor.getString(cursor.getColumnIndex("packBasePrice")));
                    pack.put("packTaxPrice", cursor.getString(cursor.getColumnIndex("packTaxPrice")));
                    pack.put("packTotalPrice", cursor.getString(cursor.getColumnIndex("packTotalPrice")));
                    pack.put("pkgtype", cursor.getString(cursor.getColumnIndex("pkgtype")));
                    pack.put("pkgcode", cursor.getString(cursor.getColumnIndex("pkgcode")));
                    pack.put("Channel_Type", cursor.getString(cursor.getColumnIndex("Channel_Type")));
                    pack.put("status", cursor.getString(cursor.getColumnIndex("status")));
                    pack.put("SERVICE_TAX", cursor.getString(cursor.getColumnIndex("SERVICE_TAX")));
                    pack.put("contract_id", cursor.getString(cursor.getColumnIndex("contract_id")));
                    packs.put(pack);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return packs;
    }

    /**
     * Empties STB_PACK_DATA_TABLE; the next insertStbPacks call then starts from a blank table.
     */
    public synchronized void clearStbPacks() {
        db.beginTransaction();
        db.execSQL("DELETE FROM STB_PACK_DATA_TABLE;");
        db.setTransactionSuccessful();
        db.endTransaction();
        System.out.println("table deleted");
    }

    /**
     * Copies into STB_PACK_DATA_TABLE each temp-table pack whose packId is not already there,
     * giving every copy the status CANCEL. The copies carry no contract_id, and syncStbContractIds
     * never looks them up because it scans only rows whose status is not CANCEL.
     */
    public synchronized JSONArray copyTempPacksToStb() {
        JSONArray packs = new JSONArray();

        Cursor cursor = db.rawQuery("select * from TEMP_ACTIVE_CHANNEL_PACK_DATA_TABLE where packId not in (select packId from STB_PACK_DATA_TABLE)", null);

        if (cursor.moveToFirst()) {
            do {
                try {
                    JSONObject pack = new JSONObject();
                    pack.put("packId", cursor.getString(cursor.getColumnIndex("packId")));
                    pack.put("packName", cursor.getString(cursor.getColumnIndex("packName")));
                    pack.put("packType", cursor.getString(cursor.getColumnIndex("packType")));
                    pack.put("packBasePrice", cursor.getString(cursor.getColumnIndex("packBasePrice")));
                    pack.put("packTaxPrice", cursor.getString(cursor.getColumnIndex("packTaxPrice")));
                    pack.put("packTotalPrice", cursor.getString(cursor.getColumnIndex("packTotalPrice")));
                    pack.put("pkgtype", cursor.getString(cursor.getColumnIndex("pkgtype")));
                    pack.put("pkgcode", cursor.getString(cursor.getColumnIndex("pkgcode")));
                    pack.put("Channel_Type", cursor.getString(cursor.getColumnIndex("Channel_Type")));
                    pack.put("SERVICE_TAX", cursor.getString(cursor.getColumnIndex("SERVICE_TAX")));

                    ContentValues values = new ContentValues();

                    values.put("packId", pack.getString("packId"));
                    values.put("packName", pack.getString("packName"));
                    values.put("packType", pack.getString("packType"));
                    values.put("packBasePrice", pack.getString("packBasePrice"));
                    values.put("packTaxPrice", pack.getString("packTaxPrice"));
                    values.put("packTotalPrice", pack.getString("packTotalPrice"));
                    values.put("pkgtype", pack.getString("pkgtype"));
                    values.put("pkgcode", pack.getString("pkgcode"));
                    // CANCEL is fixed for every copy, so getStbPacksNotCancelled leaves these rows
                    // out while getAllStbPacks includes them.
                    values.put("status", "CANCEL");
                    values.put("Channel_Type", pack.getString("Channel_Type"));
                    values.put("SERVICE_TAX", pack.getString("SERVICE_TAX"));
                    db.insert("STB_PACK_DATA_TABLE", null, values);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return packs;
    }

    /**
     * Overwrites a customer's name, phone, status, VC and STB numbers, address and area, and sets
     * endDate according to status. An Active customer's ISO end date is converted to
     * day-month-year, while the text null or the zero placeholder date clears it; non-active
     * customers always get an empty end date. If the Active customer's date cannot be parsed, the
     * whole update is skipped, so none of the other fields change either.
     */
    public synchronized void updateCustomerDetails(JSONObject c) {
        db.beginTransaction();
        try {

            ContentValues values = new ContentValues();
            values.put("customerName", c.getString("customerName"));
            values.put("phone", c.getString("phone"));
            values.put("status", c.getString("status"));
            values.put("vcNumber", c.getString("vcNumber"));
            values.put("stbNumber", c.getString("stbNumber"));
            values.put("address", c.getString("address"));
            values.put("area", c.getString("area"));

            displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            isoDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

            if (c.getString("status").equals("Active")) {
                try {
                    // Both placeholder texts are tested before parsing because neither matches the
                    // ISO pattern and would otherwise throw.
                    if (!c.getString("endDate").equals("null") && !c.getString("endDate").equals("0000-00-00")) {
                        Date date = isoDateFormat.parse(c.getString("endDate"));
                        values.put("endDate", displayDateFormat.format(date));
                    } else {
                        values.put("endDate", "");
                    }

                    db.update(
                            "CUSTOMER_DATA_TABLE",
                            values,
                            "customerId = ?",
                            new String[]{c.getString("customerId")});

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                values.put("endDate", "");
                db.update("CUSTOMER_DATA_TABLE", values, "customerId = ?",
                        new String[]{c.getString("customerId")});
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Returns three fixed labels followed by every name in AGENT_DATA_TABLE. The fixed labels line
     * up position by position with the fixed ids from getAgentIds: Owner Summary with 2, Office
     * with 0 and Online with 1, and getAgentIdByName maps Office and Online to the same 0 and 1.
     */
    public synchronized ArrayList<String> getAgentNames() {
        ArrayList<String> names = new ArrayList<>();
        names.add("Owner Summary");
        names.add("Office");
        names.add("Online");

        Cursor cursor = db.rawQuery("SELECT Name FROM AGENT_DATA_TABLE", null);

        if (cursor.moveToFirst()) {
            do {
                try {
                    names.add(cursor.getString(cursor.getColumnIndex("Name")));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());

        }
        cursor.close();
        return names;
    }

    public synchronized void insertTempChannelPacks(JSONArray packs) {
        try {
            String INSERT = "INSERT INTO " + "TEMP_ACTIVE_CHANNEL_PACK_DATA_TABLE" + " "
                    + "(packId, packName, packType, packBasePrice, packTaxPrice, packTotalPrice,pkgcode,pkgtype,Channel_Type,status,SERVICE_TAX) VALUES (?,?,?,?,?,?,?,?,?,?,?);";

            SQLiteStatement stmt = db.compileStatement(INSERT);
            db.beginTransaction();
            for (int i = 0; i < packs.length(); i++) {
                try {
                    JSONObject object = packs.getJSONObject(i);

                    stmt.clearBindings();

                    stmt.bindString(1, object.getString("packId"));
                    stmt.bindString(2, object.getString("packName"));
                    stmt.bindString(3, object.getString("packType"));
                    stmt.bindString(4, object.getString("packBasePrice"));
                    stmt.bindString(5, object.getString("packTaxPrice"));
                    stmt.bindString(6, object.getString("packTotalPrice"));
                    stmt.bindString(7, object.getString("pkgcode"));
                    stmt.bindString(8, object.getString("pkgtype"));
                    stmt.bindString(9, "");
                    stmt.bindString(10, "RENEW");
                    stmt.bindString(11, "");

                    stmt.executeInsert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids in the same layout as getAgentNames: three fixed values, then Agent_Id for each table
     * row. Both methods query the table without ORDER BY, so pairing table entries by index relies
     * on SQLite returning rows in the same order both times.
     */
    public synchronized ArrayList<String> getAgentIds() {
        ArrayList<String> ids = new ArrayList<>();
        ids.add("2");
        ids.add("0");
        ids.add("1");

        Cursor cursor = db.rawQuery("SELECT Agent_Id FROM AGENT_DATA_TABLE", null);

        if (cursor.moveToFirst()) {
            do {
                try {
                    ids.add(cursor.getString(cursor.getColumnIndex("Agent_Id")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());

        }
        cursor.close();
        return ids;
    }

    /**
     * Empties AGENT_DATA_TABLE; storeAreasAndAgents calls this right before insertAgents.
     */
    public synchronized void clearAgents() {
        db.beginTransaction();
        db.execSQL("DELETE FROM AGENT_DATA_TABLE;");
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Resolves a displayed agent label to an object with Agent_Id. Office and Online, in any
     * letter case, map to 0 and 1 without a query; any other label, Owner Summary included, is
     * looked up by exact Name, and if several rows match the last one read wins. No match leaves
     * the object empty, and a null name throws inside the try and is swallowed, also giving an
     * empty object.
     */
    public synchronized JSONObject getAgentIdByName(String agent_name) {
        JSONObject object = new JSONObject();

        try {
            Log.i("Agent", agent_name.toString());

            if (agent_name.equalsIgnoreCase("Office")) {
                object.put("Agent_Id", "0");
            } else if (agent_name.equalsIgnoreCase("Online")) {
                object.put("Agent_Id", "1");
            } else {
                Cursor c = db.query("AGENT_DATA_TABLE", null, "Name = ?", new String[]{agent_name}, null, null, null, null);

                if (c.moveToFirst()) {
                    do {
                        try {
                            object.put("Agent_Id", c.getString(c.getColumnIndex("Agent_Id")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (c.moveToNext());
                }
                c.close();
            }

        } catch (Exception e) {
        }

        return object;
    }

    /**
     * Empties AREA_DATA_TABLE; storeAreasAndAgents calls this right before insertAreas.
     */
    public synchronized void clearAreas() {
        db.beginTransaction();
        db.execSQL("DELETE FROM AREA_DATA_TABLE;");
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Area names from AREA_DATA_TABLE in whatever order SQLite returns them, without the All Areas
     * entry that getAreas adds.
     */
    public synchronized ArrayList<String> getAreaNames() {
        ArrayList<String> names = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT AREA_NAME FROM AREA_DATA_TABLE", null);

        if (cursor.moveToFirst()) {
            do {
                try {
                    names.add(cursor.getString(cursor.getColumnIndex("area_name")));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());

        }
        cursor.close();
        return names;
    }

    /**
     * Empties the active-pack table that upsertActiveChannelPack and insertActiveChannelPacks
     * fill.
     */
    public synchronized void clearActiveChannelPacks() {
        db.beginTransaction();
        db.execSQL("DELETE FROM ACTIVE_CHANNEL_PACK_DATA_TABLE;");
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Maps an area name to an object whose lower-case key areaid holds the areaId that insertAreas
     * stored from the server's id field. The object is empty when no area has that exact name, and
     * if several match the last one read wins.
     */
    public synchronized JSONObject getAreaIdByName(String area_name) {

        JSONObject object = new JSONObject();
        Cursor c = db.query("AREA_DATA_TABLE", null, "area_name = ?", new String[]{area_name}, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                try {
                    object.put("areaid", c.getString(c.getColumnIndex("areaId")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }
        c.close();
        return object;
    }

    /**
     * Empties CUSTOMER_DATA_TABLE, typically before a fresh insertCustomers batch so positions in
     * cust_id_sort start again from 1.
     */
    public synchronized void clearCustomers() {
        db.beginTransaction();
        db.execSQL("DELETE FROM CUSTOMER_DATA_TABLE;");
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Empties the catalog that all pack lookups, searches and upserts read.
     */
    public synchronized void clearChannelPacks() {
        db.beginTransaction();
        db.execSQL("DELETE FROM CHANNEL_PACK_DATA_TABLE;");
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Active-pack rows with status but without Channel_Type or SERVICE_TAX, which neither
     * insertActiveChannelPacks nor upsertActiveChannelPack stores.
     */
    public synchronized JSONArray getActiveChannelPacks() {
        JSONArray activePacks = new JSONArray();
        Cursor cursor = db.query("ACTIVE_CHANNEL_PACK_DATA_TABLE", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    JSONObject pack = new JSONObject();
                    pack.put("packId", cursor.getString(cursor.getColumnIndex("packId")));
                    pack.put("packName", cursor.getString(cursor.getColumnIndex("packName")));
                    pack.put("packType", cursor.getString(cursor.getColumnIndex("packType")));
                    pack.put("packBasePrice", cursor.getString(cursor.getColumnIndex("packBasePrice")));
                    pack.put("packTaxPrice", cursor.getString(cursor.getColumnIndex("packTaxPrice")));
                    pack.put("packTotalPrice", cursor.getString(cursor.getColumnIndex("packTotalPrice")));
                    pack.put("pkgtype", cursor.getString(cursor.getColumnIndex("pkgtype")));
                    pack.put("pkgcode", cursor.getString(cursor.getColumnIndex("pkgcode")));
                    pack.put("status", cursor.getString(cursor.getColumnIndex("status")));
                    activePacks.put(pack);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return activePacks;
    }

    /**
     * Empties the temp list that upsertActiveChannelPack and upsertStbPack consult to choose
     * between ADD and RENEW; afterwards every ADD request stays ADD.
     */
    public synchronized void clearTempChannelPacks() {
        db.beginTransaction();
        db.execSQL("DELETE FROM TEMP_ACTIVE_CHANNEL_PACK_DATA_TABLE;");
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Counts rows by running a full query over the active-pack table and asking the cursor for its
     * size.
     */
    public synchronized int getActiveChannelPackCount() {
        Cursor c = db.query("ACTIVE_CHANNEL_PACK_DATA_TABLE", null, null, null, null, null, null);
        return c.getCount();
    }

    /**
     * Records a requested change for one pack in ACTIVE_CHANNEL_PACK_DATA_TABLE. A pack not yet
     * there is inserted with its catalog details; one already there only has its status updated.
     * An ADD request becomes ADD when the pack is absent from the temp table and RENEW when it is
     * present, and any other status is stored as given. For example, requesting ADD for a pack
     * already in the temp list stores RENEW.
     */
    public synchronized void upsertActiveChannelPack(JSONObject object) {
        JSONObject jsonObject = new JSONObject();
        JSONArray activePacks = new JSONArray();
        try {
            Cursor c = db.query("ACTIVE_CHANNEL_PACK_DATA_TABLE", null, "packId = ?", new String[]{object.getString("packId")}, null, null, null, null);

            // Zero matching rows selects the insert path; any existing row, even several, selects
            // the status-only update.
            if (c.getCount() == 0) {
                Cursor cursor = db.query("CHANNEL_PACK_DATA_TABLE", null, "packId = ?", new String[]{object.getString("packId")}, null, null, null, null);

                // If the catalog has no such pack, jsonObject stays empty and the packName read
                // below throws JSONException, so nothing is inserted.
                if (cursor.moveToFirst()) {
                    do {
                        try {

                            jsonObject.put("packId", cursor.getString(cursor.getColumnIndex("packId")));
                            jsonObject.put("packName", cursor.getString(cursor.getColumnIndex("packName")));
                            jsonObject.put("packType", cursor.getString(cursor.getColumnIndex("packType")));
                            jsonObject.put("packBasePrice", cursor.getString(cursor.getColumnIndex("packBasePrice")));
                            jsonObject.put("packTaxPrice", cursor.getString(cursor.getColumnIndex("packTaxPrice")));
                            jsonObject.put("packTotalPrice", cursor.getString(cursor.getColumnIndex("packTotalPrice")));
                            jsonObject.put("pkgtype", cursor.getString(cursor.getColumnIndex("pkgtype")));
                            jsonObject.put("pkgcode", cursor.getString(cursor.getColumnIndex("pkgcode")));
                            jsonObject.put("Channel_Type", cursor.getString(cursor.getColumnIndex("Channel_Type")));
                            jsonObject.put("SERVICE_TAX", cursor.getString(cursor.getColumnIndex("SERVICE_TAX")));

                            activePacks.put(jsonObject);
                            Log.e("updated Request", activePacks.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                }

                ContentValues values = new ContentValues();
                values.put("packId", object.getString("packId"));

                if (object.getString("status").equals("ADD")) {
                    Cursor curs = db.query("TEMP_ACTIVE_CHANNEL_PACK_DATA_TABLE", null, "packId = ?", new String[]{object.getString("packId")}, null, null, null, null);

                    // Any temp row for this packId turns the ADD request into RENEW.
                    if (curs.getCount() == 0) {
                        values.put("status", "ADD");
                    } else {
                        values.put("status", "RENEW");
                    }

                } else {
                    values.put("status", object.getString("status"));
                }
                values.put("packName", jsonObject.getString("packName"));
                values.put("packType", jsonObject.getString("packType"));
                values.put("packBasePrice", jsonObject.getString("packBasePrice"));
                values.put("packTaxPrice", jsonObject.getString("packTaxPrice"));
                values.put("packTotalPrice", jsonObject.getString("packTotalPrice"));
                values.put("pkgtype", jsonObject.getString("pkgtype"));
                values.put("pkgcode", jsonObject.getString("pkgcode"));

                // Inserted outside any transaction, unlike the update path below; Channel_Type and
                // SERVICE_TAX read from the catalog are not copied into this table.
                db.insert("ACTIVE_CHANNEL_PACK_DATA_TABLE", null, values);


            } else {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                if (object.getString("status").equals("ADD")) {
                    Cursor curs = db.query("TEMP_ACTIVE_CHANNEL_PACK_DATA_TABLE", null, "packId = ?", new String[]{object.getString("packId")}, null, null, null, null);

                    if (curs.getCount() == 0) {
                        values.put("status", "ADD");
                    } else {
                        values.put("status", "RENEW");
                    }
                } else {
                    values.put("status", object.getString("status"));
                }


                // Only status changes here; names and prices keep whatever the earlier insert
                // stored.
                db.update("ACTIVE_CHANNEL_PACK_DATA_TABLE", values, "packId = ?",
                        new String[]{object.getString("packId")});
                db.setTransactionSuccessful();
                db.endTransaction();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bulk-inserts Agent_Id and Name pairs in one transaction, skipping any element missing either
     * key. A null array is only logged, so after storeAreasAndAgents has cleared the table, a
     * response without agents leaves it empty.
     */
    public synchronized void insertAgents(JSONArray agents) {
        if (agents != null) {

            String INSERT = "INSERT INTO " + "AGENT_DATA_TABLE" + " " + "(Agent_Id, Name) VALUES (?,?);";

            SQLiteStatement stmt = db.compileStatement(INSERT);

            db.beginTransaction();
            for (int j = 0; j < agents.length(); j++) {
                try {

                    JSONObject object = agents.getJSONObject(j);

                    stmt.clearBindings();

                    stmt.bindString(1, object.getString("Agent_Id"));
                    stmt.bindString(2, object.getString("Name"));
                    stmt.executeInsert();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } else {
            Log.i("json Array is empty", "empty");
        }
    }

    /**
     * Copies contract_id from NXT_PACK_DATA_TABLE onto STB packs whose status is not CANCEL. A
     * pack is updated only when exactly one NXT row has its packId; zero or several matches leave
     * its contract_id unchanged. The update matches by packId alone, so CANCEL rows sharing that
     * packId receive the same contract id. All updates share one transaction started before the
     * scan.
     */
    public synchronized void syncStbContractIds() {
        JSONArray activePacks = new JSONArray();

        db.beginTransaction();

        Cursor cursor = db.rawQuery("select * from STB_PACK_DATA_TABLE where   status!='CANCEL'", null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    JSONObject object = new JSONObject();
                    object.put("packId", cursor.getString(cursor.getColumnIndex("packId")));

                    Cursor c = db.query("NXT_PACK_DATA_TABLE", null, "packId = ?", new String[]{object.getString("packId")}, null, null, null, null);

                    // With two NXT rows for one packId, nothing is copied for that pack.
                    if (c.getCount() == 1) {
                        if (c.moveToFirst()) {
                            do {
                                try {
                                    String channel = c.getString(c.getColumnIndex("packId"));
                                    String contract = c.getString(c.getColumnIndex("contract_id"));

                                    // A null contract_id makes this log call throw, and the catch
                                    // below then skips the update for that pack.
                                    Log.e("Channel", channel);
                                    Log.e("Channel", contract);

                                    ContentValues values = new ContentValues();
                                    values.put("contract_id", contract);
                                    db.update("STB_PACK_DATA_TABLE", values, "packId = ?",
                                            new String[]{c.getString(c.getColumnIndex("packId"))});

                                    Log.e("Channel", "ContractID Updated");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("Channel Error", "Error");
                                }
                            } while (c.moveToNext());
                        }
                    }

                    c.close();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());

        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
    }

    /**
     * The "areas" and "agents" of a down-sync answer replace the stored ones.
     */
    public synchronized void storeAreasAndAgents(JSONObject downSync) {
        // Each clear commits before its insert begins, so the old rows are gone even if the new
        // array is missing. optJSONArray returns null for an absent key, which the insert methods
        // treat as nothing to add. The nested calls re-enter this object's lock, so no other call
        // on this object can run between a clear and its insert.
        clearAreas();
        insertAreas(downSync.optJSONArray("areas"));
        clearAgents();
        insertAgents(downSync.optJSONArray("agents"));
    }

    /**
     * Bulk-inserts areas in one transaction, taking areaId from each object's id key and area_name
     * from area_name. A null array is only logged, and an element missing either key is skipped.
     */
    public synchronized void insertAreas(JSONArray areas) {
        if (areas != null) {

            String INSERT = "INSERT INTO " + "AREA_DATA_TABLE" + " " + "(areaId, area_name) VALUES (?,?);";

            SQLiteStatement stmt = db.compileStatement(INSERT);

            db.beginTransaction();
            for (int j = 0; j < areas.length(); j++) {
                try {

                    JSONObject object = areas.getJSONObject(j);

                    stmt.clearBindings();

                    stmt.bindString(1, object.getString("id"));
                    stmt.bindString(2, object.getString("area_name"));
                    stmt.executeInsert();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } else {
            Log.i("json Array is empty", "empty");

        }
    }

    /**
     * Changes the duration of the NXT_SYNC row with the given ID. When no row has that ID nothing
     * changes and no error is raised, so insertNxtSync must have created the row first.
     */
    public synchronized void updateNxtSync(JSONObject object) {
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("duration", object.getString("duration"));

            db.update("NXT_SYNC", values, "ID = ?", new String[]{object.getString("ID")});
            db.setTransactionSuccessful();
            db.endTransaction();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bulk-loads the catalog that the lookups, searches and upserts read. Its ten columns match
     * the JSON keys one to one, with pkgcode bound before pkgtype; an element missing a key is
     * skipped, while an SQL error ends the loop in the outer catch.
     */
    public synchronized void insertChannelPacks(JSONArray packs) {

        try {
            String INSERT = "INSERT INTO " + "CHANNEL_PACK_DATA_TABLE" + " "
                    + "(packId, packName, packType, packBasePrice, packTaxPrice, packTotalPrice,pkgcode,pkgtype,Channel_Type,SERVICE_TAX) VALUES (?,?,?,?,?,?,?,?,?,?);";

            SQLiteStatement stmt = db.compileStatement(INSERT);

            db.beginTransaction();
            for (int i = 0; i < packs.length(); i++) {
                try {
                    JSONObject object = packs.getJSONObject(i);

                    stmt.clearBindings();

                    stmt.bindString(1, object.getString("packId"));
                    stmt.bindString(2, object.getString("packName"));
                    stmt.bindString(3, object.getString("packType"));
                    stmt.bindString(4, object.getString("packBasePrice"));
                    stmt.bindString(5, object.getString("packTaxPrice"));
                    stmt.bindString(6, object.getString("packTotalPrice"));
                    stmt.bindString(7, object.getString("pkgcode"));
                    stmt.bindString(8, object.getString("pkgtype"));
                    stmt.bindString(9, object.getString("Channel_Type"));
                    stmt.bindString(10, object.getString("SERVICE_TAX"));

                    stmt.executeInsert();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns every STB pack with status ADD into NEW in one statement; resetAddStatusInStbList runs
     * exactly the same update.
     */
    public synchronized void resetAddStatusInStbPacks() {
        try {
            ContentValues values = new ContentValues();
            values.put("status", "NEW");
            db.beginTransaction();
            // The fixed condition needs no bound arguments, hence the null argument array.
            db.update("STB_PACK_DATA_TABLE", values, "status='ADD'", null);
            db.setTransactionSuccessful();
            db.endTransaction();

            System.out.println("Status Updated");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bulk-loads the customer table from a server array in one transaction, normalising several
     * fields on the way. lastCollectedTime and endDate are replaced with the current time in ISO
     * form when they fail simple shape checks, displayField is stored as user_pref with the text
     * null turned into empty, and each row gets cust_id_sort equal to its 1-based position in the
     * array. Rows that throw for any reason are skipped and the rest commit.
     */
    public synchronized void insertCustomers(JSONArray customers) {

        // Twenty-eight columns and twenty-eight placeholders; the bind positions below follow this
        // list exactly, so a new column needs both a placeholder and a matching bind.
        String INSERT = "INSERT INTO " + "CUSTOMER_DATA_TABLE" + " "
                + "(customerId, managedCustomerId, customerName,aliasName, address, area, city, phone, GSTIN, accountId, status, baseBillAmount, taxBillAmount, previousPendingAmount,"
                + " totalPayableAmount, amountCollected, monthId, lastCollectedAmount, lastCollectedTime, stbNumber, vcNumber, endDate,stb_ID,user_pref,cust_id,"
                + "totalPayableAmount1,cust_id_sort,agreement_no) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

        SQLiteStatement stmt = db.compileStatement(INSERT);

        db.beginTransaction();
        for (int i = 0; i < customers.length(); i++) {
            try {
                JSONObject object = customers.getJSONObject(i);

                stmt.clearBindings();

                stmt.bindString(1, object.getString("customerId"));
                stmt.bindString(2, object.getString("managedCustomerId"));
                stmt.bindString(3, object.getString("customerName"));
                stmt.bindString(4, object.getString("aliasName"));
                stmt.bindString(5, object.getString("address"));
                stmt.bindString(6, object.getString("area"));
                stmt.bindString(7, object.getString("city"));
                stmt.bindString(8, object.getString("phone"));
                stmt.bindString(9, object.getString("GSTIN"));
                stmt.bindString(10, object.getString("accountId"));
                stmt.bindString(11, object.getString("status"));
                stmt.bindString(12, object.getString("baseBillAmount"));
                stmt.bindString(13, object.getString("taxBillAmount"));
                stmt.bindString(14, object.getString("previousPendingAmount"));
                stmt.bindString(15, object.getString("totalPayableAmount"));
                stmt.bindString(16, object.getString("amountCollected"));
                stmt.bindString(17, object.getString("monthId"));
                stmt.bindString(18, object.getString("lastCollectedAmount"));
                String time = null;
                // Kept only when it is not the text null, has at least 18 characters and contains
                // both T and Z; otherwise the current time is substituted. For example a server
                // value of null becomes the time of this insert.
                if (!object.getString("lastCollectedTime").equalsIgnoreCase("null") &&
                        (object.getString("lastCollectedTime").length() >= 18) &&
                        (object.getString("lastCollectedTime").contains("T") && object.getString("lastCollectedTime").contains("Z"))) {
                    time = object.getString("lastCollectedTime");
                } else {
                    // The Z is literal text, so the digits written are local time followed by the
                    // letter Z.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                    Date date = new Date();
                    time = formatter.format(date);
                }
                stmt.bindString(19, time);

                stmt.bindString(20, object.getString("stbNumber"));
                stmt.bindString(21, object.getString("vcNumber"));
                String date_end = null;
                // endDate is kept when it has at most 18 characters and lacks T or Z. For example
                // a 10-character day-month-year value is stored unchanged, while a full
                // 24-character ISO timestamp fails the length test and is replaced by the current
                // time.
                if (!object.getString("endDate").equalsIgnoreCase("nll") &&
                        (object.getString("endDate").length() <= 18) &&
                        (!object.getString("endDate").contains("T") || !object.getString("endDate").contains("Z"))) {
                    date_end = object.getString("endDate");
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                    Date date = new Date();
                    date_end = formatter.format(date);
                }
                stmt.bindString(22, date_end);
                stmt.bindString(23, object.getString("stb_ID"));
                // displayField feeds user_pref, one of the columns the sorted customer searches
                // match against.
                stmt.bindString(24, object.getString("displayField").equals("null") ? "" : object.getString("displayField"));
                // customerId is stored twice, the second copy in cust_id, and the payable total
                // twice, the second copy in totalPayableAmount1.
                stmt.bindString(25, object.getString("customerId"));
                stmt.bindString(26, object.getString("totalPayableAmount"));
                // The position i+1 is stored as text; searchCustomersByCustomerIdSort orders by
                // this column.
                stmt.bindString(27, String.valueOf(i + 1));
                stmt.bindString(28, object.getString("agreement_no"));

                int rowId = (int) stmt.executeInsert();

                Log.d("Insert of Record " + i + " : ", rowId + " record inserted");


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Same update as resetAddStatusInStbPacks: every ADD status in STB_PACK_DATA_TABLE becomes
     * NEW.
     */
    public synchronized void resetAddStatusInStbList() {
        try {
            ContentValues values = new ContentValues();
            values.put("status", "NEW");
            db.beginTransaction();
            db.update("STB_PACK_DATA_TABLE", values, "status='ADD'", null);
            db.setTransactionSuccessful();
            db.endTransaction();

            System.out.println("Status Updated");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes new billing figures for one customer: payable total, also copied into
     * totalPayableAmount1, collected amounts, base and tax, phone, pending amount, month, and the
     * end date converted from ISO to day-month-year. The update runs only after the date parses,
     * so an unparseable or null end date leaves the whole row untouched.
     */
    public synchronized void updateCustomerBilling(JSONObject c) {
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("totalPayableAmount", c.getString("totalPayableAmount"));
            values.put("amountCollected", c.getString("amountCollected"));
            values.put("lastCollectedAmount", c.getString("lastCollectedAmount"));
            values.put("totalPayableAmount1", c.getString("totalPayableAmount"));
            values.put("baseBillAmount", c.getString("baseBillAmount"));
            values.put("taxBillAmount", c.getString("taxBillAmount"));
            values.put("phone", c.getString("phone"));

            displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            try {
                Date date = isoDateFormat.parse(c.getString("endDate"));
                values.put("endDate", displayDateFormat.format(date));
                values.put("previousPendingAmount", c.getString("previousPendingAmount"));
                values.put("monthId", c.getString("monthId"));
                db.update("CUSTOMER_DATA_TABLE", values, "customerId = ?", new String[]{c.getString("customerId")});
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Committed even when parsing skipped the update, so nothing is rolled back because
        // nothing was written.
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Turns every RENEW STB pack into EXPIRED; getStbPacksNotCancelled still returns such rows.
     */
    public synchronized void expireRenewStbPacks() {
        try {
            ContentValues values = new ContentValues();
            values.put("status", "EXPIRED");
            db.beginTransaction();
            db.update("STB_PACK_DATA_TABLE", values, "status='RENEW'", null);
            db.setTransactionSuccessful();
            db.endTransaction();
            System.out.println("Status Updated");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like updateCustomerBilling but without amountCollected and phone, and with a separate path
     * for a missing end date. When endDate is the text null the row is updated with an empty end
     * date; otherwise the date is reformatted and a parse failure skips the update silently. A
     * missing endDate key throws JSONException to the caller straight from the first check.
     */
    public synchronized void updateCustomerBillingOnEndDate(JSONObject c) throws JSONException {
        db.beginTransaction();
        if (!c.getString("endDate").equals("null")) {

            try {
                ContentValues values = new ContentValues();
                values.put("totalPayableAmount", c.getString("totalPayableAmount"));
                values.put("lastCollectedAmount", c.getString("lastCollectedAmount"));
                values.put("totalPayableAmount1", c.getString("totalPayableAmount"));
                values.put("baseBillAmount", c.getString("baseBillAmount"));
                values.put("taxBillAmount", c.getString("taxBillAmount"));

                displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                try {
                    Date date = isoDateFormat.parse(c.getString("endDate"));
                    values.put("endDate", displayDateFormat.format(date));
                    values.put("previousPendingAmount", c.getString("previousPendingAmount"));
                    values.put("monthId", c.getString("monthId"));
                    db.update("CUSTOMER_DATA_TABLE", values, "customerId = ?", new String[]{c.getString("customerId")});

                } catch (Exception e) {
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            db.setTransactionSuccessful();
        } else {

            try {
                ContentValues values = new ContentValues();
                values.put("totalPayableAmount", c.getString("totalPayableAmount"));
                values.put("lastCollectedAmount", c.getString("lastCollectedAmount"));
                values.put("totalPayableAmount1", c.getString("totalPayableAmount"));
                values.put("baseBillAmount", c.getString("baseBillAmount"));
                values.put("taxBillAmount", c.getString("taxBillAmount"));

                displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                try {
                    // No parsing on this path, so the update only fails if a required key is
                    // missing.
                    values.put("endDate", "");
                    values.put("previousPendingAmount", c.getString("previousPendingAmount"));
                    values.put("monthId", c.getString("monthId"));
                    db.update("CUSTOMER_DATA_TABLE", values, "customerId = ?", new String[]{c.getString("customerId")});

                } catch (Exception e) {
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            db.setTransactionSuccessful();
        }

        db.endTransaction();

    }

    /**
     * Updates the VC number, STB number and service status of one STB row by STB_ID; total and the
     * prepaid dates stay as stored.
     */
    public synchronized void updateStb(JSONObject object) {
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("VC_NUMBER", object.getString("VC_NUMBER"));
            values.put("STB_NUMBER", object.getString("STB_NUMBER"));
            values.put("SERVICE_STATUS", object.getString("SERVICE_STATUS"));
            db.update("STB", values, "STB_ID = ?", new String[]{object.getString("STB_ID")});
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as updateCustomerBillingOnEndDate with status forced to Active on both paths, so a
     * customer is reactivated only when the update actually runs; a parse failure leaves the old
     * status in place.
     */
    public synchronized void updateCustomerActive(JSONObject c) throws JSONException {

        db.beginTransaction();

        if (!c.getString("endDate").equals("null")) {

            try {
                ContentValues values = new ContentValues();
                values.put("totalPayableAmount", c.getString("totalPayableAmount"));
                values.put("lastCollectedAmount", c.getString("lastCollectedAmount"));
                values.put("totalPayableAmount1", c.getString("totalPayableAmount"));
                values.put("status", "Active");
                values.put("baseBillAmount", c.getString("baseBillAmount"));
                values.put("taxBillAmount", c.getString("taxBillAmount"));

                displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                try {
                    Date date = isoDateFormat.parse(c.getString("endDate"));
                    values.put("endDate", displayDateFormat.format(date));
                    values.put("previousPendingAmount", c.getString("previousPendingAmount"));
                    values.put("monthId", c.getString("monthId"));
                    db.update("CUSTOMER_DATA_TABLE", values, "customerId = ?", new String[]{c.getString("customerId")});

                } catch (Exception e) {
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            db.setTransactionSuccessful();
        } else {

            try {
                ContentValues values = new ContentValues();
                values.put("totalPayableAmount", c.getString("totalPayableAmount"));
                values.put("lastCollectedAmount", c.getString("lastCollectedAmount"));
                values.put("totalPayableAmount1", c.getString("totalPayableAmount"));
                values.put("status", "Active");
                values.put("baseBillAmount", c.getString("baseBillAmount"));
                values.put("taxBillAmount", c.getString("taxBillAmount"));

                displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                try {
                    values.put("endDate", "");
                    values.put("previousPendingAmount", c.getString("previousPendingAmount"));
                    values.put("monthId", c.getString("monthId"));
                    db.update("CUSTOMER_DATA_TABLE", values, "customerId = ?", new String[]{c.getString("customerId")});

                } catch (Exception e) {
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            db.setTransactionSuccessful();

        }

        db.endTransaction();
        Log.e("status", "updated");

    }

    /**
     * Applies a pack change to STB_PACK_DATA_TABLE, consulting the temp pack list. For a pack not
     * yet on the STB, the catalog row is copied in, and ADD becomes RENEW if the temp list holds
     * the pack. For a pack already there, a non-ADD status is written when the temp list holds the
     * pack, and otherwise the row is deleted.
     */
    public synchronized void upsertStbPack(JSONObject object) {
        JSONObject jsonObject = new JSONObject();
        JSONArray activePacks = new JSONArray();
        try {
            Cursor cursor = db.query("STB_PACK_DATA_TABLE", null, "packId = ?", new String[]{object.getString("packId")}, null, null, null, null);

            // Zero existing rows selects the copy-from-catalog path; otherwise the existing row is
            // changed in place or removed.
            if (cursor.getCount() == 0) {
                Cursor c = db.query("CHANNEL_PACK_DATA_TABLE", null, "packId = ?", new String[]{object.getString("packId")}, null, null, null, null);

                if (c.moveToFirst()) {
                    do {
                        try {

                            jsonObject.put("packId", c.getString(c.getColumnIndex("packId")));
                            jsonObject.put("packName", c.getString(c.getColumnIndex("packName")));
                            jsonObject.put("packType", c.getString(c.getColumnIndex("packType")));
                            jsonObject.put("packBasePrice", c.getString(c.getColumnIndex("packBasePrice")));
                            jsonObject.put("packTaxPrice", c.getString(c.getColumnIndex("packTaxPrice")));
                            jsonObject.put("packTotalPrice", c.getString(c.getColumnIndex("packTotalPrice")));
                            jsonObject.put("pkgtype", c.getString(c.getColumnIndex("pkgtype")));
                            jsonObject.put("pkgcode", c.getString(c.getColumnIndex("pkgcode")));
                            jsonObject.put("Channel_Type", c.getString(c.getColumnIndex("Channel_Type")));
                            jsonObject.put("SERVICE_TAX", c.getString(c.getColumnIndex("SERVICE_TAX")));

                            activePacks.put(jsonObject);
                            Log.e("updated Request", activePacks.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } while (c.moveToNext());
                }

                ContentValues values = new ContentValues();
                values.put("packId", object.getString("packId"));

                // ADD with a temp row becomes RENEW; without one it stays ADD.
                if (object.getString("status").equals("ADD")) {
                    Cursor curs = db.query("TEMP_ACTIVE_CHANNEL_PACK_DATA_TABLE", null, "packId = ?", new String[]{object.getString("packId")}, null, null, null, null);

                    if (curs.getCount() == 0) {
                        values.put("status", "ADD");
                    } else {
                        values.put("status", "RENEW");
                    }

                } else {
                    // For other statuses on an absent pack, a temp row means the given status is
                    // stored; without one the delete finds nothing to remove and the insert below
                    // still runs, with no status value.
                    Cursor curs = db.query("TEMP_ACTIVE_CHANNEL_PACK_DATA_TABLE", null, "packId = ?", new String[]{object.getString("packId")}, null, null, null, null);

                    if (curs.getCount() == 0) {
                        db.delete("STB_PACK_DATA_TABLE", "packId = ?", new String[]{object.getString("packId")});
                    } else {
                        values.put("status", object.getString("status"));
                    }
                }

                // These reads throw JSONException when the catalog lacked the pack, which skips
                // the insert.
                values.put("packName", jsonObject.getString("packName"));
                values.put("packType", jsonObject.getString("packType"));
                values.put("packBasePrice", jsonObject.getString("packBasePrice"));
                values.put("packTaxPrice", jsonObject.getString("packTaxPrice"));
                values.put("packTotalPrice", jsonObject.getString("packTotalPrice"));
                values.put("pkgtype", jsonObject.getString("pkgtype"));
                values.put("pkgcode", jsonObject.getString("pkgcode"));

                db.insert("STB_PACK_DATA_TABLE", null, values);


            } else {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                if (object.getString("status").equals("ADD")) {
                    Cursor curs = db.query("TEMP_ACTIVE_CHANNEL_PACK_DATA_TABLE", null, "packId = ?", new String[]{object.getString("packId")}, null, null, null, null);

                    if (curs.getCount() == 0) {
                        values.put("status", "ADD");
                    } else {
                        values.put("status", "RENEW");
                    }
                } else {

                    Log.e("1", object.getString("packId"));
                    Cursor curs = db.query("TEMP_ACTIVE_CHANNEL_PACK_DATA_TABLE", null, "packId = ?", new String[]{object.getString("packId")}, null, null, null, null);
                    Log.e("2", object.getString("packId"));
                    int count = curs.getCount();
                    Log.e("3", object.getString("packId"));
                    // Not in the temp list: the STB row is removed outright instead of receiving
                    // the new status.
                    if (count == 0) {

                        db.delete("STB_PACK_DATA_TABLE", "packId = ?", new String[]{object.getString("packId")});

                    } else {

                        // In the temp list: only the status column changes, to the value
                        // requested.
                        values.put("status", object.getString("status"));
                        db.update("STB_PACK_DATA_TABLE", values, "packId = ?",
                                new String[]{object.getString("packId")});
                    }
                }


                db.setTransactionSuccessful();
                db.endTransaction();

            }

            System.out.println("Updated Pack");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bulk-loads pack-change hit rows read by the hit-pack getters, mapping the lower-case stb_id
     * and subs_plan_id keys onto the STB_ID and SUBS_PLAN_ID columns. A contract_id that is empty
     * or the text null is stored as the empty string. Each element is inserted independently, so
     * one with a missing key is printed and skipped while the rest commit.
     */
    public synchronized void insertNxtHitPacks(JSONArray jsonArray) {
        Log.e("nxt_stb_hit_Details", jsonArray.toString());

        String INSERT = "INSERT INTO " + "NXT_PACK_HIT_TABLE"
                + " (id, STB_ID, SUBS_PLAN_ID,prod_id, pack_type, mode, agent_id, contract_id,cust_num,uni_id) VALUES (?,?,?,?,?,?,?,?,?,?);";

        SQLiteStatement stmt = db.compileStatement(INSERT);
        db.beginTransaction();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                stmt.clearBindings();

                stmt.bindString(1, object.getString("id"));
                stmt.bindString(2, object.getString("stb_id"));
                stmt.bindString(3, object.getString("subs_plan_id"));
                stmt.bindString(4, object.getString("prod_id"));
                stmt.bindString(5, object.getString("pack_type"));
                stmt.bindString(6, object.getString("mode"));
                stmt.bindString(7, object.getString("agent_id"));
                // Normalises contract_id so readers see either a real value or the empty string,
                // never the text null.
                stmt.bindString(8, !object.getString("contract_id").isEmpty()
                        && !object.getString("contract_id").equals(null)
                        && !object.getString("contract_id").equals("null")
                        ? object.getString("contract_id") : "");
                stmt.bindString(9, object.getString("cust_num"));
                stmt.bindString(10, object.getString("uni_id"));
                int rowId = (int) stmt.executeInsert();

                Log.d("Insert of Record " + i + " : ", rowId + " record inserted");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Changes the duration of the SYNC row with the given ID; with no matching row nothing
     * changes, so insertSync must have created it first.
     */
    public synchronized void updateSync(JSONObject object) {
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("duration", object.getString("duration"));

            db.update("SYNC", values, "ID = ?", new String[]{object.getString("ID")});
            db.setTransactionSuccessful();
            db.endTransaction();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
