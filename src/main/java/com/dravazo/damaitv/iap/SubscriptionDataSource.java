/*
 * Stores subscription rows in a local SQLite table keyed by receipt id and reads them back as
 * SubscriptionRecord objects for one user. The helper creates the table the first time the
 * database file is opened. open() must run before any query, insert or update, because they all
 * use the database field it sets; close() releases the helper. Inserting a receipt id that already
 * exists replaces that row, and cancelling rewrites only the row's end time.
 */
package com.dravazo.damaitv.iap;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅记录的本地数据库，以 receiptId 为主键
 */
public class SubscriptionDataSource {

    private static final String TABLE = "subscriptions";
    /**
     * The order matters: getSubscriptionRecords reads the cursor by index, with 0 as the receipt
     * id through 4 as the sku.
     */
    private static final String[] COLUMNS = {"receipt_id", "user_id", "date_from", "date_to", "sku"};

    private final SQLiteOpenHelper dbHelper;
    /**
     * Null until open() runs.
     */
    private SQLiteDatabase database;

    public SubscriptionDataSource(Context context) {
        dbHelper = new SQLiteOpenHelper(context, "subscriptions.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when the database file does not exist yet, at schema version 1.
                db.execSQL("CREATE TABLE " + TABLE + " (receipt_id TEXT PRIMARY KEY, user_id TEXT NOT NULL,"
                        + " date_from INTEGER NOT NULL, date_to INTEGER NOT NULL, sku TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        // Opens the file, creating it and running onCreate on first use; this is disk I/O.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public List<SubscriptionRecord> getSubscriptionRecords(String userId) {
        final List<SubscriptionRecord> records = new ArrayList<SubscriptionRecord>();
        // The user id is bound to the "?" placeholder; no ORDER BY is given, so rows come back in
        // no defined order.
        final Cursor cursor = database.query(TABLE, COLUMNS, "user_id = ?", new String[]{userId}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                records.add(new SubscriptionRecord(cursor.getString(0), cursor.getString(1),
                        cursor.getLong(2), cursor.getLong(3), cursor.getString(4)));
            }
        } finally {
            // The cursor is closed even when building a record throws.
            cursor.close();
        }
        return records;
    }

    public void insertOrUpdateSubscriptionRecord(String receiptId, String userId, long from, long to, String sku) {
        final ContentValues values = new ContentValues();
        values.put("receipt_id", receiptId);
        values.put("user_id", userId);
        values.put("date_from", from);
        values.put("date_to", to);
        values.put("sku", sku);
        // With CONFLICT_REPLACE, a second call with the same receipt id deletes the old row and
        // inserts the new values instead of failing on the primary key.
        database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 取消订阅：把结束时间设为取消时间
     */
    public void cancelSubscription(String receiptId, long cancelDate) {
        final ContentValues values = new ContentValues();
        values.put("date_to", cancelDate);
        // If no row has this receipt id, nothing changes; date_from and the other columns are left
        // as they were.
        database.update(TABLE, values, "receipt_id = ?", new String[]{receiptId});
    }
}
