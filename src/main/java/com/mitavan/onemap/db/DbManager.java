package com.mitavan.onemap.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The business databases that the task pages name by path (a task's attachments go into them); each
 * is opened once and kept.
 */
public class DbManager {
    private static final DbManager INSTANCE = new DbManager();

    private final Map<String, SQLiteDatabase> databases = new HashMap<>();
    private Context context;

    public static DbManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /** A relative path lies in the app's database folder. */
    public synchronized SQLiteDatabase getDatabase(String path) {
        SQLiteDatabase db = databases.get(path);
        if (db != null && db.isOpen()) {
            return db;
        }
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = context.getDatabasePath(path);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
        databases.put(path, db);
        return db;
    }

    /**
     * Adds an attachment row (key, content, name, check code, time, location, type) to a business
     * table, which is made when the database has none yet; -1 when it fails.
     */
    public long insertAttachment(String path, String table, ContentValues values) {
        try {
            SQLiteDatabase db = getDatabase(path);
            db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table + "\" (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " FJKEY TEXT, FJBLOB BLOB, FJNAME TEXT, FJJYM TEXT, FJTIME TEXT, FJLOCATION TEXT,"
                    + " FJTYPE TEXT, FJPATH TEXT)");
            return db.insert("\"" + table + "\"", null, values);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
