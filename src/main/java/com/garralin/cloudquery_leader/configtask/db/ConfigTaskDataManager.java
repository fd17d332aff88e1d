package com.garralin.cloudquery_leader.configtask.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.dao.ConfigTaskDataDao;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 配置任务数据库(每个任务一个db)的图斑表与media表操作
 * <p>
 * 图斑表名为 tableName，列为任务字段(task_fields 表中该表的字段)；一行读成一个 ConfigTaskTuban，
 * 每个字段一个 TaskField 副本，值放在 value 中。每次操作打开并关闭数据库，不持有连接。
 */
public class ConfigTaskDataManager implements ConfigTaskDataDao<ConfigTaskTuban> {
    public static final String TABLE_MEDIA = "media";

    /**
     * media 表的列及其类型，写入时只写表中存在的列，打开时补齐缺失的列。
     */
    protected static final Map<String, String> MEDIA_COLUMNS = new LinkedHashMap<>();

    static {
        MEDIA_COLUMNS.put("f_id", "NVARCHAR");
        MEDIA_COLUMNS.put("f_galleryid", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_type", "INT (4)");
        MEDIA_COLUMNS.put("f_time", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_localpath", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_lon", "DOUBLE");
        MEDIA_COLUMNS.put("f_lat", "DOUBLE");
        MEDIA_COLUMNS.put("f_azimuth", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_altitude", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_yuntai", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_pitch", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_roll", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_jdgd", "DOUBLE");
        MEDIA_COLUMNS.put("f_jym", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_shape", "TEXT");
        MEDIA_COLUMNS.put("f_videorecord", "TEXT");
        MEDIA_COLUMNS.put("f_serverpath", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_mediatimelength", "INT (32)");
        MEDIA_COLUMNS.put("f_mediasize", "DOUBLE");
        MEDIA_COLUMNS.put("f_mark", "INTEGER (4) DEFAULT 0");
        MEDIA_COLUMNS.put("f_typetype", "INTEGER (4) DEFAULT 0");
        MEDIA_COLUMNS.put("f_isApply", "INTEGER (4) DEFAULT 0");
        MEDIA_COLUMNS.put("f_isCloud", "INTEGER (4) DEFAULT 0");
        MEDIA_COLUMNS.put("f_isdel", "INTEGER (4) DEFAULT 0");
        MEDIA_COLUMNS.put("f_fileid", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_downloadurl", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_hash", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_sm3", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_psfyj", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_am", "DOUBLE");
        MEDIA_COLUMNS.put("f_an", "DOUBLE");
        MEDIA_COLUMNS.put("f_dimwidth", "INTEGER");
        MEDIA_COLUMNS.put("f_dimheight", "INTEGER");
        MEDIA_COLUMNS.put("f_focal", "DOUBLE");
        MEDIA_COLUMNS.put("f_35mmfocal", "DOUBLE");
        MEDIA_COLUMNS.put("f_viewtype", "INTEGER");
        MEDIA_COLUMNS.put("f_device_source", "INTEGER");
        MEDIA_COLUMNS.put("f_fieldname", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_zsdm", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_cover_range", "TEXT");
        MEDIA_COLUMNS.put("f_psry", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_psgd", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_takeofflon", "DOUBLE");
        MEDIA_COLUMNS.put("f_takeofflat", "DOUBLE");
        MEDIA_COLUMNS.put("f_takeoffrelheight", "DOUBLE");
        MEDIA_COLUMNS.put("f_takeoffaltitude", "DOUBLE");
        MEDIA_COLUMNS.put("f_modify_info", "TEXT");
        MEDIA_COLUMNS.put("f_psxzqdm", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_filename", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_remark", "TEXT");
        MEDIA_COLUMNS.put("f_submit_tbid", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_cover_tb", "TEXT");
        MEDIA_COLUMNS.put("f_coverage", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_accuracy", "DOUBLE");
        MEDIA_COLUMNS.put("f_extrainfo", "TEXT");
        MEDIA_COLUMNS.put("f_lon2", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_lat2", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_concat_a", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_jym2", "NVARCHAR2");
        MEDIA_COLUMNS.put("f_deviceid", "NVARCHAR2");
        MEDIA_COLUMNS.put("_3DdataLoadState", "INTEGER (4) DEFAULT 99");
        MEDIA_COLUMNS.put("_3DzipState", "INTEGER (4) DEFAULT 96");
        MEDIA_COLUMNS.put("_3DdownLoadUrl", "VARCHAR");
        MEDIA_COLUMNS.put("_3dUnzipPath", "VARCHAR");
        MEDIA_COLUMNS.put("_3DtotalSize", "REAL DEFAULT 0");
        MEDIA_COLUMNS.put("_3DdownSize", "REAL DEFAULT 0");
        MEDIA_COLUMNS.put("_2dflyViewUrl", "VARCHAR");
        MEDIA_COLUMNS.put("_2dflyFormat", "VARCHAR");
    }

    protected final Context mContext;
    protected final String dbPath;
    protected final String tableName;
    /**
     * 图斑表的字段定义；构造时未给出则从 task_fields 表读取。
     */
    protected List<TaskField> taskFields;
    private boolean mediaChecked;

    public ConfigTaskDataManager(Context context, String path, String tableName) {
        this(context, path, tableName, null);
    }

    public ConfigTaskDataManager(Context context, String path, String tableName, List<TaskField> fields) {
        this.mContext = context;
        this.dbPath = path;
        this.tableName = tableName;
        if (fields == null || fields.isEmpty()) {
            fields = new ConfigTaskHelper(path).getTaskFieldsByTableName(TaskField.class, tableName);
        }
        this.taskFields = fields == null ? new ArrayList<TaskField>() : fields;
    }

    public String getDbPath() {
        return dbPath;
    }

    public String getTableName() {
        return tableName;
    }

    public List<TaskField> getTaskFields() {
        return taskFields;
    }

    protected SQLiteDatabase open() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
        if (!mediaChecked) {
            ensureMediaColumns(db);
            mediaChecked = true;
        }
        return db;
    }

    /**
     * 新建 media 表，或为旧表补齐读写用到的列。
     */
    private static void ensureMediaColumns(SQLiteDatabase db) {
        List<String> existing = columnsOf(db, TABLE_MEDIA);
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE_MEDIA + " (");
            for (Map.Entry<String, String> e : MEDIA_COLUMNS.entrySet()) {
                sql.append(e.getKey()).append(' ').append(e.getValue());
                sql.append("f_id".equals(e.getKey()) ? " PRIMARY KEY NOT NULL UNIQUE, " : ", ");
            }
            sql.setLength(sql.length() - 2);
            db.execSQL(sql.append(')').toString());
            return;
        }
        for (Map.Entry<String, String> e : MEDIA_COLUMNS.entrySet()) {
            if (!existing.contains(e.getKey())) {
                db.execSQL("ALTER TABLE " + TABLE_MEDIA + " ADD COLUMN " + e.getKey() + " " + e.getValue());
            }
        }
    }

    protected static List<String> columnsOf(SQLiteDatabase db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return columns;
    }

    protected static void close(SQLiteDatabase db, Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) cursor.close();
        if (db != null && db.isOpen()) db.close();
    }

    protected static void error(StringBuffer errMsg, Exception e) {
        e.printStackTrace();
        if (errMsg != null) errMsg.append(e.getMessage());
    }

    /**
     * 选择条件可带或不带 where，排序等片段按给出的原样拼接。
     */
    protected static String where(String selection) {
        if (TextUtils.isEmpty(selection) || selection.trim().isEmpty()) return "";
        String s = selection.trim();
        return s.toLowerCase().startsWith("where ") ? " " + s : " where " + s;
    }

    protected static String part(String fragment) {
        return TextUtils.isEmpty(fragment) ? "" : " " + fragment.trim();
    }

    // ------------------------------------------------------------------ 图斑

    /**
     * 一行读成一个图斑：每个任务字段一个副本，值按字段类型取出，表中没有的列值为 null。
     */
    protected ConfigTaskTuban readTuban(Cursor cursor, List<TaskField> fields) {
        ConfigTaskTuban tuban = new ConfigTaskTuban();
        List<TaskField> values = new ArrayList<>();
        for (TaskField field : fields) {
            TaskField copy = field.copy();
            copy.value = readValue(cursor, field);
            values.add(copy);
        }
        tuban.setTaskFields(values);
        return tuban;
    }

    protected static Object readValue(Cursor cursor, TaskField field) {
        int index = cursor.getColumnIndex(field.f_fieldname);
        if (index == -1 || cursor.isNull(index)) return null;
        String type = field.f_fieldtype == null ? "" : field.f_fieldtype;
        if ("blob".equalsIgnoreCase(type)) return cursor.getBlob(index);
        if (cursor.getType(index) == Cursor.FIELD_TYPE_BLOB) return cursor.getBlob(index);
        if (field.f_fieldtype != null && field.isInt()) return cursor.getInt(index);
        if (field.f_fieldtype != null && field.isDecimal()) return cursor.getDouble(index);
        return cursor.getString(index);
    }

    protected static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, String.valueOf(value));
        }
    }

    /**
     * 图斑的字段值，只取表中存在的列。
     */
    protected ContentValues tubanValues(ConfigTaskTuban tuban, List<String> columns) {
        ContentValues values = new ContentValues();
        if (tuban.getTaskFields() == null) return values;
        for (TaskField field : tuban.getTaskFields()) {
            if (field.f_fieldname != null && columns.contains(field.f_fieldname)) {
                putValue(values, field.f_fieldname, field.value);
            }
        }
        return values;
    }

    @Override
    public void execSQL(String sql) {
        SQLiteDatabase db = null;
        try {
            db = open();
            db.execSQL(sql);
        } finally {
            close(db, null);
        }
    }

    @Override
    public boolean checkIsMyCreate(String dataId) {
        return selectDatasSize("f_id = ? and f_ismycreate = 1", new String[]{dataId}) > 0;
    }

    @Override
    public boolean updateIsmy(SQLiteDatabase db, int ismy, String whereClause, String[] whereArgs) {
        ContentValues values = new ContentValues();
        values.put("f_ismy", ismy);
        return db.update(tableName, values, whereClause, whereArgs) > 0;
    }

    @Override
    public boolean updateData(SQLiteDatabase db, ConfigTaskTuban data, String whereClause, String[] whereArgs) {
        ContentValues values = tubanValues(data, columnsOf(db, tableName));
        return db.update(tableName, values, whereClause, whereArgs) > 0;
    }

    @Override
    public List<ConfigTaskTuban> selectDatas(String[] columns, String selection, String[] selectionArgs,
                                             String groupBy, String orderBy, StringBuffer errMsg) {
        String cols = columns == null || columns.length == 0 ? "*" : TextUtils.join(",", columns);
        return query("select " + cols + " from " + tableName + where(selection) + part(groupBy) + part(orderBy),
                selectionArgs, taskFields, errMsg);
    }

    @Override
    public List<ConfigTaskTuban> selectDatas(SQLiteDatabase database, String selection, StringBuffer errMsg) {
        List<ConfigTaskTuban> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from " + tableName + where(selection), null);
            while (cursor.moveToNext()) {
                list.add(readTuban(cursor, taskFields));
            }
        } catch (Exception e) {
            error(errMsg, e);
            return null;
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * @param sql 完整的查询语句，如 "select * from 表名 where ..."
     */
    @Override
    public List<ConfigTaskTuban> selectDatas(String sql, StringBuffer errMsg) {
        return query(sql, null, taskFields, errMsg);
    }

    @Override
    public List<ConfigTaskTuban> selectDatas(String selection, String[] selectionArgs, String groupBy,
                                             String orderBy, StringBuffer errMsg) {
        return query("select * from " + tableName + where(selection) + part(groupBy) + part(orderBy),
                selectionArgs, taskFields, errMsg);
    }

    /**
     * 失败时返回 null，原因写入 errMsg。
     */
    protected List<ConfigTaskTuban> query(String sql, String[] args, List<TaskField> fields, StringBuffer errMsg) {
        List<ConfigTaskTuban> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = open();
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                list.add(readTuban(cursor, fields));
            }
        } catch (Exception e) {
            error(errMsg, e);
            return null;
        } finally {
            close(db, cursor);
        }
        return list;
    }

    @Override
    public boolean updateData(ConfigTaskTuban data, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = null;
        try {
            db = open();
            return updateData(db, data, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(db, null);
        }
    }

    /**
     * 用下发的图斑更新本地图斑：本地已有(f_id 相同)的更新，没有的新增。
     */
    @Override
    public boolean updateDatas(List<ConfigTaskTuban> datas, int newUpdatedValue, int oldUpdatedValue,
                               boolean filterValue, StringBuffer errMsg) {
        return insertWithUpadateDatas(datas, errMsg);
    }

    @Override
    public boolean insertData(ConfigTaskTuban tuban, StringBuffer errMsg) {
        SQLiteDatabase db = null;
        try {
            db = open();
            long row = db.insertOrThrow(tableName, null, tubanValues(tuban, columnsOf(db, tableName)));
            return row != -1;
        } catch (Exception e) {
            error(errMsg, e);
            return false;
        } finally {
            close(db, null);
        }
    }

    @Override
    public boolean insertDatas(List<ConfigTaskTuban> tubans, StringBuffer errMsg) {
        SQLiteDatabase db = null;
        try {
            db = open();
            List<String> columns = columnsOf(db, tableName);
            db.beginTransaction();
            try {
                for (ConfigTaskTuban tuban : tubans) {
                    db.insertOrThrow(tableName, null, tubanValues(tuban, columns));
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (Exception e) {
            error(errMsg, e);
            return false;
        } finally {
            close(db, null);
        }
    }

    @Override
    public boolean insertWithUpadateDatas(List<ConfigTaskTuban> tubans, StringBuffer errMsg) {
        SQLiteDatabase db = null;
        try {
            db = open();
            List<String> columns = columnsOf(db, tableName);
            db.beginTransaction();
            try {
                for (ConfigTaskTuban tuban : tubans) {
                    ContentValues values = tubanValues(tuban, columns);
                    String fid = tuban.getFid();
                    if (fid == null || db.update(tableName, values, "f_id = ?", new String[]{fid}) == 0) {
                        db.insertOrThrow(tableName, null, values);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (Exception e) {
            error(errMsg, e);
            return false;
        } finally {
            close(db, null);
        }
    }

    @Override
    public void deleteAllDatas() {
        deleteData(null, null);
    }

    @Override
    public void deleteData(String whereClause, String[] whereArgs) {
        SQLiteDatabase db = null;
        try {
            db = open();
            db.delete(tableName, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(db, null);
        }
    }

    @Override
    public void deleteData(String whereClause) {
        deleteData(whereClause, null);
    }

    /**
     * 复审任务下发时，先将所有图斑置为不需要复审(f_ismy = 0)。
     */
    public void updateLqStatus() {
        SQLiteDatabase db = null;
        try {
            db = open();
            if (columnsOf(db, tableName).contains("f_ismy")) {
                updateIsmy(db, 0, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(db, null);
        }
    }

    /**
     * 删除关联字段 relField 等于 value 的外业数据(子表记录)。
     */
    public boolean deleteRelDatas(String relField, String value, StringBuffer errMsg) {
        SQLiteDatabase db = null;
        try {
            db = open();
            db.delete(tableName, relField + " = ?", new String[]{value});
            return true;
        } catch (Exception e) {
            error(errMsg, e);
            return false;
        } finally {
            close(db, null);
        }
    }

    public boolean clearRelDatas(String relField, String value, StringBuffer errMsg) {
        return deleteRelDatas(relField, value, errMsg);
    }

    public boolean isFieldExist(String fieldName, StringBuffer errMsg) {
        SQLiteDatabase db = null;
        try {
            db = open();
            return columnsOf(db, tableName).contains(fieldName);
        } catch (Exception e) {
            error(errMsg, e);
            return false;
        } finally {
            close(db, null);
        }
    }

    public boolean addFieldtoTable(String fieldName, String fieldType, StringBuffer errMsg) {
        SQLiteDatabase db = null;
        try {
            db = open();
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + fieldName + " " + fieldType);
            return true;
        } catch (Exception e) {
            error(errMsg, e);
            return false;
        } finally {
            close(db, null);
        }
    }

    /**
     * 按条件修改图斑表的部分列。
     */
    public boolean updateTuban(ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = null;
        try {
            db = open();
            return db.update(tableName, values, whereClause, whereArgs) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(db, null);
        }
    }

    // ------------------------------------------------------------------ 计数

    @Override
    public int selectMyDatasSize() {
        return selectDatasSize("f_ismycreate = 1 or f_ismy = 1", null);
    }

    @Override
    public int selectDatasSize() {
        return selectDatasSize(null, null);
    }

    /**
     * 满足条件的图斑数；条件中的列不存在等错误时为 0。
     */
    @Override
    public int selectDatasSize(String select, String[] strings) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = open();
            cursor = db.rawQuery("select count(*) from " + tableName + where(select), strings);
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            close(db, cursor);
        }
    }

    @Override
    public int selectUpdatedDatasSize() {
        return selectDatasSize("f_status = 4 or f_status = 5", null);
    }

    @Override
    public int selectXfDatasSize() {
        return selectDatasSize("f_ismycreate = 0", null);
    }

    @Override
    public int selectNotStartDatasSize() {
        return selectDatasSize("f_status = 2", null);
    }

    // ------------------------------------------------------------------ 媒体

    /**
     * Media 写入 media 表的列值，与 Media.getInfoFromCursor 读取的列对应。
     */
    protected static ContentValues mediaValues(Media media) {
        ContentValues v = new ContentValues();
        v.put("f_id", media.getId());
        v.put("f_galleryid", media.getGalleryOrDailyTaskId());
        v.put("f_type", media.getType());
        v.put("f_time", media.getTime());
        v.put("f_localpath", media.getLocalPath());
        v.put("f_lon", media.getLon());
        v.put("f_lat", media.getLat());
        v.put("f_azimuth", media.getAzimuth());
        v.put("f_altitude", media.getAltitude());
        v.put("f_yuntai", media.getYuntai());
        v.put("f_pitch", media.getPitch());
        v.put("f_roll", media.getRoll());
        v.put("f_jdgd", media.getJdgd());
        v.put("f_jym", media.getCheckCode());
        v.put("f_shape", media.getShape());
        v.put("f_videorecord", media.getVideorecord());
        v.put("f_serverpath", media.getServerpath());
        v.put("f_mediatimelength", media.getTimeLength());
        v.put("f_mediasize", media.getMediaSize());
        v.put("f_mark", media.isMark() ? 1 : 0);
        v.put("f_typetype", media.getTypeType());
        v.put("f_isApply", media.isApplied() ? 1 : 0);
        v.put("f_isCloud", media.isCloud() ? 1 : 0);
        v.put("f_isdel", media.getIsDel());
        v.put("f_fileid", media.getFileId());
        v.put("f_downloadurl", media.getDownloadUrl());
        v.put("f_hash", media.getHash());
        v.put("f_sm3", media.getHash_sm3());
        v.put("f_psfyj", media.getPsfyj());
        v.put("f_am", media.getAm());
        v.put("f_an", media.getAn());
        v.put("f_dimwidth", media.getDimWidth());
        v.put("f_dimheight", media.getDimHeight());
        v.put("f_focal", media.getFocusLength());
        v.put("f_35mmfocal", media.getFocusLength_35mm());
        v.put("f_viewtype", media.getViewType());
        v.put("f_device_source", media.getDeviceSource());
        v.put("f_fieldname", media.getSignFieldName());
        v.put("f_zsdm", media.getZsdm());
        v.put("f_cover_range", media.getCoverRange());
        v.put("f_psry", media.getPsry());
        v.put("f_psgd", media.getXdgd());
        v.put("f_takeofflon", media.getTakeOffLon());
        v.put("f_takeofflat", media.getTakeOffLat());
        v.put("f_takeoffrelheight", media.getTakeOffRelHeight());
        v.put("f_takeoffaltitude", media.getTakeOffAltitude());
        v.put("f_modify_info", media.getModify_info());
        v.put("f_psxzqdm", media.getPsxzqdm());
        v.put("f_filename", media.getFilename());
        v.put("f_remark", media.getRemark());
        v.put("f_submit_tbid", media.getSubmitTbId());
        v.put("f_cover_tb", media.getCoverTb());
        v.put("f_coverage", media.getCoverage());
        v.put("f_accuracy", media.getAccuracy());
        v.put("f_extrainfo", media.getExtraInfo());
        v.put("f_lon2", media.getLon2());
        v.put("f_lat2", media.getLat2());
        v.put("f_concat_a", media.getConcatA());
        v.put("f_jym2", media.getJym2());
        v.put("f_deviceid", media.getDeviceId());
        return v;
    }

    protected List<Media> queryMedias(String sql, String[] args, StringBuffer errMsg) {
        List<Media> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = open();
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                Media media = new Media();
                media.getInfoFromCursor(cursor);
                list.add(media);
            }
        } catch (Exception e) {
            error(errMsg, e);
            return null;
        } finally {
            close(db, cursor);
        }
        return list;
    }

    @Override
    public List<Media> selectMedias(String[] columns, String selection, String[] selectionArgs, String groupBy,
                                    String orderBy, StringBuffer errMsg) {
        String cols = columns == null || columns.length == 0 ? "*" : TextUtils.join(",", columns);
        return queryMedias("select " + cols + " from " + TABLE_MEDIA + where(selection) + part(groupBy) + part(orderBy),
                selectionArgs, errMsg);
    }

    /**
     * 第三、四个参数按原样拼在条件之后，如 "order by f_time desc"。
     */
    @Override
    public List<Media> selectMedias(String selection, String[] selectionArgs, String groupBy, String orderBy,
                                    StringBuffer errMsg) {
        return selectMedias(null, selection, selectionArgs, groupBy, orderBy, errMsg);
    }

    /**
     * @param selection 完整的查询语句(以 select 开头)或查询条件
     */
    @Override
    public List<Media> selectMedias(String selection, StringBuffer errMsg) {
        if (selection != null && selection.trim().toLowerCase().startsWith("select ")) {
            return queryMedias(selection, null, errMsg);
        }
        return selectMedias(selection, null, null, null, errMsg);
    }

    /**
     * 某图斑(f_galleryid)未删除的媒体，按拍摄时间倒序。
     */
    @Override
    public List<Media> selectMediasByGalleryId(String galleryId, StringBuffer errMsg) {
        return selectMedias("f_galleryid = ? and (f_isdel is null or f_isdel != 1)", new String[]{galleryId},
                "order by f_time desc", null, errMsg);
    }

    @Override
    public boolean updateMedia(Media media, String whereClause, String[] whereArgs) {
        return updateMedia(mediaValues(media), whereClause, whereArgs);
    }

    public boolean updateMedia(ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = null;
        try {
            db = open();
            return db.update(TABLE_MEDIA, values, whereClause, whereArgs) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(db, null);
        }
    }

    /**
     * 按媒体 f_id 修改部分列。
     */
    public boolean updateMedia(ContentValues values, String mediaId) {
        return updateMedia(values, "f_id = ?", new String[]{mediaId});
    }

    public boolean checkFlyMediaExists(String mediaId) {
        return getMediaNum("f_id = ?", new String[]{mediaId}, null) > 0;
    }

    /**
     * 无人机照片、视频的浏览地址和格式。
     */
    public boolean update2DFlyMediaInfos(Media media) {
        ContentValues values = new ContentValues();
        values.put("_2dflyViewUrl", media.getFlyViewUrl());
        values.put("_2dflyFormat", media.getFlyFormat());
        return updateMedia(values, media.getId());
    }

    /**
     * 倾斜摄影数据的下载、解压状态。
     */
    public boolean update3DMediaInfos(Media media) {
        ContentValues values = new ContentValues();
        values.put("_3DdataLoadState", media.get_3DdataLoadState());
        values.put("_3DzipState", media.get_3DzipState());
        values.put("_3DdownLoadUrl", media.get_3DdownLoadUrl());
        values.put("_3dUnzipPath", media.get_3dUnzipPath());
        values.put("_3DtotalSize", media.get_3DtotalSize());
        values.put("_3DdownSize", media.get_3DdownSize());
        return updateMedia(values, media.getId());
    }

    /**
     * Reads the stored drone (2D browse address, format) and oblique-photography (download and
     * unzip state) columns of the media f_id = mediaId into media. False when there is no such row.
     */
    public boolean getFlyMediaInfos(String mediaId, Media media) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = open();
            cursor = db.rawQuery("select * from " + TABLE_MEDIA + " where f_id = ?", new String[]{mediaId});
            if (!cursor.moveToFirst()) return false;
            int i;
            if ((i = cursor.getColumnIndex("_2dflyViewUrl")) >= 0) media.setFlyViewUrl(cursor.getString(i));
            if ((i = cursor.getColumnIndex("_2dflyFormat")) >= 0) media.setFlyFormat(cursor.getString(i));
            if ((i = cursor.getColumnIndex("_3DdataLoadState")) >= 0) media.set_3DdataLoadState(cursor.getInt(i));
            if ((i = cursor.getColumnIndex("_3DzipState")) >= 0) media.set_3DzipState(cursor.getInt(i));
            if ((i = cursor.getColumnIndex("_3DdownLoadUrl")) >= 0) media.set_3DdownLoadUrl(cursor.getString(i));
            if ((i = cursor.getColumnIndex("_3dUnzipPath")) >= 0) media.set_3dUnzipPath(cursor.getString(i));
            if ((i = cursor.getColumnIndex("_3DtotalSize")) >= 0) media.set_3DtotalSize(cursor.getDouble(i));
            if ((i = cursor.getColumnIndex("_3DdownSize")) >= 0) media.set_3DdownSize(cursor.getDouble(i));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(db, cursor);
        }
    }

    /** Sets the photo type (f_typetype) of the media rows matching where. */
    public boolean updateMediaTypetype(int typetype, String where, String[] args) {
        ContentValues values = new ContentValues();
        values.put("f_typetype", typetype);
        return updateMedia(values, where, args);
    }

    public List<Media> getMediasByTbId(String tbId, StringBuffer errMsg) {
        return selectMediasByGalleryId(tbId, errMsg);
    }

    /**
     * 按 f_id 写入；同一 f_id 已存在时覆盖。
     */
    @Override
    public boolean insertMedia(Media media, StringBuffer errMsg) {
        SQLiteDatabase db = null;
        try {
            db = open();
            ContentValues values = mediaValues(media);
            if (media.getId() != null && db.update(TABLE_MEDIA, values, "f_id = ?", new String[]{media.getId()}) > 0) {
                return true;
            }
            return db.insertWithOnConflict(TABLE_MEDIA, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception e) {
            error(errMsg, e);
            return false;
        } finally {
            close(db, null);
        }
    }

    @Override
    public boolean deleteMedia(String where, String[] args) {
        SQLiteDatabase db = null;
        try {
            db = open();
            db.delete(TABLE_MEDIA, where, args);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(db, null);
        }
    }

    /**
     * 修改媒体的标记(f_mark)：保存图斑后标记为 1，上传后清为 0。
     */
    @Override
    public boolean updateMediaStatus(boolean is3D, String whereClause, String[] whereArgs) {
        ContentValues values = new ContentValues();
        values.put("f_mark", is3D ? 1 : 0);
        SQLiteDatabase db = null;
        try {
            db = open();
            db.update(TABLE_MEDIA, values, whereClause, whereArgs);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(db, null);
        }
    }

    @Override
    public boolean vacuum(StringBuffer errMsg) {
        SQLiteDatabase db = null;
        try {
            db = open();
            db.execSQL("VACUUM");
            return true;
        } catch (Exception e) {
            error(errMsg, e);
            return false;
        } finally {
            close(db, null);
        }
    }

    public int getMediaNum(String selection, String[] args, StringBuffer errMsg) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = open();
            cursor = db.rawQuery("select count(*) from " + TABLE_MEDIA + where(selection), args);
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            error(errMsg, e);
            return 0;
        } finally {
            close(db, cursor);
        }
    }

    /**
     * 删除图斑的倾斜(三维)数据记录。
     */
    public boolean delete3DMediaInfos(String galleryId, StringBuffer errMsg) {
        return deleteMedias("f_galleryid = ? and f_type = " + Media.TYPE_3DTITLE, new String[]{galleryId}, errMsg);
    }

    /**
     * 删除图斑的无人机照片和视频记录(同步无人机成果前清空后重新写入)。
     */
    public boolean deleteFly2DMediaInfos(String galleryId, StringBuffer errMsg) {
        return deleteMedias("f_galleryid = ? and (f_type = " + Media.TYPE_2DFLY + " or f_type = "
                + Media.TYPE_PLANE_VEDIO + " or (_2dflyFormat is not null and _2dflyFormat != ''))",
                new String[]{galleryId}, errMsg);
    }

    protected boolean deleteMedias(String where, String[] args, StringBuffer errMsg) {
        SQLiteDatabase db = null;
        try {
            db = open();
            db.delete(TABLE_MEDIA, where, args);
            return true;
        } catch (Exception e) {
            error(errMsg, e);
            return false;
        } finally {
            close(db, null);
        }
    }
}
