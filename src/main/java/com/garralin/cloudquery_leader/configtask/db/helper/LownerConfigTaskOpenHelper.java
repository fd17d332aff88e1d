/*
 * Opens or creates an SQLite file at a given path and brings its base and taskGroup tables to a
 * requested schema version, which is kept in the file's own user version number. The constructor
 * does this once. A new file gets its version written first, and onCreate then builds the tables
 * for that version. An existing file goes through onUpgrade, which adds the missing columns and
 * tables for the one target version it matches and then stores that number. The create and upgrade
 * steps close the handle they are given, so later work uses fresh handles from getReadableDatabase
 * or getWritableDatabase, which reopen the same path on every call.
 */
package com.garralin.cloudquery_leader.configtask.db.helper;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garralin.cloudquery_leader.util.DbUtil;

import java.io.File;
import java.util.Locale;

/**
 * Keeps no open handle between calls; only the path is held. Each getter opens a new connection,
 * and the caller must close it.
 */
public class LownerConfigTaskOpenHelper {
    /**
     * Set once by the constructor and read by both getters. It is a file path handed straight to
     * File and SQLiteDatabase.openDatabase.
     */
    private String dbPath=null;
    /**
     * Must match the literal table name inside groupTableSql. The existence and column checks look
     * the table up by this name, while the create statement uses its own text.
     */
    private static String GROUP_TABLE_NAME = "taskGroup";
    /**
     * Must match the literal table name in baseTableSql and in every create statement in onCreate,
     * for the same reason as the group table name.
     */
    private static String BASE_TABLE_NAME = "base";

    /**
     * The work happens here, not on first access. An existing file is upgraded in place; a missing
     * file is created at the requested version; an existing file that cannot be opened is left as it is.
     */
    public LownerConfigTaskOpenHelper(String _dbPath,int version){
        this.dbPath = _dbPath;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            File f = new File(dbPath);
            // A missing file leaves sqLiteDatabase null, so the create branch below runs. An open
            // failure on an existing file is swallowed here and leaves that file untouched.
            if(f.exists()){
                // NO_LOCALIZED_COLLATORS carries no read-only flag, so this handle is opened for
                // writing, which the ALTER statements in onUpgrade need.
                sqLiteDatabase =
                        SQLiteDatabase.openDatabase(dbPath,null,SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
        }
        catch (Exception ex){
            // Returns without logging and leaves the file as it was found. dbPath is already set,
            // so the getters can still try to open the file later.
            return;
        }
        if (sqLiteDatabase != null){
            try {
                // getVersion reads the number stored in the file, so a file created at 3 and
                // opened with version 9 calls onUpgrade(db, 3, 9). An exception from an ALTER
                // statement is not caught here; it leaves the constructor once the finally block
                // has run.
                onUpgrade(sqLiteDatabase,sqLiteDatabase.getVersion(),version);
            }
            finally {
                // A matching upgrade step closes the handle itself. When no step matches, for
                // example stored and requested versions are both 9, the handle is still open and
                // is closed here; the isOpen check skips the close in the first case.
                if (sqLiteDatabase.isOpen())
                    sqLiteDatabase.close();
            }
        }
        else{
            try{
                // Only a missing file reaches this branch. Every
                // create statement uses "if not exists", so tables already there are kept as they
                // are.
                sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(dbPath,null);
                // onCreate picks its statements from getVersion, so the version must be written
                // first. Left at 0, no branch in onCreate would match and the new file would stay
                // without tables.
                sqLiteDatabase.setVersion(version);
                // true makes onCreate close the handle, since this branch has no finally block of
                // its own.
                onCreate(sqLiteDatabase,true);
            }
            catch (Exception ex){
                // A failure to create or set up the file is printed and logged, then swallowed, so
                // the constructor returns normally and later getter calls may return null.
                ex.printStackTrace();
                Log.e("permissionTest", "LownerConfigTaskOpenHelper: " + dbPath, ex );
            }
        }
    }
    /**
     * Returns a new handle on each call, or null if the open fails; the caller owns it and must
     * close it. The flags are the same as in getWritableDatabase, so this handle is writable as
     * well.
     */
    public SQLiteDatabase getReadableDatabase(){
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase =
                    SQLiteDatabase.openDatabase(dbPath,null,SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return sqLiteDatabase;
    }
    /**
     * Opens the file exactly as getReadableDatabase does, but drops any failure without printing
     * it, so a null result is the only sign that the open failed.
     */
    public SQLiteDatabase getWritableDatabase(){
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase =
                    SQLiteDatabase.openDatabase(dbPath,null,SQLiteDatabase.NO_LOCALIZED_COLLATORS);


        }
        catch (Exception ex){
        }
        return sqLiteDatabase;
    }
    /**
     * Builds the tables for the version already stored in db, using one fixed CREATE statement per
     * version from 1 to 9; any other version, 0 included, creates nothing. Every exception is
     * printed and swallowed, so the caller cannot tell from here whether the tables now exist.
     * Every statement uses "if not exists", so a table that is already there keeps its old
     * columns.
     */
    public void onCreate(SQLiteDatabase db,boolean isClose) {
        try {
            if (db==null)
                return;

            // Version 1 is the four-column table in baseTableSql, with no taskGroup table.
            if (db.getVersion() == 1){
                String sql = baseTableSql;
                db.execSQL(sql);
            }
            else if (db.getVersion() == 2) {
                // Version 2 adds isShow and isNewMsg. Unlike the ALTER statements in the upgrade
                // steps, these create statements give the columns no DEFAULT 0, so a row inserted
                // without them holds null in a created table and 0 in an upgraded one.
                String sql = "create table if not exists base(lowerId text UNIQUE ," +
                        "configTaskName text," +
                        "tableVersion integer," +
                        "locaDbpath text," +
                        " isShow integer," +
                        " isNewMsg integer )";
                db.execSQL(sql);
            }
            else if (db.getVersion() == 3){
                // Version 3 adds mode between isShow and isNewMsg. ALTER always appends at the
                // end, so a column's position differs between a table created at a version and one
                // upgraded to it.
                String sql = "create table if not exists base(lowerId text UNIQUE ," +
                        "configTaskName text," +
                        "tableVersion integer," +
                        "locaDbpath text," +
                        " isShow integer," +
                        " mode integer," +
                        " isNewMsg integer )";
                db.execSQL(sql);
            }
            else if (db.getVersion() == 4){
                // Version 4 adds workArea and areaCode as text.
                String sql = "create table if not exists base(lowerId text UNIQUE ," +
                        "configTaskName text," +
                        "tableVersion integer," +
                        "locaDbpath text," +
                        " isShow integer," +
                        " mode integer," +
                        " workArea text," +
                        " areaCode text," +
                        " isNewMsg integer )";
                db.execSQL(sql);
            }
            else if (db.getVersion() == 5){
                // Version 5 adds classId.
                String sql = "create table if not exists base(lowerId text UNIQUE ," +
                        "configTaskName text," +
                        "tableVersion integer," +
                        "locaDbpath text," +
                        " isShow integer," +
                        " mode integer," +
                        " workArea text," +
                        " areaCode text," +
                        " classId text, " +
                        " isNewMsg integer )";
                db.execSQL(sql);
                // taskGroup first appears in the version 5 schema; versions 1 to 4 create only
                // base.
                sql = groupTableSql;
                db.execSQL(sql);
            }
            else if (db.getVersion() == 6){
                // Version 6 adds parentId and tableId.
                String sql = "create table if not exists base(lowerId text UNIQUE ," +
                        "configTaskName text," +
                        "tableVersion integer," +
                        "locaDbpath text," +
                        " isShow integer," +
                        " mode integer," +
                        " workArea text," +
                        " areaCode text," +
                        " classId text, " +
                        " parentId text, " +
                        " tableId text, " +
                        " isNewMsg integer )";
                db.execSQL(sql);
                sql = groupTableSql;
                db.execSQL(sql);
            }
            else if (db.getVersion() == 7){
                // Version 7 moves isNewMsg out of the last place and appends enable, pacName,
                // args, remark and imgUrl. These are the same five names taskGroup carries.
                String sql = "create table if not exists base(lowerId text UNIQUE ," +
                        "configTaskName text," +
                        "tableVersion integer," +
                        "locaDbpath text," +
                        " isShow integer," +
                        " mode integer," +
                        " workArea text," +
                        " areaCode text," +
                        " classId text, " +
                        " parentId text, " +
                        " tableId text, " +
                        " isNewMsg integer," +
                        " enable text, " +
                        " pacName text, " +
                        " args text, " +
                        " remark text, " +
                        " imgUrl text " +
                        "  )";
                db.execSQL(sql);
                sql = groupTableSql;
                db.execSQL(sql);
            }
            else if (db.getVersion() == 8){
                // Version 8 adds the integer columns state and mgcd after tableId.
                String sql = "create table if not exists base(lowerId text UNIQUE ," +
                        "configTaskName text," +
                        "tableVersion integer," +
                        "locaDbpath text," +
                        " isShow integer," +
                        " mode integer," +
                        " workArea text," +
                        " areaCode text," +
                        " classId text, " +
                        " parentId text, " +
                        " tableId text, " +
                        " state integer, " +
                        " mgcd integer, " +
                        " isNewMsg integer," +
                        " enable text, " +
                        " pacName text, " +
                        " args text, " +
                        " remark text, " +
                        " imgUrl text " +
                        "  )";
                db.execSQL(sql);
                sql = groupTableSql;
                db.execSQL(sql);
            }
            else if (db.getVersion() == 9){
                // Version 9 adds type and createTime. This is the newest schema the class builds,
                // and it has the same column set that updateToVersion9 produces on an older table.
                String sql = "create table if not exists base(lowerId text UNIQUE ," +
                        "configTaskName text," +
                        "tableVersion integer," +
                        "locaDbpath text," +
                        " isShow integer," +
                        " mode integer," +
                        " workArea text," +
                        " areaCode text," +
                        " classId text, " +
                        " parentId text, " +
                        " tableId text, " +
                        " state integer, " +
                        " mgcd integer, " +
                        " type integer, " +
                        " isNewMsg integer," +
                        " enable text, " +
                        " pacName text, " +
                        " args text, " +
                        " remark text, " +
                        " imgUrl text, " +
                        " createTime text " +
                        "  )";
                db.execSQL(sql);
                sql = groupTableSql;
                db.execSQL(sql);
            }

            // The constructor passes true. onUpgrade passes false because it keeps altering the
            // same handle after the rebuild.
            if (isClose)
                db.close();
        }
        catch (Exception ex){
            ex.printStackTrace();}
    }

    /**
     * The version 1 base table. onCreate runs it for version 1, and onUpgrade runs it after the
     * rebuild attempt so that even a version with no create branch ends with a base table. UNIQUE
     * on lowerId makes a plain insert of a second row with the same lowerId fail.
     */
    public static final String baseTableSql = "create table if not exists base(lowerId text UNIQUE ," +
            "configTaskName text," +
            "tableVersion integer," +
            "locaDbpath text )";
    /**
     * The taskGroup schema, identical for every version that has the table. The create paths
     * include it from version 5 on, and the version 5 to 9 upgrade steps create it when it is
     * missing. UNIQUE on id rejects a second row with the same id.
     */
    public static final String groupTableSql = "create table if not exists taskGroup(" +
            "id text UNIQUE ," +
            "name text," +
            "parentId text," +
            "userId text," +
            "createDate text, " +
            "enable text, " +
            " pacName text, " +
            " args text, " +
            " remark text, " +
            " imgUrl text " +
            " )";

    /**
     * At most one target step runs, because each branch needs newVersion to equal its own target,
     * and every step closes db after writing the version. A step adds all the columns up to its
     * target, not only the newest ones, so old 2 and new 9 goes straight to updateToVersion9. If
     * oldVersion is not below newVersion, or newVersion is above 9, no version is written and db
     * stays open for the caller to close. The base-table rebuild above still runs in that case.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db==null)
            return;
        // Handed to every DbUtil check; nothing in this class reads it afterwards.
        StringBuffer errInfo = new StringBuffer();
        // If the base table is missing, it is rebuilt at the old stored version with isClose
        // false, or as the version 1 table when that version creates none. The step below then
        // adds the newer columns to it as it would to any older table.
        if (!DbUtil.sqlTableIsExist(db,BASE_TABLE_NAME,errInfo)){
            onCreate(db, false);
            db.execSQL(baseTableSql);
        }

        // Versions 2 and 3 are handled inline. Target 2 needs a stored version of exactly 1 and
        // target 3 needs 1 or 2, so a stored 0 reaches neither. DEFAULT 0 makes existing rows read
        // 0 rather than null in the new columns.
        if (oldVersion == 1 && newVersion == 2) {
            // Each column is checked before it is added, because SQLite's ADD COLUMN fails when
            // the column already exists. That happens when the base table was just rebuilt at the
            // old version, or when an earlier run added some columns and then failed before
            // writing the version.
            if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "isShow",errInfo))
                db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN isShow integer DEFAULT 0 ",BASE_TABLE_NAME));
            if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "isNewMsg",errInfo))
                db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN isNewMsg integer DEFAULT 0 ",BASE_TABLE_NAME));
            // The version is written before close, because a closed handle cannot take the write.
            db.setVersion(newVersion);
            db.close();
        }

        // For a stored 2, the first two checks find their columns present and only mode is added.
        if ((oldVersion == 1 || oldVersion == 2) && newVersion == 3) {
            if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "isShow",errInfo))
                db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN isShow integer DEFAULT 0 ",BASE_TABLE_NAME));
            if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "isNewMsg",errInfo))
                db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN isNewMsg integer DEFAULT 0 ",BASE_TABLE_NAME));
            if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "mode",errInfo))
                db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN mode integer DEFAULT 0 ",BASE_TABLE_NAME));
            db.setVersion(newVersion);
            db.close();
        }
        // Example: stored 2 and requested 4 calls updateToVerson4, which finds isShow and isNewMsg
        // present and adds mode, workArea and areaCode.
        if (oldVersion < 4 && newVersion == 4)
            updateToVerson4(db, newVersion,errInfo);

        if (oldVersion < 5 && newVersion == 5)
            updateToVerson5(db, newVersion,errInfo);

        // The version 5 and 6 steps run groupTableSql without checking for the table. The version
        // 7 to 9 steps check for it and also add its later columns.
        if (oldVersion < 6 && newVersion == 6)
            updateToVersion6(db, newVersion,errInfo);

        if (oldVersion < 7 && newVersion == 7)
            updateToVersion7(db, newVersion,errInfo);

        if (oldVersion < 8 && newVersion == 8)
            updateToVersion8(db, newVersion,errInfo);

        if (oldVersion < 9 && newVersion == 9)
            updateToVersion9(db, newVersion,errInfo);
    }

    /**
     * Brings a base table of any older version to the version 9 column set by adding each missing
     * column in turn, then creates taskGroup or adds its five later columns. isShow, isNewMsg and
     * mode get DEFAULT 0; every other added column has no default, so existing rows hold null
     * there.
     */
    private void updateToVersion9(SQLiteDatabase db, int newVersion, StringBuffer errInfo) {
        if (db==null)
            return;

        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "isShow",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN isShow integer DEFAULT 0 ",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "isNewMsg",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN isNewMsg integer DEFAULT 0 ",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "mode",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN mode integer DEFAULT 0 ",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "workArea",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN workArea text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "areaCode",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN areaCode text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "classId",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN classId text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "tableId",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN tableId text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "parentId",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN parentId text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "enable",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN enable text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "pacName",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN pacName text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "args",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN args text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "remark",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN remark text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "imgUrl",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN imgUrl text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "state",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN state integer",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "mgcd",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN mgcd integer",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "type",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN type integer",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "createTime",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN createTime text",BASE_TABLE_NAME));
        // A missing taskGroup is created whole, already carrying enable through imgUrl. Only an
        // existing one, as made by the version 5 or 6 paths, needs those columns added.
        if (!DbUtil.sqlTableIsExist(db, GROUP_TABLE_NAME, errInfo)) {
            db.execSQL(groupTableSql);
        }else{
            if (!DbUtil.checkColumnExists2(db,GROUP_TABLE_NAME, "enable",errInfo))
                db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN enable text",GROUP_TABLE_NAME));
            if (!DbUtil.checkColumnExists2(db,GROUP_TABLE_NAME, "pacName",errInfo))
                db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN pacName text",GROUP_TABLE_NAME));
            if (!DbUtil.checkColumnExists2(db,GROUP_TABLE_NAME, "args",errInfo))
                db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN args text",GROUP_TABLE_NAME));
            if (!DbUtil.checkColumnExists2(db,GROUP_TABLE_NAME, "remark",errInfo))
                db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN remark text",GROUP_TABLE_NAME));
            if (!DbUtil.checkColumnExists2(db,GROUP_TABLE_NAME, "imgUrl",errInfo))
                db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN imgUrl text",GROUP_TABLE_NAME));
        }


        // The stored version changes only after every ALTER has run. An exception before this
        // point leaves the old number, so the next open repeats the step and the existence checks
        // skip the columns already added.
        db.setVersion(newVersion);
        db.close();
    }

    /**
     * Same pattern as updateToVersion9 but without type and createTime. A file left at 8 and later
     * opened with 9 then gets just those two base columns from updateToVersion9.
     */
    private void updateToVersion8(SQLiteDatabase db, int newVersion, StringBuffer errInfo) {
        if (db==null)
            return;

        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "isShow",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN isShow integer DEFAULT 0 ",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "isNewMsg",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN isNewMsg integer DEFAULT 0 ",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "mode",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN mode integer DEFAULT 0 ",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "workArea",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN workArea text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "areaCode",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN areaCode text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "classId",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN classId text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "tableId",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN tableId text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "parentId",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN parentId text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "enable",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN enable text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "pacName",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN pacName text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "args",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN args text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "remark",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN remark text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "imgUrl",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN imgUrl text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "state",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN state integer",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "mgcd",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN mgcd integer",BASE_TABLE_NAME));
        // As in the version 9 step: a missing taskGroup is created complete, and an existing one
        // gets only the columns it lacks.
        if (!DbUtil.sqlTableIsExist(db, GROUP_TABLE_NAME, errInfo)) {
            db.execSQL(groupTableSql);
        }else{
            if (!DbUtil.checkColumnExists2(db,GROUP_TABLE_NAME, "enable",errInfo))
                db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN enable text",GROUP_TABLE_NAME));
            if (!DbUtil.checkColumnExists2(db,GROUP_TABLE_NAME, "pacName",errInfo))
                db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN pacName text",GROUP_TABLE_NAME));
            if (!DbUtil.checkColumnExists2(db,GROUP_TABLE_NAME, "args",errInfo))
                db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN args text",GROUP_TABLE_NAME));
            if (!DbUtil.checkColumnExists2(db,GROUP_TABLE_NAME, "remark",errInfo))
                db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN remark text",GROUP_TABLE_NAME));
            if (!DbUtil.checkColumnExists2(db,GROUP_TABLE_NAME, "imgUrl",errInfo))
                db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN imgUrl text",GROUP_TABLE_NAME));
        }


        db.setVersion(newVersion);
        db.close();
    }

    /**
     * Stops at the version 7 column set: it adds no state or mgcd. Unlike the version 5 and 6
     * steps, it does extend an existing taskGroup.
     */
    private void updateToVersion7(SQLiteDatabase db, int newVersion, StringBuffer errInfo) {
        if (db==null)
            return;

        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "isShow",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN isShow integer DEFAULT 0 ",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "isNewMsg",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN isNewMsg integer DEFAULT 0 ",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "mode",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN mode integer DEFAULT 0 ",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "workArea",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN workArea text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "areaCode",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN areaCode text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "classId",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN classId text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "tableId",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN tableId text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "parentId",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN parentId text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "enable",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN enable text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "pacName",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN pacName text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "args",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN args text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "remark",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN remark text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "imgUrl",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN imgUrl text",BASE_TABLE_NAME));
        if (!DbUtil.sqlTableIsExist(db, GROUP_TABLE_NAME, errInfo)) {
            db.execSQL(groupTableSql);
        }else{
            if (!DbUtil.checkColumnExists2(db,GROUP_TABLE_NAME, "enable",errInfo))
                db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN enable text",GROUP_TABLE_NAME));
            if (!DbUtil.checkColumnExists2(db,GROUP_TABLE_NAME, "pacName",errInfo))
                db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN pacName text",GROUP_TABLE_NAME));
            if (!DbUtil.checkColumnExists2(db,GROUP_TABLE_NAME, "args",errInfo))
                db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN args text",GROUP_TABLE_NAME));
            if (!DbUtil.checkColumnExists2(db,GROUP_TABLE_NAME, "remark",errInfo))
                db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN remark text",GROUP_TABLE_NAME));
            if (!DbUtil.checkColumnExists2(db,GROUP_TABLE_NAME, "imgUrl",errInfo))
                db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN imgUrl text",GROUP_TABLE_NAME));
        }


        db.setVersion(newVersion);
        db.close();
    }

    /**
     * Adds base columns through parentId and tableId. It creates no column newer than version 6,
     * so a later step still has those to add.
     */
    private void updateToVersion6(SQLiteDatabase db, int newVersion,StringBuffer errInfo) {
        if (db==null)
            return;

        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "isShow",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN isShow integer DEFAULT 0 ",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "isNewMsg",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN isNewMsg integer DEFAULT 0 ",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "mode",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN mode integer DEFAULT 0 ",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "workArea",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN workArea text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "areaCode",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN areaCode text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "classId",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN classId text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "tableId",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN tableId text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "parentId",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN parentId text",BASE_TABLE_NAME));
        // Run without checking for the table. "if not exists" keeps an existing taskGroup with its
        // columns as they are.
        db.execSQL(groupTableSql);

        db.setVersion(newVersion);
        db.close();
    }

    /**
     * Adds base columns through classId, the version 5 addition, and creates taskGroup when it is
     * absent.
     */
    private void updateToVerson5(SQLiteDatabase db, int newVersion,StringBuffer errInfo) {
        if (db==null)
            return;

        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "isShow",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN isShow integer DEFAULT 0 ",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "isNewMsg",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN isNewMsg integer DEFAULT 0 ",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "mode",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN mode integer DEFAULT 0 ",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "workArea",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN workArea text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "areaCode",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN areaCode text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "classId",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN classId text",BASE_TABLE_NAME));
        // First point on the upgrade path where taskGroup can appear. Steps for targets 2 to 4
        // never touch it.
        String sql = groupTableSql;
        db.execSQL(sql);

        db.setVersion(newVersion);
        db.close();

    }

    /**
     * The only numbered step with no taskGroup work: it adds base columns up to workArea and
     * areaCode, then writes 4 and closes the handle.
     */
    private void updateToVerson4(SQLiteDatabase db, int newVersion,StringBuffer errInfo) {
        if (db==null)
            return;

        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "isShow",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN isShow integer DEFAULT 0 ",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "isNewMsg",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN isNewMsg integer DEFAULT 0 ",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "mode",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN mode integer DEFAULT 0 ",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "workArea",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN workArea text",BASE_TABLE_NAME));
        if (!DbUtil.checkColumnExists2(db,BASE_TABLE_NAME, "areaCode",errInfo))
            db.execSQL(String.format(Locale.getDefault(),"ALTER TABLE %s ADD COLUMN areaCode text",BASE_TABLE_NAME));

        db.setVersion(newVersion);
        db.close();
    }

}
