package com.garralin.cloudquery_leader.gallery.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garralin.base.bean.SortType;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzFw;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbTb;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.bean.GalleryListType;
import com.garralin.cloudquery_leader.gallery.bean.OperRecord;
import com.garralin.cloudquery_leader.gallery.bean.SynGalleryNetBean;
import com.garralin.cloudquery_leader.gallery.bean.TaskNameBean;
import com.garralin.cloudquery_leader.gallery.bean.UploadRecordBean;
import com.garralin.cloudquery_leader.gallery.netbean.OperRecordListNetBean.OperRecordNetBean;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.DbUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The snap database gallery.db under SurveyApp.GALLERY_DB_DIR_PATH (one per user): galleries
 * (quick snaps and task plots), their media, the operations not yet synced to the cloud disk and
 * the upload history. The file and its tables are made on first use. Every method reports a
 * failure through the caller's StringBuffer.
 */
public class GalleryDbManager {
    static final String T_GALLERY = "gallery";
    static final String T_MEDIA = "media";
    static final String T_OPER = "operrecord";
    static final String T_UPLOAD = "uploadrecord";
    /** Rows of the snap list: snaps and the task photos shown there, not the plots of a task. */
    static final String SNAP = "(ifnull(f_bizid, '') = '' or f_gallery_type = 908)";
    /** My own snaps, the ones the cloud disk keeps. */
    static final String OWN = "f_gallery_type <> 908 and ifnull(f_bizid, '') = ''";

    private static GalleryDbManager mInstance;

    private final Context mContext;
    private SQLiteDatabase database;
    private String databasePath;

    private GalleryDbManager(Context context) {
        mContext = context;
    }

    public static synchronized GalleryDbManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GalleryDbManager(context.getApplicationContext());
        }
        return mInstance;
    }

    /** The open database of the current user; reopened when the user folder changes. */
    synchronized SQLiteDatabase db() {
        String path = SurveyApp.GALLERY_DB_DIR_PATH + File.separator + PubDef.GALLERY_DB_FILENAME;
        if (database != null && database.isOpen() && path.equals(databasePath)) {
            return database;
        }
        if (database != null && database.isOpen()) {
            database.close();
        }
        new File(SurveyApp.GALLERY_DB_DIR_PATH).mkdirs();
        database = SQLiteDatabase.openOrCreateDatabase(path, null);
        databasePath = path;
        createTables(database);
        return database;
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + T_GALLERY + " (f_id NVARCHAR2 PRIMARY KEY, f_name NVARCHAR2,"
                + " f_galleryname NVARCHAR2, f_createtime NVARCHAR2, f_lastmodifytime NVARCHAR2, f_type NVARCHAR2,"
                + " f_desc TEXT, f_shape TEXT, f_shape1 TEXT, f_shapeg TEXT, f_cloudid NVARCHAR2, f_vipcloudid NVARCHAR2,"
                + " f_webcloudid NVARCHAR2, f_requestid NVARCHAR2, f_lon DOUBLE, f_lat DOUBLE, f_mj NVARCHAR2,"
                + " f_fromid NVARCHAR2, f_gallery_type INTEGER DEFAULT 909, f_bizid NVARCHAR2, f_prjid NVARCHAR2,"
                + " f_tbbh NVARCHAR2, f_tasktype NVARCHAR2, f_taskstate INTEGER DEFAULT 0, f_xzqmc NVARCHAR2,"
                + " f_dronestate INTEGER DEFAULT 0, f_dronetime INTEGER DEFAULT 0, f_collect INTEGER DEFAULT 0,"
                + " f_apply INTEGER DEFAULT 0, f_upload INTEGER DEFAULT 1, f_mycreate INTEGER DEFAULT 0,"
                + " f_sign TEXT, f_userid NVARCHAR2, f_serverid NVARCHAR2, f_uploadtypes NVARCHAR2, f_syncdata TEXT,"
                + " f_synctime NVARCHAR2, f_sharetime NVARCHAR2, f_cloudstate INTEGER DEFAULT 0, f_extra TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + T_MEDIA + " (f_id NVARCHAR2 PRIMARY KEY, f_galleryid NVARCHAR2,"
                + " f_type INTEGER, f_typetype INTEGER DEFAULT 0, f_time NVARCHAR2, f_lon DOUBLE, f_lat DOUBLE,"
                + " f_lon2 NVARCHAR2, f_lat2 NVARCHAR2, f_concat_a NVARCHAR2, f_jym2 NVARCHAR2, f_deviceid NVARCHAR2,"
                + " f_azimuth NVARCHAR2, f_pitch NVARCHAR2, f_altitude DOUBLE, f_yuntai DOUBLE, f_shape TEXT,"
                + " f_videorecord TEXT, f_mediatimelength INTEGER DEFAULT 0, f_mediasize DOUBLE DEFAULT 0,"
                + " f_localpath NVARCHAR2, f_serverpath NVARCHAR2, f_downloadurl NVARCHAR2, f_mark INTEGER DEFAULT 0,"
                + " f_applied INTEGER DEFAULT 0, f_cloud INTEGER DEFAULT 0, f_rname NVARCHAR2)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + T_OPER + " (f_id NVARCHAR2 PRIMARY KEY, f_objtype INTEGER,"
                + " f_objid NVARCHAR2, f_parentobjid NVARCHAR2, f_opttime NVARCHAR2, f_optuserid NVARCHAR2,"
                + " f_optori INTEGER, f_opttype INTEGER, f_data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + T_UPLOAD + " (f_galleryid NVARCHAR2, f_uploadtype INTEGER,"
                + " f_time NVARCHAR2, f_serverid NVARCHAR2)");
        StringBuffer err = new StringBuffer();
        new Media3DDao(mContext, db).check3DMediaFields(err);
        new MediaFlyDao(mContext, db).checkFlyColumns(err);
        createTaskTables(db);
    }

    // ------------------------------------------------------------------ galleries

    private static ContentValues galleryValues(Gallery g) {
        ContentValues v = new ContentValues();
        v.put("f_id", g.getId());
        v.put("f_name", g.getName());
        v.put("f_galleryname", g.getGalleryName());
        v.put("f_createtime", g.getCreatTime());
        v.put("f_lastmodifytime", g.getLastModifyTime());
        v.put("f_type", g.getType());
        v.put("f_desc", g.getDesc());
        v.put("f_shape", g.getShape());
        v.put("f_shape1", g.getShape1());
        v.put("f_shapeg", g.getShapeG());
        v.put("f_cloudid", g.getCloudId());
        v.put("f_vipcloudid", g.getVipCloudId());
        v.put("f_webcloudid", g.getWebCloudId());
        v.put("f_requestid", g.getRequestId());
        v.put("f_lon", g.getLon());
        v.put("f_lat", g.getLat());
        v.put("f_mj", g.getMj());
        v.put("f_fromid", g.getFromId());
        v.put("f_gallery_type", g.getGalleryType());
        v.put("f_bizid", g.getBizid());
        v.put("f_prjid", g.getPrjid());
        v.put("f_tbbh", g.getTbbh());
        v.put("f_tasktype", g.getTaskType());
        v.put("f_taskstate", g.getTaskState());
        v.put("f_xzqmc", g.getXzqmc());
        v.put("f_dronestate", g.getDroneState());
        v.put("f_dronetime", g.getDroneTime());
        v.put("f_collect", g.isCollect() ? 1 : 0);
        v.put("f_apply", g.isApply() ? 1 : 0);
        v.put("f_mycreate", g.isMyCreate() ? 1 : 0);
        v.put("f_sign", g.getSign());
        v.put("f_userid", g.getUserid());
        v.put("f_serverid", g.getServerId());
        v.put("f_uploadtypes", joinInts(g.getUploadTypeList()));
        if (g.getClass() != Gallery.class) {
            v.put("f_extra", TaskBeans.toJson(g));
        }
        return v;
    }

    /** Fills g from the cursor's row; a task subclass also gets its own fields back. */
    static void readGallery(Cursor c, Gallery g) {
        if (g.getClass() != Gallery.class) {
            TaskBeans.fill(str(c, "f_extra"), g);
        }
        g.setId(str(c, "f_id"));
        g.setName(str(c, "f_name"));
        g.setGalleryName(str(c, "f_galleryname"));
        g.setCreatTime(str(c, "f_createtime"));
        g.setLastModifyTime(str(c, "f_lastmodifytime"));
        g.setType(str(c, "f_type"));
        g.setDesc(str(c, "f_desc"));
        g.setShape(str(c, "f_shape"));
        g.setShape1(str(c, "f_shape1"));
        g.setShapeG(str(c, "f_shapeg"));
        g.setCloudId(str(c, "f_cloudid"));
        g.setVipCloudId(str(c, "f_vipcloudid"));
        g.setWebCloudId(str(c, "f_webcloudid"));
        g.setRequestId(str(c, "f_requestid"));
        g.setLon(c.getDouble(c.getColumnIndex("f_lon")));
        g.setLat(c.getDouble(c.getColumnIndex("f_lat")));
        g.setMj(str(c, "f_mj"));
        g.setFromId(str(c, "f_fromid"));
        g.setGalleryType(c.getInt(c.getColumnIndex("f_gallery_type")));
        g.setBizid(str(c, "f_bizid"));
        g.setPrjid(str(c, "f_prjid"));
        g.setTbbh(str(c, "f_tbbh"));
        g.setTaskType(str(c, "f_tasktype"));
        g.setTaskState(c.getInt(c.getColumnIndex("f_taskstate")));
        g.setXzqmc(str(c, "f_xzqmc"));
        g.setDroneState(c.getInt(c.getColumnIndex("f_dronestate")));
        g.setDroneTime(c.getLong(c.getColumnIndex("f_dronetime")));
        g.setCollect(c.getInt(c.getColumnIndex("f_collect")) == 1);
        g.setApply(c.getInt(c.getColumnIndex("f_apply")) == 1);
        g.setMyCreate(c.getInt(c.getColumnIndex("f_mycreate")) == 1);
        g.setSign(str(c, "f_sign"));
        g.setUserid(str(c, "f_userid"));
        g.setServerId(str(c, "f_serverid"));
        g.setUploadTypeList(splitInts(str(c, "f_uploadtypes")));
    }

    /** The gallery's fields under the keys that a sync record's data carries. */
    static JSONObject galleryData(Gallery g) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", g.getId());
        json.put("name", StringUtil.getString(g.getName(), ""));
        json.put("heading", StringUtil.getString(g.getGalleryName(), ""));
        json.put("createtime", StringUtil.getString(g.getCreatTime(), ""));
        json.put("time", StringUtil.getString(g.getLastModifyTime(), ""));
        json.put("type", StringUtil.getString(g.getType(), ""));
        json.put("desc", StringUtil.getString(g.getDesc(), ""));
        json.put("shape", StringUtil.getString(g.getShape(), ""));
        json.put("cloudId", StringUtil.getString(g.getCloudId(), ""));
        json.put("vipCloudId", StringUtil.getString(g.getVipCloudId(), ""));
        json.put("myCloudId", StringUtil.getString(g.getWebCloudId(), ""));
        json.put("f_requestid", StringUtil.getString(g.getRequestId(), ""));
        json.put("lon", g.getLon());
        json.put("lat", g.getLat());
        json.put("mj", StringUtil.getString(g.getMj(), "0"));
        json.put("shareId", StringUtil.getString(g.getFromId(), ""));
        json.put("ori", g.getGalleryType());
        return json;
    }

    private boolean existsGallery(String id) {
        try (Cursor c = db().rawQuery("select f_id from " + T_GALLERY + " where f_id = ?", new String[]{String.valueOf(id)})) {
            return c.moveToNext();
        }
    }

    /**
     * Inserts the gallery, or replaces the row with the same id. With needRecord the change is
     * also kept as an operation record for the next cloud-disk sync.
     */
    public synchronized boolean saveGallery(Gallery gallery, boolean needRecord, StringBuffer error) {
        error.setLength(0);
        if (gallery == null || TextUtils.isEmpty(gallery.getId())) {
            error.append("saveGallery: gallery id is empty");
            return false;
        }
        try {
            boolean exists = existsGallery(gallery.getId());
            ContentValues v = galleryValues(gallery);
            v.put("f_upload", 1);
            if (exists) {
                db().update(T_GALLERY, v, "f_id = ?", new String[]{gallery.getId()});
            } else {
                db().insertOrThrow(T_GALLERY, null, v);
            }
            if (needRecord) {
                addOperRecord(1, gallery.getId(), null, exists ? 2 : 1, galleryData(gallery).toString());
            }
            return true;
        } catch (Exception e) {
            error.append("saveGallery error: ").append(e.getMessage());
            ErrorReporter.report(mContext, error.toString());
            return false;
        }
    }

    public boolean saveGallery(Gallery gallery, StringBuffer error) {
        return saveGallery(gallery, false, error);
    }

    /** Writes every field of an existing gallery; with needRecord an edit record is kept. */
    public synchronized boolean updateGallery(Gallery gallery, boolean needRecord, StringBuffer error) {
        error.setLength(0);
        if (gallery == null || TextUtils.isEmpty(gallery.getId())) {
            error.append("updateGallery: gallery id is empty");
            return false;
        }
        try {
            ContentValues v = galleryValues(gallery);
            v.put("f_upload", 1);
            if (db().update(T_GALLERY, v, "f_id = ?", new String[]{gallery.getId()}) == 0) {
                error.append("updateGallery: no gallery ").append(gallery.getId());
                return false;
            }
            if (needRecord) {
                addOperRecord(1, gallery.getId(), null, 2, galleryData(gallery).toString());
            }
            return true;
        } catch (Exception e) {
            error.append("updateGallery error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean updateGallery(Gallery gallery, StringBuffer error) {
        return updateGallery(gallery, false, error);
    }

    /** Fills gallery from its row, found by its id. False when there is no such row. */
    public synchronized boolean loadGallery(Gallery gallery, StringBuffer error) {
        error.setLength(0);
        if (gallery == null || TextUtils.isEmpty(gallery.getId())) {
            error.append("loadGallery: gallery id is empty");
            return false;
        }
        try (Cursor c = db().rawQuery("select * from " + T_GALLERY + " where f_id = ?", new String[]{gallery.getId()})) {
            if (!c.moveToNext()) {
                error.append("loadGallery: no gallery ").append(gallery.getId());
                return false;
            }
            readGallery(c, gallery);
            fillLastMedia(gallery);
            return true;
        } catch (Exception e) {
            error.append("loadGallery error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean loadGalleryById(String id, Gallery gallery, StringBuffer error) {
        gallery.setId(id);
        return loadGallery(gallery, error);
    }

    public boolean getGalleryById(String id, Gallery gallery, StringBuffer error) {
        return loadGalleryById(id, gallery, error);
    }

    public boolean queryGallery(Gallery gallery, StringBuffer error) {
        return loadGallery(gallery, error);
    }

    public boolean loadGalleryInfo(Gallery gallery, StringBuffer error) {
        return loadGallery(gallery, error);
    }

    /** The gallery of a business (null bizId: any), or null when it is not stored. */
    public synchronized Gallery getBizGallery(String bizId, String id, StringBuffer error) {
        error.setLength(0);
        String sql = "select * from " + T_GALLERY + " where f_id = ?" + (bizId == null ? "" : " and f_bizid = ?");
        String[] args = bizId == null ? new String[]{String.valueOf(id)} : new String[]{String.valueOf(id), bizId};
        try (Cursor c = db().rawQuery(sql, args)) {
            if (!c.moveToNext()) return null;
            Gallery g = new Gallery();
            readGallery(c, g);
            fillLastMedia(g);
            return g;
        } catch (Exception e) {
            error.append("getBizGallery error: ").append(e.getMessage());
            return null;
        }
    }

    /** Picture of the list row and the time of the newest photo or video. */
    private void fillLastMedia(Gallery g) {
        try (Cursor c = db().rawQuery("select f_localpath, f_serverpath, f_time, f_type from " + T_MEDIA
                + " where f_galleryid = ? and f_type in (1, 2) order by f_time desc", new String[]{g.getId()})) {
            while (c.moveToNext()) {
                if (g.getLastPhotoOrVideoTime() == null) g.setLastPhotoOrVideoTime(str(c, "f_time"));
                if (c.getInt(3) == 1) {
                    String local = str(c, "f_localpath");
                    g.setLastPicPath(!TextUtils.isEmpty(local) && new File(local).exists() ? local : str(c, "f_serverpath"));
                    return;
                }
            }
        }
    }

    /** Deletes the gallery with its media rows and files. */
    public synchronized boolean deleteGallery(String id, StringBuffer error) {
        error.setLength(0);
        if (TextUtils.isEmpty(id)) {
            error.append("deleteGallery: id is empty");
            return false;
        }
        try {
            List<Media> medias = new ArrayList<>();
            queryMedias(id, medias, error);
            for (Media m : medias) {
                deleteFile(m.getLocalPath());
            }
            db().delete(T_MEDIA, "f_galleryid = ?", new String[]{id});
            db().delete(T_GALLERY, "f_id = ?", new String[]{id});
            return true;
        } catch (Exception e) {
            error.append("deleteGallery error: ").append(e.getMessage());
            return false;
        }
    }

    /** Whether the gallery is stored (it may have been deleted meanwhile, e.g. by a sync). */
    public synchronized boolean hasGalleryRecord(String id, StringBuffer error) {
        error.setLength(0);
        try {
            return existsGallery(id);
        } catch (Exception e) {
            error.append("hasGalleryRecord error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean deleteGalleries(List<String> ids, StringBuffer error) {
        if (ids == null) return true;
        for (String id : ids) {
            if (!deleteGallery(id, error)) return false;
        }
        return true;
    }

    public boolean deleteGalleryByIds(List<String> ids, StringBuffer error) {
        return deleteGalleries(ids, error);
    }

    private int updateColumn(String column, Object value, String id) {
        ContentValues v = new ContentValues();
        if (value instanceof Boolean) v.put(column, (Boolean) value ? 1 : 0);
        else if (value instanceof Integer) v.put(column, (Integer) value);
        else if (value instanceof Long) v.put(column, (Long) value);
        else v.put(column, value == null ? null : value.toString());
        return db().update(T_GALLERY, v, "f_id = ?", new String[]{String.valueOf(id)});
    }

    private boolean setColumn(String what, String column, Object value, String id, StringBuffer error) {
        error.setLength(0);
        try {
            if (updateColumn(column, value, id) == 0) {
                error.append(what).append(": no gallery ").append(id);
                return false;
            }
            return true;
        } catch (Exception e) {
            error.append(what).append(" error: ").append(e.getMessage());
            return false;
        }
    }

    public synchronized boolean setGalleryCollect(String id, boolean collect, StringBuffer error) {
        return setColumn("setGalleryCollect", "f_collect", collect, id, error);
    }

    public boolean updateCollect(String id, boolean collect, StringBuffer error) {
        return setGalleryCollect(id, collect, error);
    }

    /** Marks the gallery as handed in (uploaded) or not. */
    public synchronized boolean updateApplyState(String id, boolean apply, StringBuffer error) {
        return setColumn("updateApplyState", "f_apply", apply, id, error);
    }

    public boolean updateLocalState(String id, boolean apply, StringBuffer error) {
        return updateApplyState(id, apply, error);
    }

    /** Whether the gallery changed since its last upload. */
    public synchronized boolean updateUploadState(String id, boolean needUpload, StringBuffer error) {
        return setColumn("updateUploadState", "f_upload", needUpload, id, error);
    }

    public boolean updateSyncState(String id, boolean needUpload, StringBuffer error) {
        return updateUploadState(id, needUpload, error);
    }

    public synchronized boolean updateDroneState(String bizId, String id, int state, long time, StringBuffer error) {
        error.setLength(0);
        ContentValues v = new ContentValues();
        v.put("f_dronestate", state);
        v.put("f_dronetime", time);
        try {
            db().update(T_GALLERY, v, "f_id = ?", new String[]{String.valueOf(id)});
            return true;
        } catch (Exception e) {
            error.append("updateDroneState error: ").append(e.getMessage());
            return false;
        }
    }

    public synchronized boolean updateLastModifyTime(String bizId, String id, String time, StringBuffer error) {
        error.setLength(0);
        ContentValues v = new ContentValues();
        v.put("f_lastmodifytime", time);
        v.put("f_upload", 1);
        try {
            db().update(T_GALLERY, v, "f_id = ?", new String[]{String.valueOf(id)});
            return true;
        } catch (Exception e) {
            error.append("updateLastModifyTime error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean updateBizTime(String bizId, String id, String time, StringBuffer error) {
        return updateLastModifyTime(bizId, id, time, error);
    }

    /** A surveyed plot (state 2) that is changed again gets state 3. */
    public synchronized boolean updateGalleryTaskState(String id, String bizId, StringBuffer error) {
        return setColumn("updateGalleryTaskState", "f_taskstate", 3, id, error);
    }

    public boolean updateTaskState(String id, String bizId, StringBuffer error) {
        return updateGalleryTaskState(id, bizId, error);
    }

    /** Whether the gallery's cloud query result is still new to the user. */
    public synchronized boolean updateGalleryCloudState(String id, boolean isNew, StringBuffer error) {
        return setColumn("updateGalleryCloudState", "f_cloudstate", isNew, id, error);
    }

    public synchronized boolean updateSyncData(String data, String id, StringBuffer error) {
        return setColumn("updateSyncData", "f_syncdata", data, id, error);
    }

    /** A gallery received from a chat or share: stored as synced at that time. */
    public synchronized boolean markSynced(String bizId, String id, String time, StringBuffer error) {
        error.setLength(0);
        ContentValues v = new ContentValues();
        v.put("f_sharetime", time);
        v.put("f_synctime", time);
        try {
            db().update(T_GALLERY, v, "f_id = ?", new String[]{String.valueOf(id)});
            return true;
        } catch (Exception e) {
            error.append("markSynced error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean saveShareRecord(String bizId, String id, String time, StringBuffer error) {
        return markSynced(bizId, id, time, error);
    }

    /** The time a shared gallery was received, into time. False when it has none. */
    public synchronized boolean getShareTime(String id, StringBuffer time, StringBuffer error) {
        error.setLength(0);
        time.setLength(0);
        try (Cursor c = db().rawQuery("select f_sharetime, f_createtime from " + T_GALLERY + " where f_id = ?",
                new String[]{String.valueOf(id)})) {
            if (!c.moveToNext()) return false;
            String t = c.getString(0);
            time.append(TextUtils.isEmpty(t) ? StringUtil.getString(c.getString(1), "") : t);
            return time.length() > 0;
        } catch (Exception e) {
            error.append("getShareTime error: ").append(e.getMessage());
            return false;
        }
    }

    /** Count of my snaps (not task plots); -1 on error. */
    public synchronized int countGalleries(StringBuffer error) {
        error.setLength(0);
        try (Cursor c = db().rawQuery("select count(*) from " + T_GALLERY + " where " + OWN, null)) {
            c.moveToNext();
            return c.getInt(0);
        } catch (Exception e) {
            error.append("countGalleries error: ").append(e.getMessage());
            return -1;
        }
    }

    public int getGallerySize(StringBuffer error) {
        return countGalleries(error);
    }

    /** Snaps not yet handed in. */
    public synchronized long getPendingCount(StringBuffer error) {
        error.setLength(0);
        try (Cursor c = db().rawQuery("select count(*) from " + T_GALLERY + " where " + OWN + " and f_apply = 0", null)) {
            c.moveToNext();
            return c.getLong(0);
        } catch (Exception e) {
            error.append("getPendingCount error: ").append(e.getMessage());
            return -1;
        }
    }

    /**
     * One page (20 rows, page counted from 0) of the snap list of a tab into list; returns the
     * count of all matching rows, -1 on error. Filters are snap types (task names and states in the
     * task tab); key searches the heading, place and description.
     */
    public synchronized int queryGalleries(int listType, List<Gallery> list, FilterBean filter, String key,
                                           Boolean collect, int page, StringBuffer error) {
        error.setLength(0);
        if (page == 0) list.clear();
        StringBuilder where = new StringBuilder(" where " + SNAP);
        List<String> args = new ArrayList<>();
        switch (listType) {
            case GalleryListType.TYPE_MY:
                where.append(" and f_gallery_type = 909 and (f_fromid is null or f_fromid = '')");
                break;
            case GalleryListType.TYPE_SHARE:
                where.append(" and (f_gallery_type = 907 or (f_gallery_type = 909 and f_fromid <> ''))");
                break;
            case GalleryListType.TYPE_TASK:
                where.append(" and f_gallery_type = 908");
                break;
            default:
                where.append(" and f_gallery_type in (907, 908, 909)");
        }
        if (filter != null && CollectionUtil.isNotEmpty(filter.getFilters())) {
            StringBuilder in = new StringBuilder();
            List<Integer> states = new ArrayList<>();
            for (String f : filter.getFilters()) {
                for (int s = 0; s <= 3; s++) {
                    if (Gallery.getStrState(s).equals(f)) states.add(s);
                }
                in.append(in.length() == 0 ? "?" : ", ?");
                args.add(f);
            }
            String inList = in.toString();
            if (listType == GalleryListType.TYPE_TASK) {
                args.addAll(new ArrayList<>(args));
                where.append(" and (f_tasktype in (").append(inList).append(") or f_type in (").append(inList).append(")");
                for (Integer s : states) {
                    where.append(" or f_taskstate = ?");
                    args.add(String.valueOf(s));
                }
                where.append(")");
            } else {
                where.append(" and f_type in (").append(inList).append(")");
            }
        }
        if (filter != null && !TextUtils.isEmpty(filter.getStartTime())) {
            where.append(" and cast(f_lastmodifytime as integer) >= ?");
            args.add(filter.getStartTime());
        }
        if (filter != null && !TextUtils.isEmpty(filter.getEndTime())) {
            where.append(" and cast(f_lastmodifytime as integer) <= ?");
            args.add(filter.getEndTime());
        }
        if (!TextUtils.isEmpty(key)) {
            where.append(" and (f_galleryname like ? or f_name like ? or f_desc like ? or f_tbbh like ?)");
            for (int i = 0; i < 4; i++) args.add("%" + key + "%");
        }
        if (collect != null && collect) {
            where.append(" and f_collect = 1");
        }
        String order = " order by cast(f_lastmodifytime as integer) desc";
        if (filter != null) {
            String field = filter.getSortField() == FilterBean.SortField.f_name ? "f_galleryname"
                    : "cast(f_lastmodifytime as integer)";
            order = " order by " + field + (filter.getSort() == FilterBean.SortInfo.ASC ? " asc" : " desc");
        }
        String[] a = args.toArray(new String[0]);
        try {
            int count;
            try (Cursor c = db().rawQuery("select count(*) from " + T_GALLERY + where, a)) {
                c.moveToNext();
                count = c.getInt(0);
            }
            try (Cursor c = db().rawQuery("select * from " + T_GALLERY + where + order + " limit 20 offset "
                    + Math.max(page, 0) * 20, a)) {
                while (c.moveToNext()) {
                    Gallery g = new Gallery();
                    readGallery(c, g);
                    fillLastMedia(g);
                    list.add(g);
                }
            }
            return count;
        } catch (Exception e) {
            error.append("queryGalleries error: ").append(e.getMessage());
            return -1;
        }
    }

    /** The distinct task names of the task plots in the snap list. */
    public synchronized boolean loadTaskNames(List<TaskNameBean> list, StringBuffer error) {
        error.setLength(0);
        list.clear();
        try (Cursor c = db().rawQuery("select distinct f_tasktype from " + T_GALLERY
                + " where f_gallery_type = 908 and f_tasktype <> '' order by f_tasktype", null)) {
            while (c.moveToNext()) {
                list.add(new TaskNameBean(false, c.getString(0)));
            }
            return true;
        } catch (Exception e) {
            error.append("loadTaskNames error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean queryTaskNames(List<TaskNameBean> list, StringBuffer error) {
        return loadTaskNames(list, error);
    }

    /**
     * A page of the upload screen: handed-in snaps (uploaded) or those still to hand in or changed
     * since; the upload types come from the upload history, newest first.
     */
    public synchronized boolean loadGalleries(List<Gallery> list, FilterBean filter, boolean collect, StringBuffer error,
                                              boolean uploaded, int offset, int pageSize, boolean isRefresh) {
        error.setLength(0);
        String where = uploaded ? " where f_apply = 1 and f_upload = 0" : " where (f_apply = 0 or f_upload = 1)";
        where += " and " + SNAP + " and f_gallery_type in (907, 908, 909)" + (collect ? " and f_collect = 1" : "");
        try (Cursor c = db().rawQuery("select * from " + T_GALLERY + where
                + " order by cast(f_lastmodifytime as integer) desc limit ? offset ?",
                new String[]{String.valueOf(pageSize), String.valueOf(Math.max(offset, 0))})) {
            while (c.moveToNext()) {
                Gallery g = new Gallery();
                readGallery(c, g);
                fillLastMedia(g);
                List<Integer> types = new ArrayList<>();
                try (Cursor r = db().rawQuery("select f_uploadtype from " + T_UPLOAD
                        + " where f_galleryid = ? order by cast(f_time as integer) desc", new String[]{g.getId()})) {
                    while (r.moveToNext()) {
                        if (!types.contains(r.getInt(0))) types.add(r.getInt(0));
                    }
                }
                if (!types.isEmpty()) g.setUploadTypeList(types);
                list.add(g);
            }
            return true;
        } catch (Exception e) {
            error.append("loadGalleries error: ").append(e.getMessage());
            return false;
        }
    }

    public synchronized boolean saveUploadTypes(String id, List<Integer> types, StringBuffer error) {
        return setColumn("saveUploadTypes", "f_uploadtypes", joinInts(types), id, error);
    }

    public synchronized boolean updateUploadType(String id, int type, StringBuffer error) {
        return setColumn("updateUploadType", "f_uploadtypes", String.valueOf(type), id, error);
    }

    /** Whether some of the galleries have no photo yet. */
    public synchronized boolean hasUncollectedPhotos(List<Gallery> galleries) {
        StringBuffer error = new StringBuffer();
        for (Gallery g : galleries) {
            if (getMediaCount(g.getId(), 1, error) == 0) return true;
        }
        return false;
    }

    public synchronized boolean saveUploadRecord(UploadRecordBean record, StringBuffer error) {
        return insertUploadRecord(record.getServerId(), record.getGalleryId(), record.getUploadType(),
                StringUtil.getLong(record.getTime(), System.currentTimeMillis()), error);
    }

    public boolean insertUploadRecord(UploadRecordBean record, StringBuffer error) {
        return saveUploadRecord(record, error);
    }

    public boolean addUploadRecord(UploadRecordBean record, StringBuffer error) {
        return saveUploadRecord(record, error);
    }

    public synchronized boolean insertUploadRecord(String serverId, String galleryId, int uploadType, long time,
                                                   StringBuffer error) {
        error.setLength(0);
        ContentValues v = new ContentValues();
        v.put("f_galleryid", galleryId);
        v.put("f_uploadtype", uploadType);
        v.put("f_time", String.valueOf(time));
        v.put("f_serverid", TextUtils.isEmpty(serverId) ? galleryId : serverId);
        try {
            db().insertOrThrow(T_UPLOAD, null, v);
            if (!TextUtils.isEmpty(serverId) && !serverId.equals(galleryId)) {
                updateColumn("f_serverid", serverId, galleryId);
            }
            return true;
        } catch (Exception e) {
            error.append("insertUploadRecord error: ").append(e.getMessage());
            return false;
        }
    }

    /** The place name at a point (county, town ... joined) from the region database. */
    public boolean getDefaultGalleryName(SurveyApp app, double lon, double lat, StringBuffer name, StringBuffer error) {
        error.setLength(0);
        name.setLength(0);
        List<String> names = new ArrayList<>();
        RegionDb regionDb = RegionDb.getInstance(app);
        if (regionDb == null || !regionDb.getRegionNamesAt(lon, lat, names, error)) {
            if (error.length() == 0) error.append("未找到行政区");
            return false;
        }
        for (String n : names) name.append(n);
        return true;
    }

    public boolean queryLocationName(SurveyApp app, double lon, double lat, StringBuffer name, StringBuffer error) {
        return getDefaultGalleryName(app, lon, lat, name, error);
    }

    public boolean fetchDefaultName(SurveyApp app, double lon, double lat, StringBuffer name, StringBuffer error) {
        return getDefaultGalleryName(app, lon, lat, name, error);
    }

    // ------------------------------------------------------------------ media

    private static ContentValues mediaValues(Media m) {
        ContentValues v = new ContentValues();
        v.put("f_id", m.getId());
        v.put("f_galleryid", m.getGalleryOrDailyTaskId());
        v.put("f_type", m.getType());
        v.put("f_typetype", m.getTypeType());
        v.put("f_time", m.getTime());
        v.put("f_lon", m.getLon());
        v.put("f_lat", m.getLat());
        v.put("f_lon2", m.getLon2());
        v.put("f_lat2", m.getLat2());
        v.put("f_concat_a", m.getConcatA());
        v.put("f_jym2", m.getJym2());
        v.put("f_deviceid", m.getDeviceId());
        v.put("f_azimuth", m.getAzimuth());
        v.put("f_pitch", m.getPitch());
        v.put("f_altitude", m.getAltitude());
        v.put("f_yuntai", m.getYuntai());
        v.put("f_shape", m.getShape());
        v.put("f_videorecord", m.getVideorecord());
        v.put("f_mediatimelength", m.getTimeLength());
        v.put("f_mediasize", m.getMediaSize());
        v.put("f_localpath", m.getLocalPath());
        v.put("f_serverpath", m.getServerpath());
        v.put("f_downloadurl", m.getDownloadUrl());
        v.put("f_mark", m.isMark() ? 1 : 0);
        v.put("f_applied", m.isApplied() ? 1 : 0);
        v.put("f_cloud", m.isCloud() ? 1 : 0);
        v.put("f_rname", m.getRname());
        return v;
    }

    private void readMedia(Cursor c, Media m) {
        m.setId(str(c, "f_id"));
        m.setGalleryOrDailyTaskId(str(c, "f_galleryid"));
        m.setType(c.getInt(c.getColumnIndex("f_type")));
        m.setTypeType(c.getInt(c.getColumnIndex("f_typetype")));
        m.setTime(str(c, "f_time"));
        m.setLon(c.getDouble(c.getColumnIndex("f_lon")));
        m.setLat(c.getDouble(c.getColumnIndex("f_lat")));
        m.setLon2(str(c, "f_lon2"));
        m.setLat2(str(c, "f_lat2"));
        m.setConcatA(str(c, "f_concat_a"));
        m.setJym2(str(c, "f_jym2"));
        m.setDeviceId(str(c, "f_deviceid"));
        m.setAzimuth(str(c, "f_azimuth"));
        m.setPitch(str(c, "f_pitch"));
        m.setAltitude(c.getDouble(c.getColumnIndex("f_altitude")));
        m.setYuntai(c.getDouble(c.getColumnIndex("f_yuntai")));
        m.setShape(str(c, "f_shape"));
        m.setVideorecord(str(c, "f_videorecord"));
        m.setTimeLength(c.getInt(c.getColumnIndex("f_mediatimelength")));
        m.setMediaSize(c.getDouble(c.getColumnIndex("f_mediasize")));
        m.setLocalPath(str(c, "f_localpath"));
        m.setServerpath(str(c, "f_serverpath"));
        m.setDownloadUrl(str(c, "f_downloadurl"));
        m.setMark(c.getInt(c.getColumnIndex("f_mark")) == 1);
        m.setApplied(c.getInt(c.getColumnIndex("f_applied")) == 1);
        m.setCloud(c.getInt(c.getColumnIndex("f_cloud")) == 1);
        m.setRname(str(c, "f_rname"));
        new Media3DDao(mContext, db()).readFromCursor(c, m, new StringBuffer());
        new MediaFlyDao(mContext, db()).readFlyInfo(c, m, new StringBuffer());
    }

    static JSONObject mediaData(Media m) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", m.getId());
        json.put("galleryid", m.getGalleryOrDailyTaskId());
        json.put("type", m.getType());
        json.put("typetype", m.getTypeType());
        json.put("time", StringUtil.getString(m.getTime(), ""));
        json.put("lon", m.getLon());
        json.put("lat", m.getLat());
        json.put("azimuth", StringUtil.getString(m.getAzimuth(), ""));
        json.put("pitch", StringUtil.getString(m.getPitch(), ""));
        json.put("shape", StringUtil.getString(m.getShape(), ""));
        json.put("videorecord", StringUtil.getString(m.getVideorecord(), ""));
        json.put("mediatimelength", m.getTimeLength());
        json.put("mediasize", (int) m.getMediaSize());
        json.put("serverpath", StringUtil.getString(m.getServerpath(), ""));
        json.put("mark", m.isMark() ? 1 : 0);
        json.put("f_lon2", StringUtil.getString(m.getLon2(), ""));
        json.put("f_lat2", StringUtil.getString(m.getLat2(), ""));
        json.put("f_concat_a", StringUtil.getString(m.getConcatA(), ""));
        json.put("f_jym2", StringUtil.getString(m.getJym2(), ""));
        json.put("f_deviceid", StringUtil.getString(m.getDeviceId(), ""));
        return json;
    }

    public synchronized boolean existsMedia(String mediaId) {
        return new Media3DDao(mContext, db()).existsMedia(mediaId);
    }

    /**
     * Stores a media row (replacing one with the same id); its gallery id is taken from gallery
     * when given. With needRecord a create record is kept for the next cloud-disk sync.
     */
    public synchronized boolean saveMedia(Media media, Gallery gallery, boolean needRecord, StringBuffer error) {
        error.setLength(0);
        if (media == null || TextUtils.isEmpty(media.getId())) {
            error.append("saveMedia: media id is empty");
            return false;
        }
        if (gallery != null && !TextUtils.isEmpty(gallery.getId())) {
            media.setGalleryOrDailyTaskId(gallery.getId());
        }
        try {
            db().insertWithOnConflict(T_MEDIA, null, mediaValues(media), SQLiteDatabase.CONFLICT_REPLACE);
            new Media3DDao(mContext, db()).update3DMediaInfo(media);
            new MediaFlyDao(mContext, db()).saveFlyInfo(media);
            if (needRecord) {
                addOperRecord(3, media.getId(), media.getGalleryOrDailyTaskId(), 1, mediaData(media).toString());
            }
            return true;
        } catch (Exception e) {
            error.append("saveMedia error: ").append(e.getMessage());
            ErrorReporter.report(mContext, error.toString());
            return false;
        }
    }

    public boolean saveTbMedia(Media media, Gallery gallery, boolean needRecord, StringBuffer error) {
        return saveMedia(media, gallery, needRecord, error);
    }

    public boolean insertMedia(Media media) {
        return saveMedia(media, null, false, new StringBuffer());
    }

    public boolean insertMediaRecord(Media media) {
        return saveMedia(media, null, true, new StringBuffer());
    }

    /** Rewrites the stored fields of a media that exists. */
    public synchronized boolean updateMedia(Media media) {
        if (media == null || TextUtils.isEmpty(media.getId())) return false;
        try {
            ContentValues v = mediaValues(media);
            boolean done = db().update(T_MEDIA, v, "f_id = ?", new String[]{media.getId()}) > 0;
            new Media3DDao(mContext, db()).update3DMediaInfo(media);
            new MediaFlyDao(mContext, db()).saveFlyInfo(media);
            return done;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean updateMediaById(String id, Media media) {
        media.setId(id);
        return updateMedia(media);
    }

    /** Download and unzip state of a 3D (type 4) media. */
    public synchronized void update3DState(Media media) {
        new Media3DDao(mContext, db()).update3DMediaInfo(media);
    }

    public synchronized boolean updateMediaLocalPath(String id, String localPath, StringBuffer error) {
        error.setLength(0);
        ContentValues v = new ContentValues();
        v.put("f_localpath", localPath);
        try {
            db().update(T_MEDIA, v, "f_id = ?", new String[]{String.valueOf(id)});
            return true;
        } catch (Exception e) {
            error.append("updateMediaLocalPath error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean updateLocalPath(String id, String localPath, StringBuffer error) {
        return updateMediaLocalPath(id, localPath, error);
    }

    public synchronized boolean setMediaMark(String id, boolean mark, StringBuffer error) {
        error.setLength(0);
        ContentValues v = new ContentValues();
        v.put("f_mark", mark ? 1 : 0);
        try {
            db().update(T_MEDIA, v, "f_id = ?", new String[]{String.valueOf(id)});
            return true;
        } catch (Exception e) {
            error.append("setMediaMark error: ").append(e.getMessage());
            return false;
        }
    }

    /** Fills media from its row; an unknown id leaves media's id empty and is no error. */
    public synchronized boolean loadMediaInfo(String mediaId, String galleryId, Media media, StringBuffer error) {
        error.setLength(0);
        try (Cursor c = db().rawQuery("select * from " + T_MEDIA + " where f_id = ?", new String[]{String.valueOf(mediaId)})) {
            if (c.moveToNext()) {
                readMedia(c, media);
            } else {
                media.setId("");
            }
            return true;
        } catch (Exception e) {
            error.append("loadMediaInfo error: ").append(e.getMessage());
            return false;
        }
    }

    /** The media of a gallery, oldest first. */
    public synchronized boolean queryMedias(String galleryId, List<Media> list, StringBuffer error) {
        return getMediaList(galleryId, 0, SortType.Asc, list, error);
    }

    public boolean loadGalleryMedia(String galleryId, List<Media> list, StringBuffer error) {
        return queryMedias(galleryId, list, error);
    }

    public boolean getMedias(String galleryId, List<Media> list, StringBuffer error) {
        return queryMedias(galleryId, list, error);
    }

    public boolean getMediasByGalleryId(String galleryId, List<Media> list, StringBuffer error) {
        return queryMedias(galleryId, list, error);
    }

    public boolean queryMedia(String galleryId, List<Media> list, StringBuffer error) {
        return queryMedias(galleryId, list, error);
    }

    /** The media of one type (0: all) of a gallery, in time order. */
    public synchronized boolean getMediaList(String galleryId, int type, SortType sort, List<Media> list, StringBuffer error) {
        error.setLength(0);
        list.clear();
        String sql = "select * from " + T_MEDIA + " where f_galleryid = ?" + (type == 0 ? "" : " and f_type = ?")
                + " order by cast(f_time as integer) " + (sort == SortType.Desc ? "desc" : "asc");
        String[] args = type == 0 ? new String[]{String.valueOf(galleryId)} : new String[]{String.valueOf(galleryId), String.valueOf(type)};
        try (Cursor c = db().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                Media m = new Media();
                readMedia(c, m);
                list.add(m);
            }
            return true;
        } catch (Exception e) {
            error.append("getMediaList error: ").append(e.getMessage());
            return false;
        }
    }

    /** Number of media of one type in the gallery; -1 on error. */
    public synchronized int getMediaCount(String galleryId, int type, StringBuffer error) {
        error.setLength(0);
        try (Cursor c = db().rawQuery("select count(*) from " + T_MEDIA + " where f_galleryid = ? and f_type = ?",
                new String[]{String.valueOf(galleryId), String.valueOf(type)})) {
            c.moveToNext();
            return c.getInt(0);
        } catch (Exception e) {
            error.append("getMediaCount error: ").append(e.getMessage());
            return -1;
        }
    }

    /**
     * Deletes one media row, with its file when deleteFile; with needRecord a delete record is kept
     * for the next cloud-disk sync.
     */
    public synchronized boolean deleteMedia(String mediaId, Gallery gallery, String galleryId, boolean deleteFile,
                                            boolean needRecord, StringBuffer error) {
        error.setLength(0);
        try {
            Media m = new Media();
            loadMediaInfo(mediaId, galleryId, m, error);
            if (deleteFile) deleteFile(m.getLocalPath());
            db().delete(T_MEDIA, "f_id = ?", new String[]{String.valueOf(mediaId)});
            if (needRecord) {
                addOperRecord(3, mediaId, galleryId, 3, null);
            }
            return true;
        } catch (Exception e) {
            error.append("deleteMedia error: ").append(e.getMessage());
            return false;
        }
    }

    /** A media deleted on the server: only the local row goes. */
    public boolean deleteMediaRecord(String mediaId, String galleryId, StringBuffer error) {
        return deleteMedia(mediaId, null, galleryId, false, false, error);
    }

    /** Stores the gallery's media as given (no sync records). */
    public synchronized boolean updateMedias(String galleryId, List<Media> medias, StringBuffer error) {
        error.setLength(0);
        for (Media m : medias) {
            m.setGalleryOrDailyTaskId(galleryId);
            if (!saveMedia(m, null, false, error)) return false;
        }
        return true;
    }

    /** Marks every media of the gallery as handed in or not. */
    public synchronized boolean updateMedias(String galleryId, boolean applied, StringBuffer error) {
        error.setLength(0);
        ContentValues v = new ContentValues();
        v.put("f_applied", applied ? 1 : 0);
        try {
            db().update(T_MEDIA, v, "f_galleryid = ?", new String[]{String.valueOf(galleryId)});
            return true;
        } catch (Exception e) {
            error.append("updateMedias error: ").append(e.getMessage());
            return false;
        }
    }

    /** Removes all media rows of the gallery (the files stay). */
    public synchronized boolean removeGalleryMedias(String galleryId, StringBuffer error) {
        error.setLength(0);
        try {
            db().delete(T_MEDIA, "f_galleryid = ?", new String[]{String.valueOf(galleryId)});
            return true;
        } catch (Exception e) {
            error.append("removeGalleryMedias error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean clearGalleryMedias(String galleryId, StringBuffer error) {
        return removeGalleryMedias(galleryId, error);
    }

    /** Drops the drone results (2D and 3D media) of the gallery. */
    public synchronized boolean clearFlyResults(String galleryId, StringBuffer error) {
        return new MediaFlyDao(mContext, db()).deleteFlyInfos(galleryId, error)
                && new Media3DDao(mContext, db()).delete3DMediaInfos(galleryId, error);
    }

    public synchronized boolean deleteFlyMediasByGalleryId(String galleryId, StringBuffer error) {
        return new MediaFlyDao(mContext, db()).deleteFlyInfos(galleryId, error);
    }

    public synchronized boolean delete3DRecordsByGalleryId(String galleryId, StringBuffer error) {
        return new Media3DDao(mContext, db()).delete3DMediaInfos(galleryId, error);
    }

    public synchronized boolean hasColumn(String column, StringBuffer error) {
        return DbUtil.checkColumnExists2(db(), T_MEDIA, column, error);
    }

    /** Adds a column of the given SQL type to the media table. */
    public synchronized boolean addColumn(String column, String type, StringBuffer error) {
        error.setLength(0);
        try {
            db().execSQL("ALTER TABLE " + T_MEDIA + " ADD COLUMN " + column + " " + type);
            return true;
        } catch (Exception e) {
            error.append("addColumn error: ").append(e.getMessage());
            return false;
        }
    }

    // ------------------------------------------------------------------ cloud-disk sync

    private void addOperRecord(int objType, String objId, String parentObjId, int operType, String data) {
        OperRecord r = new OperRecord();
        r.setId(UUID.randomUUID().toString());
        r.setObjType(objType);
        r.setObjId(objId);
        r.setParentObjId(parentObjId);
        r.setOperTime(String.valueOf(System.currentTimeMillis()));
        r.setOperUserid((String) SharedPrefrencesUtil.getData(mContext, "user", "userId", ""));
        r.setOperOri(1);
        r.setOperType(operType);
        r.setData(data);
        insertOperRecord(r);
    }

    private void insertOperRecord(OperRecord r) {
        ContentValues v = new ContentValues();
        v.put("f_id", r.getId());
        v.put("f_objtype", r.getObjType());
        v.put("f_objid", r.getObjId());
        v.put("f_parentobjid", r.getParentObjId());
        v.put("f_opttime", r.getOperTime());
        v.put("f_optuserid", r.getOperUserid());
        v.put("f_optori", r.getOperOri());
        v.put("f_opttype", r.getOperType());
        v.put("f_data", r.getData());
        db().insertWithOnConflict(T_OPER, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized boolean saveOperRecord(OperRecord record, StringBuffer error) {
        error.setLength(0);
        try {
            insertOperRecord(record);
            return true;
        } catch (Exception e) {
            error.append("saveOperRecord error: ").append(e.getMessage());
            return false;
        }
    }

    /** The operations not yet synced, oldest first. */
    public synchronized boolean loadOperRecords(List<OperRecord> list, StringBuffer error) {
        error.setLength(0);
        list.clear();
        try (Cursor c = db().rawQuery("select * from " + T_OPER + " order by cast(f_opttime as integer)", null)) {
            while (c.moveToNext()) {
                OperRecord r = new OperRecord();
                r.setId(str(c, "f_id"));
                r.setObjType(c.getInt(c.getColumnIndex("f_objtype")));
                r.setObjId(str(c, "f_objid"));
                r.setParentObjId(str(c, "f_parentobjid"));
                r.setOperTime(str(c, "f_opttime"));
                r.setOperUserid(str(c, "f_optuserid"));
                r.setOperOri(c.getInt(c.getColumnIndex("f_optori")));
                r.setOperType(c.getInt(c.getColumnIndex("f_opttype")));
                r.setData(str(c, "f_data"));
                list.add(r);
            }
            return true;
        } catch (Exception e) {
            error.append("loadOperRecords error: ").append(e.getMessage());
            return false;
        }
    }

    /** The pending operations of one gallery and of its media, oldest first. */
    public synchronized boolean loadOperRecords(String galleryId, List<OperRecord> list, StringBuffer error) {
        if (!loadOperRecords(list, error)) return false;
        for (int i = list.size() - 1; i >= 0; i--) {
            OperRecord r = list.get(i);
            if (!String.valueOf(galleryId).equals(r.getObjId()) && !String.valueOf(galleryId).equals(r.getParentObjId())) {
                list.remove(i);
            }
        }
        return true;
    }

    /** The galleries deleted offline whose deletion the server has not had yet. */
    public synchronized boolean getOperRecords(List<OperRecord> list, StringBuffer error) {
        if (!loadOperRecords(list, error)) return false;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getObjType() != 1 || list.get(i).getOperType() != 3) list.remove(i);
        }
        return true;
    }

    public synchronized boolean hasRecord(String objId, StringBuffer error) {
        error.setLength(0);
        try (Cursor c = db().rawQuery("select f_id from " + T_OPER + " where f_objid = ?", new String[]{String.valueOf(objId)})) {
            return c.moveToNext();
        } catch (Exception e) {
            error.append("hasRecord error: ").append(e.getMessage());
            return false;
        }
    }

    public synchronized boolean deleteRecord(String objId, StringBuffer error) {
        return deleteGalleryRecords(objId, error);
    }

    /** Drops the pending operations of a gallery and of its media. */
    public synchronized boolean deleteGalleryRecords(String galleryId, StringBuffer error) {
        error.setLength(0);
        try {
            db().delete(T_OPER, "f_objid = ? or f_parentobjid = ?", new String[]{String.valueOf(galleryId), String.valueOf(galleryId)});
            return true;
        } catch (Exception e) {
            error.append("deleteGalleryRecords error: ").append(e.getMessage());
            return false;
        }
    }

    /**
     * Ids of the snaps synced before (comma-joined into ids) with the time of their last sync. No
     * id means the cloud disk was never synced: a full sync follows.
     */
    public synchronized boolean collectSyncIds(StringBuffer ids, HashMap<String, String> lastSyncTimes, StringBuffer error) {
        error.setLength(0);
        ids.setLength(0);
        lastSyncTimes.clear();
        try (Cursor c = db().rawQuery("select f_id, f_synctime from " + T_GALLERY
                + " where " + OWN + " and f_synctime <> ''", null)) {
            while (c.moveToNext()) {
                if (ids.length() > 0) ids.append(",");
                ids.append(c.getString(0));
                lastSyncTimes.put(c.getString(0), c.getString(1));
            }
            return true;
        } catch (Exception e) {
            error.append("collectSyncIds error: ").append(e.getMessage());
            return false;
        }
    }

    /** The id of one gallery when it was synced before (else ids stays empty). */
    public synchronized boolean getSyncIds(StringBuffer ids, String galleryId, StringBuffer error) {
        error.setLength(0);
        ids.setLength(0);
        try (Cursor c = db().rawQuery("select f_synctime from " + T_GALLERY + " where f_id = ?",
                new String[]{String.valueOf(galleryId)})) {
            if (c.moveToNext() && !TextUtils.isEmpty(c.getString(0))) ids.append(galleryId);
            return true;
        } catch (Exception e) {
            error.append("getSyncIds error: ").append(e.getMessage());
            return false;
        }
    }

    /** A sync ended well: every snap is synced at time and the sent operations are dropped. */
    public synchronized boolean updateSyncTime(String time, StringBuffer error) {
        error.setLength(0);
        ContentValues v = new ContentValues();
        v.put("f_synctime", TextUtils.isEmpty(time) ? String.valueOf(System.currentTimeMillis()) : time);
        try {
            db().update(T_GALLERY, v, OWN, null);
            db().delete(T_OPER, null, null);
            return true;
        } catch (Exception e) {
            error.append("updateSyncTime error: ").append(e.getMessage());
            return false;
        }
    }

    /** Whether the local copy of a server snap was changed after serverTime. */
    public synchronized boolean isGalleryChanged(String id, String serverTime, StringBuffer error) {
        error.setLength(0);
        try (Cursor c = db().rawQuery("select f_lastmodifytime from " + T_GALLERY + " where f_id = ?", new String[]{String.valueOf(id)})) {
            return c.moveToNext() && StringUtil.getLong(c.getString(0), 0) > StringUtil.getLong(serverTime, 0);
        } catch (Exception e) {
            error.append("isGalleryChanged error: ").append(e.getMessage());
            return false;
        }
    }

    /** Adds to dataInsert a row for each of my snaps that the server list does not hold. */
    public synchronized boolean mergeGalleries(List<SynGalleryNetBean.RowsBean> dataInsert,
                                               List<SynGalleryNetBean.RowsBean> data, StringBuffer error) {
        error.setLength(0);
        Set<String> known = new HashSet<>();
        for (SynGalleryNetBean.RowsBean row : data) known.add(row.getId());
        try (Cursor c = db().rawQuery("select f_id, f_lastmodifytime from " + T_GALLERY + " where " + OWN, null)) {
            while (c.moveToNext()) {
                if (known.contains(c.getString(0))) continue;
                SynGalleryNetBean.RowsBean row = new SynGalleryNetBean.RowsBean();
                row.setId(c.getString(0));
                row.setTime(StringUtil.getLong(c.getString(1), 0));
                row.setNeedUpload(true);
                dataInsert.add(row);
            }
            return true;
        } catch (Exception e) {
            error.append("mergeGalleries error: ").append(e.getMessage());
            return false;
        }
    }

    /** Stores a server snap of the full sync and gives it back in gallery. */
    public synchronized boolean fillGalleryFromNetRecord(SynGalleryNetBean.RowsBean row, Gallery gallery, StringBuffer error) {
        error.setLength(0);
        if (row == null || TextUtils.isEmpty(row.getId())) {
            error.append("fillGalleryFromNetRecord: row id is empty");
            return false;
        }
        Gallery local = new Gallery();
        local.setId(row.getId());
        boolean exists = loadGallery(local, error);
        gallery.setId(row.getId());
        if (exists) {
            gallery.setCollect(local.isCollect());
        }
        gallery.setGalleryName(row.getHeading());
        gallery.setName(row.getName());
        gallery.setType(row.getType());
        gallery.setDesc(row.getDesc());
        gallery.setShape(row.getShape());
        gallery.setCreatTime(row.getCreatetime());
        gallery.setLastModifyTime(String.valueOf(row.getTime()));
        gallery.setCloudId(row.getCloudId());
        gallery.setVipCloudId(row.getVipCloudId());
        gallery.setWebCloudId(row.getMyCloudId());
        gallery.setRequestId(row.getRequestid());
        gallery.setLon(row.getLon());
        gallery.setLat(row.getLat());
        gallery.setMj(row.getMj());
        gallery.setFromId(row.getShareId());
        if (row.getOri() != 0) gallery.setGalleryType(row.getOri());
        gallery.setApply(true);
        return storeSynced(gallery, error);
    }

    /** Writes a gallery that came from the server, as handed in and unchanged since. */
    private boolean storeSynced(Gallery gallery, StringBuffer error) {
        try {
            ContentValues v = galleryValues(gallery);
            v.put("f_apply", 1);
            v.put("f_upload", 0);
            v.put("f_synctime", String.valueOf(System.currentTimeMillis()));
            if (existsGallery(gallery.getId())) {
                v.remove("f_collect");
                db().update(T_GALLERY, v, "f_id = ?", new String[]{gallery.getId()});
            } else {
                db().insertOrThrow(T_GALLERY, null, v);
            }
            return true;
        } catch (Exception e) {
            error.append("store gallery error: ").append(e.getMessage());
            return false;
        }
    }

    /** Applies a server operation that creates a snap. */
    public synchronized boolean applyNetRecord(OperRecordNetBean record, StringBuffer error) {
        return applyNetRecordWithId(record, null, error);
    }

    /**
     * Applies a server create or edit of a snap; the local operation that it overrides (by id) is
     * dropped.
     */
    public synchronized boolean applyNetRecordWithId(OperRecordNetBean record, String localRecordId, StringBuffer error) {
        error.setLength(0);
        Gallery gallery = record.getGallery();
        if (gallery == null) {
            return true;
        }
        if (!storeSynced(gallery, error)) return false;
        if (!TextUtils.isEmpty(localRecordId)) {
            db().delete(T_OPER, "f_id = ?", new String[]{localRecordId});
        }
        return true;
    }

    /** Stores a media that the server created. */
    public synchronized boolean saveNetMedia(OperRecordNetBean record, StringBuffer error) {
        error.setLength(0);
        Media media = record.getMedia();
        return media == null || saveMedia(media, null, false, error);
    }

    // ------------------------------------------------------------------ tasks

    static final String T_PRJ = "taskprj";
    static final String T_BIZ = "taskbiz";
    static final String T_LOAD = "taskloadrecord";

    /**
     * Task businesses and projects, kept whole (their class and fields as JSON); the plots of a
     * task are rows of the gallery table with a bizid, their own fields in f_extra.
     */
    private void createTaskTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + T_PRJ + " (f_id NVARCHAR2 PRIMARY KEY, f_bizid NVARCHAR2,"
                + " f_name NVARCHAR2, f_num NVARCHAR2, f_state INTEGER DEFAULT 0, f_class NVARCHAR2, f_data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + T_BIZ + " (f_id NVARCHAR2 PRIMARY KEY, f_name NVARCHAR2,"
                + " f_current INTEGER DEFAULT 0, f_synctime NVARCHAR2, f_data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + T_LOAD + " (f_bizid NVARCHAR2 PRIMARY KEY, f_time NVARCHAR2,"
                + " f_data TEXT)");
    }

    /** Stores a plot of a task (a Gallery or one of its task kinds). */
    public boolean saveTb(Gallery tb, boolean needRecord, StringBuffer error) {
        return saveGallery(tb, needRecord, error);
    }

    public boolean saveTb(Gallery tb, StringBuffer error) {
        return saveGallery(tb, false, error);
    }

    public boolean saveXcjgTb(Gallery tb, StringBuffer error) {
        return saveGallery(tb, false, error);
    }

    /** Writes a changed task plot of any kind (its shape, its fields). */
    public boolean updateTaskTb(Gallery tb, StringBuffer error) {
        return updateGallery(tb, false, error);
    }

    public boolean updateTaskXcJgTbForBiz3(TaskXcJgTb tb, StringBuffer error) {
        return updateTaskTb(tb, error);
    }

    public boolean updateTaskXcJgTbForBiz4(TaskXcJgTb tb, StringBuffer error) {
        return updateTaskTb(tb, error);
    }

    public boolean updateTaskWjbsTb(TaskWjbsTb tb, StringBuffer error) {
        return updateTaskTb(tb, error);
    }

    public boolean updateTaskXfjbTb(TaskXfjbTb tb, StringBuffer error) {
        return updateTaskTb(tb, error);
    }

    /** Stores the plot's outline (shape, shape1, area) as drawn; with needRecord it is synced. */
    public boolean saveGalleryShape(Gallery gallery, boolean needRecord, StringBuffer error) {
        return updateGallery(gallery, needRecord, error);
    }

    /** Fills tb, a task plot of its kind, from its row. */
    public synchronized boolean loadTb(String id, Gallery tb, StringBuffer error) {
        tb.setId(id);
        return loadGallery(tb, error);
    }

    public boolean loadDczfTask(String id, TaskDczfTb tb, StringBuffer error) {
        return loadTb(id, tb, error);
    }

    public boolean loadXcjgTask(String id, TaskXcJgTb tb, StringBuffer error) {
        return loadTb(id, tb, error);
    }

    public boolean loadXcjcTask(String id, TaskXcJgTb tb, StringBuffer error) {
        return loadTb(id, tb, error);
    }

    public boolean loadWjbsTask(String id, TaskWjbsTb tb, StringBuffer error) {
        return loadTb(id, tb, error);
    }

    public boolean loadXfjbTask(String id, TaskXfjbTb tb, StringBuffer error) {
        return loadTb(id, tb, error);
    }

    public boolean loadJflzTask(String id, TaskJflzFw tb, StringBuffer error) {
        return loadTb(id, tb, error);
    }

    /** Stores a task project, replacing the one with the same id. */
    public synchronized boolean savePrj(TaskPrj prj, boolean needRecord, StringBuffer error) {
        error.setLength(0);
        if (prj == null || TextUtils.isEmpty(prj.getId())) {
            error.append("savePrj: project id is empty");
            return false;
        }
        ContentValues v = new ContentValues();
        v.put("f_id", prj.getId());
        v.put("f_bizid", prj.getBizId());
        v.put("f_name", prj.getPrjName());
        v.put("f_num", prj.getPrjNum());
        v.put("f_state", prj.getState());
        v.put("f_class", prj.getClass().getName());
        v.put("f_data", TaskBeans.toJson(prj));
        try {
            db().insertWithOnConflict(T_PRJ, null, v, SQLiteDatabase.CONFLICT_REPLACE);
            return true;
        } catch (Exception e) {
            error.append("savePrj error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean savePrj(TaskPrj prj, StringBuffer error) {
        return savePrj(prj, false, error);
    }

    public boolean saveXcjgPrj(TaskPrj prj, StringBuffer error) {
        return savePrj(prj, false, error);
    }

    /** Deletes a task project with its plots and their media. */
    public synchronized boolean deletePrj(String prjId, String bizId, StringBuffer error) {
        error.setLength(0);
        try {
            List<String> tbs = new ArrayList<>();
            try (Cursor c = db().rawQuery("select f_id from " + T_GALLERY + " where f_prjid = ?", new String[]{String.valueOf(prjId)})) {
                while (c.moveToNext()) tbs.add(c.getString(0));
            }
            for (String tb : tbs) {
                if (!deleteGallery(tb, error)) return false;
            }
            db().delete(T_PRJ, "f_id = ?", new String[]{String.valueOf(prjId)});
            return true;
        } catch (Exception e) {
            error.append("deletePrj error: ").append(e.getMessage());
            return false;
        }
    }

    private TaskPrj readPrj(Cursor c) throws ClassNotFoundException {
        Class<?> k = Class.forName(str(c, "f_class"));
        return (TaskPrj) JSON.parseObject(str(c, "f_data"), k);
    }

    /** The projects of a business (all when bizId is null), newest first. */
    public synchronized boolean queryTaskPrjs(String bizId, List<TaskPrj> list, StringBuffer error) {
        error.setLength(0);
        list.clear();
        String sql = "select * from " + T_PRJ + (bizId == null ? "" : " where f_bizid = ?") + " order by rowid desc";
        try (Cursor c = db().rawQuery(sql, bizId == null ? null : new String[]{bizId})) {
            while (c.moveToNext()) list.add(readPrj(c));
            return true;
        } catch (Exception e) {
            error.append("queryTaskPrjs error: ").append(e.getMessage());
            return false;
        }
    }

    /** Stores a business, replacing the one with the same id. */
    public synchronized boolean saveBiz(TaskBiz biz, StringBuffer error) {
        error.setLength(0);
        ContentValues v = new ContentValues();
        v.put("f_id", biz.getId());
        v.put("f_name", biz.getName());
        v.put("f_data", JSON.toJSONString(biz));
        try {
            db().insertWithOnConflict(T_BIZ, null, v, SQLiteDatabase.CONFLICT_REPLACE);
            return true;
        } catch (Exception e) {
            error.append("saveBiz error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean saveTaskBizList(List<TaskBiz> list, StringBuffer error) {
        for (TaskBiz biz : list) {
            if (!saveBiz(biz, error)) return false;
        }
        return true;
    }

    /** The stored businesses, in the order they were stored. */
    public synchronized boolean getTaskBizList(List<TaskBiz> list, StringBuffer error) {
        error.setLength(0);
        list.clear();
        try (Cursor c = db().rawQuery("select f_data from " + T_BIZ + " order by rowid", null)) {
            while (c.moveToNext()) list.add(JSON.parseObject(c.getString(0), TaskBiz.class));
            return true;
        } catch (Exception e) {
            error.append("getTaskBizList error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean loadBizList(List<TaskBiz> list, StringBuffer error) {
        return getTaskBizList(list, error);
    }

    public boolean loadBizs(List<TaskBiz> list, StringBuffer error) {
        return getTaskBizList(list, error);
    }

    public boolean queryTasks(List<TaskBiz> list, StringBuffer error) {
        return getTaskBizList(list, error);
    }

    /** The stored business with that id, or null. */
    public synchronized TaskBiz getTaskBiz(String bizId, StringBuffer error) {
        error.setLength(0);
        try (Cursor c = db().rawQuery("select f_data from " + T_BIZ + " where f_id = ?", new String[]{String.valueOf(bizId)})) {
            return c.moveToNext() ? JSON.parseObject(c.getString(0), TaskBiz.class) : null;
        } catch (Exception e) {
            error.append("getTaskBiz error: ").append(e.getMessage());
            return null;
        }
    }

    // ------------------------------------------------------------------ helpers

    static String str(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? null : c.getString(i);
    }

    private static String joinInts(List<Integer> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (Integer i : list) {
                if (sb.length() > 0) sb.append(",");
                sb.append(i);
            }
        }
        return sb.toString();
    }

    private static List<Integer> splitInts(String s) {
        List<Integer> list = new ArrayList<>();
        if (!TextUtils.isEmpty(s)) {
            for (String p : s.split(",")) {
                list.add(StringUtil.getInt(p.trim(), 0));
            }
        }
        return list;
    }

    private static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.isFile()) f.delete();
        }
    }
}
