package com.garralin.cloudquery_leader.configtask.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garralin.cloudquery_leader.app.constant.Common;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.bean.TubanSplitRecord;
import com.garralin.cloudquery_leader.gallery.bean.PhotoConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description: 配置任务db的数据访问，在 ConfigTaskDataManager 之上增加建表、复制表结构、
 * 图斑拆分记录、媒体回收站、签名照片及无人机、倾斜摄影(三维)数据的状态。
 */
public class ConfigTaskDao2 extends ConfigTaskDataManager {
    /**
     * 图斑拆分记录表
     */
    public static final String TABLE_SPLIT_RECORD = "tuban_split_record";

    public ConfigTaskDao2(Context context, String path, String tableName) {
        super(context, path, tableName);
    }

    public ConfigTaskDao2(Context context, String path, String tableName, List<TaskField> fields) {
        super(context, path, tableName, fields);
    }

    // ------------------------------------------------------------------ 表

    public boolean isTableExist(String table, StringBuffer errMsg) {
        SQLiteDatabase db = null;
        try {
            db = open();
            return !columnsOf(db, table).isEmpty();
        } catch (Exception e) {
            error(errMsg, e);
            return false;
        } finally {
            close(db, null);
        }
    }

    /**
     * 按字段定义建表，列类型为字段类型。
     */
    public boolean createTable(String table, List<TaskField> fields, StringBuffer errMsg) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
        for (int i = 0; i < fields.size(); i++) {
            TaskField field = fields.get(i);
            if (i > 0) sql.append(", ");
            sql.append(field.f_fieldname).append(' ').append(TextUtils.isEmpty(field.f_fieldtype) ? "TEXT" : field.f_fieldtype);
            if ("f_id".equals(field.f_fieldname)) sql.append(" PRIMARY KEY");
        }
        sql.append(')');
        SQLiteDatabase db = null;
        try {
            db = open();
            db.execSQL(sql.toString());
            return true;
        } catch (Exception e) {
            error(errMsg, e);
            return false;
        } finally {
            close(db, null);
        }
    }

    /**
     * 从源db复制表结构到本db：任务配置表、本任务表、各子表、媒体表和拆分记录表，已有的表不动。
     *
     * @param tables  子表名到字段的映射
     * @param srcPath 源db路径
     */
    public boolean copyTableStructure(Map<String, List<TaskField>> tables, String srcPath) {
        List<String> names = new ArrayList<>();
        names.add(com.garralin.cloudquery_leader.configtask.db.dao.ConfigTaskDao.TABLE_TASK_INFO);
        names.add(com.garralin.cloudquery_leader.configtask.db.dao.ConfigTaskDao.TABLE_TASK_FIELD);
        names.add(com.garralin.cloudquery_leader.configtask.db.dao.ConfigTaskDao.TABLE_TASK_GROUP);
        names.add(tableName);
        if (tables != null) {
            for (String name : tables.keySet()) {
                if (!names.contains(name)) names.add(name);
            }
        }
        names.add(TABLE_MEDIA);
        names.add(TABLE_SPLIT_RECORD);
        SQLiteDatabase src = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            src = SQLiteDatabase.openDatabase(srcPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            db = open();
            for (String name : names) {
                if (!columnsOf(db, name).isEmpty()) continue;
                cursor = src.rawQuery("select sql from sqlite_master where type = 'table' and name = ?", new String[]{name});
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    db.execSQL(cursor.getString(0));
                } else if (tables != null && tables.get(name) != null) {
                    cursor.close();
                    createTable(name, tables.get(name), new StringBuffer());
                }
                cursor.close();
            }
            ensureSplitRecordTable(db);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) cursor.close();
            close(src, null);
            close(db, null);
        }
    }

    public ConfigTaskTuban queryTubanById(String fid, StringBuffer errMsg) {
        List<ConfigTaskTuban> list = query("select * from " + tableName + " where f_id = ?", new String[]{fid}, taskFields, errMsg);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public boolean updateTuban(ConfigTaskTuban tuban, StringBuffer errMsg) {
        boolean ok = updateData(tuban, "f_id = ?", new String[]{tuban.getFid()});
        if (!ok && errMsg != null) errMsg.append("更新图斑失败");
        return ok;
    }

    /**
     * @param sql    完整的查询语句
     * @param fields 按这些字段读取每行
     */
    public List<ConfigTaskTuban> selectDatas(String sql, List<TaskField> fields, StringBuffer errMsg) {
        return query(sql, null, fields == null || fields.isEmpty() ? taskFields : fields, errMsg);
    }

    // ------------------------------------------------------------------ 计数

    private static String inAreas(List<String> areas, List<String> args) {
        if (areas == null || areas.isEmpty()) return null;
        StringBuilder in = new StringBuilder("f_xzqdm in (");
        for (int i = 0; i < areas.size(); i++) {
            in.append(i == 0 ? "?" : ",?");
            args.add(areas.get(i));
        }
        return in.append(')').toString();
    }

    private int countIn(String condition, List<String> areas) {
        List<String> args = new ArrayList<>();
        String in = inAreas(areas, args);
        String where = in == null ? condition : "(" + condition + ") and " + in;
        return selectDatasSize(where, args.toArray(new String[0]));
    }

    public int selectMyDatasSize(List<String> areas) {
        return countIn("f_ismycreate = 1 or f_ismy = 1", areas);
    }

    /**
     * 已提交(f_status = 4)的图斑数
     */
    public int selectYtjDatasSize() {
        return selectYtjDatasSize(null);
    }

    public int selectYtjDatasSize(List<String> areas) {
        return countIn("f_status = 4", areas);
    }

    /**
     * 已调查(f_status = 3)的图斑数
     */
    public int selectYdcDatasSize() {
        return selectYdcDatasSize(null);
    }

    public int selectYdcDatasSize(List<String> areas) {
        return countIn("f_status = 3", areas);
    }

    // ------------------------------------------------------------------ 拆分记录

    private static void ensureSplitRecordTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SPLIT_RECORD
                + " (f_id NVARCHAR PRIMARY KEY NOT NULL, f_time INTEGER, f_type INTEGER, f_tbid NVARCHAR)");
    }

    public boolean insertSplitRecord(TubanSplitRecord record, StringBuffer errMsg) {
        ContentValues values = new ContentValues();
        values.put("f_id", record.f_id);
        values.put("f_time", record.f_time);
        values.put("f_type", record.f_type);
        values.put("f_tbid", record.f_tbid);
        SQLiteDatabase db = null;
        try {
            db = open();
            ensureSplitRecordTable(db);
            return db.insertWithOnConflict(TABLE_SPLIT_RECORD, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception e) {
            error(errMsg, e);
            return false;
        } finally {
            close(db, null);
        }
    }

    /**
     * 读出这些图斑的拆分记录，放入 records。
     */
    public boolean selectSplitRecords(List<ConfigTaskTuban> tubans, List<TubanSplitRecord> records, StringBuffer errMsg) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = open();
            ensureSplitRecordTable(db);
            for (ConfigTaskTuban tuban : tubans) {
                cursor = db.rawQuery("select * from " + TABLE_SPLIT_RECORD + " where f_tbid = ?", new String[]{tuban.getFid()});
                while (cursor.moveToNext()) {
                    TubanSplitRecord record = new TubanSplitRecord();
                    record.f_id = cursor.getString(cursor.getColumnIndex("f_id"));
                    record.f_time = cursor.getLong(cursor.getColumnIndex("f_time"));
                    record.f_type = cursor.getInt(cursor.getColumnIndex("f_type"));
                    record.f_tbid = cursor.getString(cursor.getColumnIndex("f_tbid"));
                    records.add(record);
                }
                cursor.close();
            }
            return true;
        } catch (Exception e) {
            error(errMsg, e);
            return false;
        } finally {
            close(db, cursor);
        }
    }

    // ------------------------------------------------------------------ 媒体

    public List<Media> selectAllMedias(StringBuffer errMsg) {
        return selectMedias(null, null, null, null, errMsg);
    }

    public List<Media> selectMediasByGalleryIds(List<String> galleryIds, StringBuffer errMsg) {
        List<Media> medias = new ArrayList<>();
        if (galleryIds == null) return medias;
        for (String id : galleryIds) {
            List<Media> list = selectMediasByGalleryId(id, errMsg);
            if (list != null) medias.addAll(list);
        }
        return medias;
    }

    /**
     * 图斑能否再采集一个该类媒体(Media.TYPE_PHOTO / TYPE_VIDEO)：全局上限取照片数目配置
     * (Common.getPhotoConfigs)各面积档中最大的 photomax / videomax，写入 limit；图斑未删除的该类
     * 媒体数小于上限时返回 true。
     */
    public boolean canCollectMedia(String tbId, int type, AtomicInteger limit) {
        int max = 0;
        List<PhotoConfig> configs = Common.getPhotoConfigs(mContext);
        if (configs != null) {
            for (PhotoConfig config : configs) {
                max = Math.max(max, type == Media.TYPE_VIDEO ? config.getVideomax() : config.getPhotomax());
            }
        }
        limit.set(max);
        return getMediaNum("f_galleryid = ? and f_type = ? and (f_isdel is null or f_isdel != 1)",
                new String[]{tbId, String.valueOf(type)}, null) < max;
    }

    /**
     * 图斑未删除的媒体(照片检查用)。
     */
    public List<Media> queryMedias(String tbId, StringBuffer errMsg) {
        return selectMediasByGalleryId(tbId, errMsg);
    }

    /**
     * 图斑在回收站中(f_isdel = 1)的媒体。
     */
    public List<Media> getRecycledMedias(String tbId, StringBuffer errMsg) {
        return selectMedias("f_galleryid = ? and f_isdel = 1", new String[]{tbId}, "order by f_time desc", null, errMsg);
    }

    /**
     * 需要上传的媒体(未上传且未删除)的 id。
     */
    public List<String> queryMediaIds(List<String> tbIds, StringBuffer errMsg) {
        List<String> ids = new ArrayList<>();
        for (String tbId : tbIds) {
            List<Media> list = selectMedias("f_galleryid = ? and f_isApply = 0 and (f_isdel is null or f_isdel != 1)",
                    new String[]{tbId}, null, null, errMsg);
            if (list == null) return null;
            for (Media media : list) ids.add(media.getId());
        }
        return ids;
    }

    /**
     * 某个 id 的媒体(含已删除的)，没有时为 null。
     */
    public Media getMediaById(String mediaId, StringBuffer errMsg) {
        List<Media> list = selectMedias("f_id = ?", new String[]{mediaId}, null, null, errMsg);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * 图斑某个签名字段的签名照片。
     */
    public Media getSignMedia(String tbId, String fieldName, StringBuffer errMsg) {
        List<Media> list = selectMedias("f_galleryid = ? and f_fieldname = ? and (f_isdel is null or f_isdel != 1)",
                new String[]{tbId, fieldName}, "order by f_time desc", null, errMsg);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * 宅基地量测中按照片类别(f_typetype)删除。
     */
    public void deleteMediaByType(int typeType, String where, String[] args) {
        String[] whereArgs = new String[1 + (args == null ? 0 : args.length)];
        whereArgs[0] = String.valueOf(typeType);
        if (args != null) System.arraycopy(args, 0, whereArgs, 1, args.length);
        deleteMedia("f_typetype = ? and (" + where + ")", whereArgs);
    }

    public void deleteMediaOfType(int typeType, String where, String[] args) {
        deleteMediaByType(typeType, where, args);
    }

    public boolean update(ContentValues values, String where, String[] args) {
        return updateMedia(values, where, args);
    }

    public boolean updateMediaValues(ContentValues values, String mediaId) {
        return updateMedia(values, mediaId);
    }

    public boolean saveFlyInfo(Media media) {
        return update2DFlyMediaInfos(media);
    }

    public boolean updatePlaneInfo(Media media) {
        return saveFlyInfo(media);
    }

    public boolean update3DState(Media media) {
        return update3DMediaInfos(media);
    }

    public boolean updateModelState(Media media) {
        return update3DState(media);
    }

    public boolean has3DMedia(String mediaId) {
        return getMediaNum("f_id = ?", new String[]{mediaId}, null) > 0;
    }

    /**
     * 已下载的模型：记录存在且解压目录仍在。
     */
    public boolean isModelExists(String mediaId) {
        Media media = new Media();
        if (!load3DState(mediaId, media)) return false;
        return !TextUtils.isEmpty(media.get_3dUnzipPath()) && new File(media.get_3dUnzipPath()).exists();
    }

    /**
     * 读出已保存的倾斜摄影状态到 media。
     */
    public boolean load3DState(String mediaId, Media media) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = open();
            cursor = db.rawQuery("select * from " + TABLE_MEDIA + " where f_id = ?", new String[]{mediaId});
            if (!cursor.moveToFirst()) return false;
            media.set_3DdataLoadState(cursor.getInt(cursor.getColumnIndex("_3DdataLoadState")));
            media.set_3DzipState(cursor.getInt(cursor.getColumnIndex("_3DzipState")));
            media.set_3DdownLoadUrl(cursor.getString(cursor.getColumnIndex("_3DdownLoadUrl")));
            media.set_3dUnzipPath(cursor.getString(cursor.getColumnIndex("_3dUnzipPath")));
            media.set_3DtotalSize(cursor.getDouble(cursor.getColumnIndex("_3DtotalSize")));
            media.set_3DdownSize(cursor.getDouble(cursor.getColumnIndex("_3DdownSize")));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(db, cursor);
        }
    }

    public boolean loadModelState(String mediaId, Media media) {
        return load3DState(mediaId, media);
    }
}
