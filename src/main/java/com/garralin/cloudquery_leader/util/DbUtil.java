package com.garralin.cloudquery_leader.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Checks of a SQLite database's tables and columns.
 */
public class DbUtil {

    public static boolean sqlTableIsExist(SQLiteDatabase db, String table, StringBuffer error) {
        error.setLength(0);
        try (Cursor c = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?", new String[]{table})) {
            return c.moveToFirst() && c.getInt(0) > 0;
        } catch (Exception e) {
            error.append("sqlTableIsExist: ").append(e.getMessage());
            return false;
        }
    }

    public static boolean checkColumnExists2(SQLiteDatabase db, String table, String column, StringBuffer error) {
        error.setLength(0);
        try (Cursor c = db.query(table, null, null, null, null, null, null, "0")) {
            return c.getColumnIndex(column) != -1;
        } catch (Exception e) {
            error.append("checkColumnExists2: ").append(e.getMessage());
            return false;
        }
    }
}
