/*
 * Maps one record row to an object and back. loadFrom copies columns out of a Cursor, and
 * fillContentValues writes the same column names into ContentValues. getTakeparams cleans the
 * stored parameter text before returning it, and it also writes the cleaned text back to the
 * field.
 */
package com.mitavan.onemap.db.base;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;

public class TakeRecordBean implements Serializable {
    private int id;
    private String uuid;
    private String dbpath;
    private String dbtable;
    private String takeparams;
    private long time;

    /**
     * Column names must match those read in loadFrom. ID is not put into the values, so any row
     * matching by ID has to be arranged separately.
     */
    public void fillContentValues(ContentValues values) {
        values.put("UUID", uuid);
        values.put("DBPATH", dbpath);
        values.put("DBTABLE", dbtable);
        values.put("TAKEPARAMS", takeparams);
        values.put("TIME", time);
    }

    public String getDbpath() {
        return dbpath;
    }

    public String getDbtable() {
        return dbtable;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns "" for null or empty text. Otherwise it removes every occurrence of the literal text
     * ,"Remark":null and stores the result back in the field, so later calls to fillContentValues
     * write the cleaned text. For example, {"A":1,"Remark":null} becomes {"A":1}, while
     * {"Remark":null,"A":1} has no leading comma and is kept as it is.
     */
    public String getTakeparams() {
        if (TextUtils.isEmpty(takeparams)) {
            return "";
        }
        takeparams = takeparams.replace(",\"Remark\":null", "");
        return takeparams;
    }

    public long getTime() {
        return time;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The cursor must already be on a row. Each column is copied only if the cursor has it, so a
     * query that selects fewer columns leaves the other fields unchanged. The index checks cover
     * the -1 that the Range lint warning is about.
     */
    @SuppressLint("Range")
    public void loadFrom(Cursor cc) {
        if (cc.getColumnIndex("ID") >= 0)
            id = cc.getInt(cc.getColumnIndex("ID"));
        if (cc.getColumnIndex("UUID") >= 0)
            uuid = cc.getString(cc.getColumnIndex("UUID"));
        if (cc.getColumnIndex("DBPATH") >= 0)
            dbpath = cc.getString(cc.getColumnIndex("DBPATH"));
        if (cc.getColumnIndex("DBTABLE") >= 0)
            dbtable = cc.getString(cc.getColumnIndex("DBTABLE"));
        if (cc.getColumnIndex("TAKEPARAMS") >= 0)
            takeparams = cc.getString(cc.getColumnIndex("TAKEPARAMS"));
        if (cc.getColumnIndex("TIME") >= 0)
            time = cc.getLong(cc.getColumnIndex("TIME"));
    }

    public TakeRecordBean setDbpath(String dbpath) {
        this.dbpath = dbpath;
        return this;
    }

    public TakeRecordBean setDbtable(String dbtable) {
        this.dbtable = dbtable;
        return this;
    }

    public TakeRecordBean setId(int id) {
        this.id = id;
        return this;
    }

    public TakeRecordBean setTakeparams(String takeparams) {
        this.takeparams = takeparams;
        return this;
    }

    public TakeRecordBean setTime(long time) {
        this.time = time;
        return this;
    }

    public TakeRecordBean setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }
}
