/*
 * Prepares a task database file at dbPath for use. addMediaTables creates the media table from a
 * fixed schema, or, when the table already exists, adds the f_altitude and f_yuntai columns if
 * they are missing. dealOtherTables confirms that the table named by the task info's f_tablename
 * exists. Each method opens and closes its own connection and appends failure reasons to the
 * caller's errMsg.
 */
package com.garralin.cloudquery_leader.configtask.db.helper;

import android.database.sqlite.SQLiteDatabase;

import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.dao.DealAndUpateDao;
import com.garralin.cloudquery_leader.util.DbUtil;

import java.util.Locale;

public class DealAndUpateHelper implements DealAndUpateDao {
    /**
     * The same name feeds the CREATE TABLE text, the existence check and the column checks, so all
     * three stay in step.
     */
    private static final String TABLE_MEDIA = "media";
    private String dbPath;
    /**
     * Supplies f_tablename for dealOtherTables; a null value makes that check fail with a message.
     */
    private ConfigTaskInfo taskInfo;

    public DealAndUpateHelper(String dbPath, ConfigTaskInfo taskInfo) {
        this.dbPath = dbPath;
        this.taskInfo = taskInfo;
    }

    /**
     * Full schema for a new media table: f_id is the primary key, and several status and size
     * columns carry defaults, so inserts may omit them.
     */
    private String createMediaTable() {
        return "CREATE TABLE " + TABLE_MEDIA + " (    "
                + "f_id  NVARCHAR   PRIMARY KEY    NOT NULL    UNIQUE,    "
                + "f_galleryid       NVARCHAR2,    f_type            INT (4),    "
                + "f_time            NVARCHAR2,    f_localpath       NVARCHAR2,    "
                + "f_lon             DOUBLE,    f_lat             DOUBLE,    "
                + "f_azimuth         NVARCHAR2,    f_altitude        NVARCHAR2,    "
                + "f_yuntai          NVARCHAR2,    "
                + "f_pitch           NVARCHAR2,    f_shape           TEXT,    "
                + "f_videorecord     TEXT,    f_serverpath      NVARCHAR2,    "
                + "f_mediatimelength INT (32),    f_mediasize       DOUBLE,    "
                + "f_mark            INTEGER (4) DEFAULT 0,    "
                + "f_typetype       INTEGER (4) DEFAULT 0,    "
                + "f_isApply         INTEGER (4) DEFAULT 0,    "
                + "f_fileid          NVARCHAR2,    f_downloadurl     NVARCHAR2,    "
                + "_3DdataLoadState  INTEGER (4) DEFAULT 99,    "
                + "_3DzipState       INTEGER (4) DEFAULT 96,    _3DdownLoadUrl    VARCHAR,    "
                + "_3dUnzipPath      VARCHAR,    _3DtotalSize      REAL        DEFAULT 0,    "
                + "_3DdownSize       REAL        DEFAULT 0,    _2dflyViewUrl     VARCHAR,    "
                + "_2dflyFormat      VARCHAR"
                + ")";
    }

    @Override
    public boolean addMediaTables(StringBuffer errMsg) {
        SQLiteDatabase database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        if (database == null) {
            errMsg.append("打开" + dbPath + "失败!");
            return false;
        }
        // A missing table is created whole; an existing one is checked only for f_altitude and
        // f_yuntai, so other columns of the schema above are not added here.
        if (!DbUtil.sqlTableIsExist(database, TABLE_MEDIA, errMsg)) {
            String sql = createMediaTable();
            database.execSQL(sql);
        } else {
            // 旧表补齐缺失的列
            if (!DbUtil.checkColumnExists2(database, TABLE_MEDIA, "f_altitude", errMsg)) {
                String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD COLUMN f_altitude NVARCHAR2", TABLE_MEDIA);
                database.execSQL(sql);
            }
            if (!DbUtil.checkColumnExists2(database, TABLE_MEDIA, "f_yuntai", errMsg)) {
                String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD COLUMN f_yuntai NVARCHAR2", TABLE_MEDIA);
                database.execSQL(sql);
            }
        }
        // Returns true once either branch finishes; an execSQL failure surfaces as a thrown
        // SQLException, not as a false return.
        database.close();
        return true;
    }

    @Override
    public boolean updateTable(StringBuffer errMgs) {
        return false;
    }

    /**
     * Fails with a message when taskInfo is null or when no table named by its f_tablename exists;
     * the connection is closed on every path after a successful open.
     */
    @Override
    public boolean dealOtherTables(StringBuffer errMsg) {
        SQLiteDatabase database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        if (database == null) {
            errMsg.append("打开" + dbPath + "失败!");
            return false;
        }
        if (taskInfo == null) {
            errMsg.append(dbPath + "配置的任务基础表错误!");
            database.close();
            return false;
        }
        boolean exit = DbUtil.sqlTableIsExist(database, taskInfo.f_tablename, errMsg);
        // Closed before the result is examined, since only the boolean from the existence check is
        // needed afterwards.
        database.close();
        if (!exit) {
            errMsg.append(dbPath + "配置的任务表不存在!");
            return false;
        }
        return true;
    }
}
