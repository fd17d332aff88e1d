package com.mitavan.onemap.db.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The SDK's base database: the take records (which business table an attachment taken under a key
 * goes to). It is verified once it is opened under its protected name.
 */
public class DbHelper {
    private static final DbHelper INSTANCE = new DbHelper();
    static final String TABLE = "TAKE_RECORD";

    private SQLiteDatabase database;

    public static DbHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void initDatabase(Context context, String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("no database name");
        }
        if (database != null && database.isOpen()) {
            return;
        }
        database = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " UUID TEXT UNIQUE, DBPATH TEXT, DBTABLE TEXT, TAKEPARAMS TEXT, TIME INTEGER)");
    }

    public boolean isVerified() {
        return database != null && database.isOpen();
    }

    /** Stores (or replaces) the record of a key. */
    public long saveRecord(TakeRecordBean record) {
        ContentValues values = new ContentValues();
        record.fillContentValues(values);
        return database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The record taken under the key, or null. */
    public TakeRecordBean getRecordById(String id) {
        if (!isVerified() || id == null) {
            return null;
        }
        try (Cursor cursor = database.query(TABLE, null, "UUID = ?", new String[]{id}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            TakeRecordBean bean = new TakeRecordBean();
            bean.loadFrom(cursor);
            return bean;
        }
    }
}
