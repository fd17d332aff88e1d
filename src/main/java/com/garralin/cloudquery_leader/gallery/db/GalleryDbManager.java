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
import com.garralin.cloudquery_leader.dailytask.bean.BatchFilterBean;
import com.garralin.cloudquery_leader.dailytask.bean.DczfSourceDef;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzBean;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzFw;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLoadRecord;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLzgdBean;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLzgdPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLzgdTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskState;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbTb;
import com.garralin.cloudquery_leader.dailytask.bean.XfjbBackEntitiy;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.entity.TaskLayerConfig;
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
import java.util.Map;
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
                + " f_synctime NVARCHAR2, f_sharetime NVARCHAR2, f_cloudstate INTEGER DEFAULT 0, f_extra TEXT,"
                + " f_preupload INTEGER DEFAULT 0, f_postupload INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + T_MEDIA + " (f_id NVARCHAR2 PRIMARY KEY, f_galleryid NVARCHAR2,"
                + " f_type INTEGER, f_typetype INTEGER DEFAULT 0, f_time NVARCHAR2, f_lon DOUBLE, f_lat DOUBLE,"
                + " f_lon2 NVARCHAR2, f_lat2 NVARCHAR2, f_concat_a NVARCHAR2, f_jym2 NVARCHAR2, f_deviceid NVARCHAR2,"
                + " f_azimuth NVARCHAR2, f_pitch NVARCHAR2, f_altitude DOUBLE, f_yuntai DOUBLE, f_shape TEXT,"
                + " f_videorecord TEXT, f_mediatimelength INTEGER DEFAULT 0, f_mediasize DOUBLE DEFAULT 0,"
                + " f_localpath NVARCHAR2, f_serverpath NVARCHAR2, f_downloadurl NVARCHAR2, f_mark INTEGER DEFAULT 0,"
                + " f_applied INTEGER DEFAULT 0, f_cloud INTEGER DEFAULT 0, f_rname NVARCHAR2, f_isdel INTEGER DEFAULT 0)");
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
                + " where f_galleryid = ? and f_isdel = 0 and f_type in (1, 2) order by f_time desc", new String[]{g.getId()})) {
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
            List<Media> recycled = new ArrayList<>();
            getRecycledMedias(id, recycled, error);
            medias.addAll(recycled);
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
     * count of all matching rows, -1 on error. Filters are snap types and the submit states 未提交/已提交
     * (task names and states in the task tab); key searches the heading, place and description.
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
            List<String> applied = new ArrayList<>();
            for (String f : filter.getFilters()) {
                for (int s = 0; s <= 3; s++) {
                    if (Gallery.getStrState(s).equals(f)) states.add(s);
                }
                if (listType != GalleryListType.TYPE_TASK && TJ_LABELS.contains(f)) {
                    applied.add(String.valueOf(TJ_LABELS.indexOf(f)));
                    continue;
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
                if (in.length() > 0) where.append(" and f_type in (").append(inList).append(")");
                if (!applied.isEmpty()) where.append(" and f_apply in (").append(TextUtils.join(", ", java.util.Collections.nCopies(applied.size(), "?"))).append(")");
                args.addAll(applied);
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
        String sql = "select * from " + T_MEDIA + " where f_galleryid = ? and f_isdel = 0" + (type == 0 ? "" : " and f_type = ?")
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
        try (Cursor c = db().rawQuery("select count(*) from " + T_MEDIA + " where f_galleryid = ? and f_isdel = 0 and f_type = ?",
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

    /** Removes the media rows of the gallery that came from drone results: photos (5), videos (7), 3D models (4); the files stay. */
    public boolean removeGalleryMedias(String galleryId, StringBuffer error) {
        return deleteMedias("f_galleryid = ? and f_type in (4, 5, 7)", galleryId, error);
    }

    /** Removes all media rows of the gallery (the files stay). */
    public boolean clearGalleryMedias(String galleryId, StringBuffer error) {
        return deleteMedias("f_galleryid = ?", galleryId, error);
    }

    private synchronized boolean deleteMedias(String where, String galleryId, StringBuffer error) {
        error.setLength(0);
        try {
            db().delete(T_MEDIA, where, new String[]{String.valueOf(galleryId)});
            return true;
        } catch (Exception e) {
            error.append("deleteMedias error: ").append(e.getMessage());
            return false;
        }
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
                + " f_name NVARCHAR2, f_num NVARCHAR2, f_state INTEGER DEFAULT 0, f_class NVARCHAR2, f_data TEXT,"
                + " f_apply INTEGER DEFAULT 0, f_uploadflag INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + T_BIZ + " (f_id NVARCHAR2 PRIMARY KEY, f_name NVARCHAR2,"
                + " f_data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + T_LOAD + " (f_bizid NVARCHAR2 PRIMARY KEY, f_time NVARCHAR2,"
                + " f_data TEXT, f_current INTEGER DEFAULT 0, f_synctime INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + T_LAYER_CONFIG + " (f_taskid NVARCHAR2 PRIMARY KEY,"
                + " f_color INTEGER, f_isbz INTEGER, f_xsxg INTEGER)");
    }

    // ------------------------------------------------------------------ task layer styles

    static final String T_LAYER_CONFIG = "layerconfig";

    /** The stored style (colour, labels, effect) of a task's map layer; left as it is when none is stored. */
    public synchronized boolean fillConfig(TaskLayerConfig config, StringBuffer error) {
        error.setLength(0);
        try (Cursor c = db().rawQuery("select f_color, f_isbz, f_xsxg from " + T_LAYER_CONFIG + " where f_taskid = ?",
                new String[]{String.valueOf(config.getTaskId())})) {
            if (c.moveToNext()) {
                config.setColor(c.getInt(0));
                config.setIsBz(c.getInt(1));
                config.setXsxg(c.getInt(2));
            }
            return true;
        } catch (Exception e) {
            error.append("fillConfig error: ").append(e.getMessage());
            return false;
        }
    }

    /** Checks that a colour, an effect and the label choice are set, then stores the style. */
    public synchronized boolean checkConfig(TaskLayerConfig config, StringBuffer error) {
        error.setLength(0);
        if (config.getColor() == 0) {
            error.append("请选择图层颜色");
            return false;
        }
        if (config.getXsxg() == 0) {
            error.append("请选择显示效果");
            return false;
        }
        if (config.getIsBz() == 0) {
            error.append("请选择是否标注");
            return false;
        }
        ContentValues v = new ContentValues();
        v.put("f_taskid", config.getTaskId());
        v.put("f_color", config.getColor());
        v.put("f_isbz", config.getIsBz());
        v.put("f_xsxg", config.getXsxg());
        try {
            db().insertWithOnConflict(T_LAYER_CONFIG, null, v, SQLiteDatabase.CONFLICT_REPLACE);
            return true;
        } catch (Exception e) {
            error.append("checkConfig error: ").append(e.getMessage());
            return false;
        }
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
            if (db().update(T_PRJ, v, "f_id = ?", new String[]{prj.getId()}) == 0) {
                db().insertOrThrow(T_PRJ, null, v);
            }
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
        TaskPrj prj = (TaskPrj) create(Class.forName(str(c, "f_class")));
        TaskBeans.fill(str(c, "f_data"), prj);
        return prj;
    }

    /** The projects of a business (all when bizId is null), newest first; one made on the phone counts the plots it holds here. */
    public synchronized boolean queryTaskPrjs(String bizId, List<TaskPrj> list, StringBuffer error) {
        error.setLength(0);
        list.clear();
        String sql = "select * from " + T_PRJ + (bizId == null ? "" : " where f_bizid = ?") + " order by rowid desc";
        try (Cursor c = db().rawQuery(sql, bizId == null ? null : new String[]{bizId})) {
            while (c.moveToNext()) {
                TaskPrj p = readPrj(c);
                deriveDcState(p);
                list.add(p);
            }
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
            while (c.moveToNext()) list.add(withLocalState(JSON.parseObject(c.getString(0), TaskBiz.class)));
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
            return c.moveToNext() ? withLocalState(JSON.parseObject(c.getString(0), TaskBiz.class)) : null;
        } catch (Exception e) {
            error.append("getTaskBiz error: ").append(e.getMessage());
            return null;
        }
    }

    // ------------------------------------------------------------------ daily tasks

    /*
     * The businesses of the daily work: 1 general tasks, 2 villas, 3 patrols, 4 project
     * supervision, 5 petitions, 6 inspections (dczf), 7 houses (jflz, plots are houses), -7 farmland
     * transfer (lzgd). A plot's f_taskstate is its survey state: 0 not surveyed, 1 being surveyed,
     * 2 submitted, 3 changed after it was submitted; the upload screen lists 1 and 3 as to submit
     * (WEI_UPLOAD 1) and 2 as submitted (YI_UPLOAD 2). The state of each business on this phone (its
     * last load record, load time, whether it is the current one) is kept in T_LOAD, so that it
     * outlives a refresh of the business list.
     */

    private static final int PAGE = 20;
    private static final List<String> STATE_LABELS = java.util.Arrays.asList(TaskPrj.STATE_NOT_START_VALUE,
            TaskPrj.STATE_IN_PROCESS_VALUE, TaskPrj.STATE_FINISH_VALUE, "已修改", "已调查");
    private static final List<String> TJ_LABELS = java.util.Arrays.asList("未提交", "已提交");
    private static final List<String> SOURCE_LABELS = java.util.Arrays.asList(DczfSourceDef.SOURCE_WYXZ_VALUE,
            DczfSourceDef.SOURCE_NYXF_VALUE, DczfSourceDef.SOURCE_WTXS_VALUE);
    private static final String MINE = "我的";
    private static final String PLOTS = "图斑";
    private static final String HOUSES = "房屋";

    private static Class<? extends Gallery> tbClass(String bizId) {
        switch (String.valueOf(bizId)) {
            case TaskBiz.ID_WJBS:
                return TaskWjbsTb.class;
            case TaskBiz.ID_RCXC:
            case TaskBiz.ID_XMJG:
                return TaskXcJgTb.class;
            case TaskBiz.ID_XFJB:
                return TaskXfjbTb.class;
            case TaskBiz.ID_DCZF:
                return TaskDczfTb.class;
            case TaskBiz.ID_JFLZ:
                return TaskJflzFw.class;
            case TaskBiz.ID_LZGD:
                return TaskLzgdTb.class;
            default:
                return Gallery.class;
        }
    }

    private static <T> T create(Class<T> k) {
        try {
            return k.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Plots (gallery rows of a business) as the given kind. */
    private <T extends Gallery> List<T> tbs(Class<T> k, String where, String... args) {
        List<T> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("select * from " + T_GALLERY + " where " + where
                + " order by cast(f_createtime as integer) desc", args)) {
            while (c.moveToNext()) {
                T g = create(k);
                readGallery(c, g);
                fillLastMedia(g);
                list.add(g);
            }
        }
        return list;
    }

    /** Projects in the order they were stored last first, each of its own class. */
    private List<TaskPrj> prjs(String where, String... args) throws ClassNotFoundException {
        List<TaskPrj> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("select * from " + T_PRJ + (where == null ? "" : " where " + where)
                + " order by rowid desc", args)) {
            while (c.moveToNext()) {
                TaskPrj p = readPrj(c);
                deriveTjState(p);
                list.add(p);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private <T extends TaskPrj> List<T> prjsOf(String bizId, Class<T> k) throws ClassNotFoundException {
        List<T> list = new ArrayList<>();
        for (TaskPrj p : prjs("f_bizid = ?", bizId)) {
            if (k.isInstance(p)) {
                list.add((T) p);
            } else {
                T t = create(k);
                TaskBeans.fill(TaskBeans.toJson(p), t);
                list.add(t);
            }
        }
        return list;
    }

    /** A project's plots held here, counted (when its plot number is unset) and not surveyed; the project is not surveyed
     *  while none of them is, done when all are submitted, else being surveyed. */
    private void deriveDcState(TaskPrj prj) {
        try (Cursor c = db().rawQuery("select count(*), sum(case when f_taskstate = 0 then 1 else 0 end), sum(case when f_taskstate = 2 then 1 else 0 end) from "
                + T_GALLERY + " where f_prjid = ?", new String[]{String.valueOf(prj.getId())})) {
            if (c.moveToNext() && c.getInt(0) > 0) {
                if (prj.getTbNum() == 0) prj.setTbNum(c.getInt(0));
                prj.setTbNumWdc(c.getInt(1));
                prj.setState(c.getInt(1) == c.getInt(0) ? TaskPrj.STATE_NOT_START
                        : c.getInt(2) == c.getInt(0) ? TaskPrj.STATE_FINISH : TaskPrj.STATE_IN_PROCESS);
            }
        }
    }

    /** A project with plots is submitted when all its plots are. */
    private void deriveTjState(TaskPrj prj) {
        try (Cursor c = db().rawQuery("select count(*), sum(case when f_taskstate = 2 then 1 else 0 end) from "
                + T_GALLERY + " where f_prjid = ?", new String[]{String.valueOf(prj.getId())})) {
            if (c.moveToNext() && c.getInt(0) > 0) {
                prj.setTjState(c.getInt(0) == c.getInt(1) ? 2 : 0);
            }
        }
    }

    private int count(String table, String where, String... args) {
        try (Cursor c = db().rawQuery("select count(*) from " + table + " where " + where, args)) {
            c.moveToNext();
            return c.getInt(0);
        }
    }

    /** Fills target, a project of its kind, from the stored one. */
    private boolean fillPrj(String prjId, TaskPrj target, StringBuffer error) {
        error.setLength(0);
        try (Cursor c = db().rawQuery("select f_data from " + T_PRJ + " where f_id = ?", new String[]{String.valueOf(prjId)})) {
            if (!c.moveToNext()) {
                error.append("项目不存在：").append(prjId);
                return false;
            }
            TaskBeans.fill(c.getString(0), target);
            deriveTjState(target);
            return true;
        } catch (Exception e) {
            error.append("fillPrj error: ").append(e.getMessage());
            return false;
        }
    }

    /** Fills target from the plot of the project: its main plot (the one with the project's id), else its first. */
    private boolean fillTbOfPrj(String prjId, Gallery target, StringBuffer error) {
        error.setLength(0);
        try (Cursor c = db().rawQuery("select * from " + T_GALLERY + " where f_prjid = ?"
                + " order by case when f_id = f_prjid then 0 else 1 end, cast(f_createtime as integer)", new String[]{String.valueOf(prjId)})) {
            if (!c.moveToNext()) {
                error.append("图斑不存在：").append(prjId);
                return false;
            }
            readGallery(c, target);
            fillLastMedia(target);
            return true;
        } catch (Exception e) {
            error.append("fillTbOfPrj error: ").append(e.getMessage());
            return false;
        }
    }

    /** Loads a plot of its kind, lets change alter it and writes it back without touching its upload marks. */
    private <T extends Gallery> boolean patchTb(String id, Class<T> k, java.util.function.Consumer<T> change, StringBuffer error) {
        error.setLength(0);
        try {
            T g = create(k);
            g.setId(id);
            try (Cursor c = db().rawQuery("select * from " + T_GALLERY + " where f_id = ?", new String[]{String.valueOf(id)})) {
                if (!c.moveToNext()) {
                    error.append("图斑不存在：").append(id);
                    return false;
                }
                readGallery(c, g);
            }
            change.accept(g);
            db().update(T_GALLERY, galleryValues(g), "f_id = ?", new String[]{String.valueOf(id)});
            return true;
        } catch (Exception e) {
            error.append("patchTb error: ").append(e.getMessage());
            return false;
        }
    }

    /** Sets fields (by name) of a stored project and keeps it. */
    private boolean patchPrj(String prjId, Map<String, Object> fields, StringBuffer error) {
        error.setLength(0);
        try (Cursor c = db().rawQuery("select * from " + T_PRJ + " where f_id = ?", new String[]{String.valueOf(prjId)})) {
            if (!c.moveToNext()) {
                error.append("项目不存在：").append(prjId);
                return false;
            }
            TaskPrj prj = readPrj(c);
            com.alibaba.fastjson.JSONObject data = JSON.parseObject(TaskBeans.toJson(prj));
            data.putAll(fields);
            TaskBeans.fill(data.toJSONString(), prj);
            return savePrj(prj, false, error);
        } catch (Exception e) {
            error.append("patchPrj error: ").append(e.getMessage());
            return false;
        }
    }

    private boolean setPrjColumn(String column, int value, String prjId, StringBuffer error) {
        error.setLength(0);
        ContentValues v = new ContentValues();
        v.put(column, value);
        try {
            db().update(T_PRJ, v, "f_id = ?", new String[]{String.valueOf(prjId)});
            return true;
        } catch (Exception e) {
            error.append("setPrjColumn error: ").append(e.getMessage());
            return false;
        }
    }

    private static Map<String, Object> fields(Object bean) {
        return bean == null ? new HashMap<>() : JSON.parseObject(TaskBeans.toJson(bean));
    }

    private static boolean isTrue(Map<String, Object> m, String... keys) {
        for (String k : keys) {
            if (Boolean.TRUE.equals(m.get(k))) return true;
        }
        return false;
    }

    /** Whether a row (a project with one of its plots, either may be null) passes the list's filters. */
    private static boolean matches(TaskPrj prj, Gallery tb, FilterBean filter, List<BatchFilterBean> batches, String key) {
        Map<String, Object> p = fields(prj);
        Map<String, Object> t = fields(tb);
        Map<String, Set<String>> labels = new HashMap<>();
        labels.put("state", new HashSet<>());
        labels.put("tj", new HashSet<>());
        labels.put("source", new HashSet<>());
        labels.put("value", new HashSet<>());
        boolean villa = prj instanceof TaskWjbsPrj; // its row shows its plot's state, and a state filter picks it by that word
        if (prj != null) {
            if (!villa) {
                labels.get("state").add(TaskPrj.getStateStr(prj.getState()));
                labels.get("state").add(Gallery.getStrDcState(prj.getState()));
            }
            labels.get("tj").add(Gallery.getStrTjState(prj.getTjState()));
        }
        if (villa) {
            labels.get("state").add(Gallery.getStrWjbsState(tb != null ? tb.getTaskState() : 0));
        } else if (tb != null) {
            labels.get("state").add(Gallery.getStrState(tb.getTaskState()));
            labels.get("state").add(Gallery.getStrDcState(tb.getTaskState()));
        }
        Object source = p.get("sourceType");
        if (source instanceof Integer) {
            labels.get("source").add(DczfSourceDef.getSourceValue((Integer) source));
        }
        if (prj != null && prj.getOri() == TaskPrj.ORI_GJXF) {
            labels.get("source").add(DczfSourceDef.SOURCE_NYXF_VALUE);
        }
        for (Map<String, Object> m : java.util.Arrays.asList(p, t)) {
            for (Object v : m.values()) {
                if (v instanceof String) labels.get("value").add(((String) v).trim());
            }
        }
        if (filter != null && filter.getFilters() != null) {
            Map<String, Boolean> groups = new HashMap<>();
            for (String f : filter.getFilters()) {
                if (PLOTS.equals(f) || HOUSES.equals(f)) continue;
                if (MINE.equals(f)) {
                    boolean mine = (prj != null && prj.isMyTask()) || isTrue(p, "ismycreate", "myCreate")
                            || (tb != null && tb.isMyCreate());
                    if (!mine) return false;
                    continue;
                }
                String group = STATE_LABELS.contains(f) ? "state" : TJ_LABELS.contains(f) ? "tj"
                        : SOURCE_LABELS.contains(f) ? "source" : "value";
                groups.put(group, Boolean.TRUE.equals(groups.get(group)) || labels.get(group).contains(f));
            }
            if (groups.containsValue(false)) return false;
            String time = prj != null ? prj.getCreateTime() : tb != null ? tb.getCreatTime() : null;
            long created = StringUtil.getLong(time, 0);
            if (!TextUtils.isEmpty(filter.getStartTime()) && created < StringUtil.getLong(filter.getStartTime(), 0)) return false;
            if (!TextUtils.isEmpty(filter.getEndTime()) && created > StringUtil.getLong(filter.getEndTime(), Long.MAX_VALUE)) return false;
        }
        if (batches != null) {
            Set<String> chosen = new HashSet<>();
            for (BatchFilterBean b : batches) {
                if (b.isSelect()) chosen.add(b.getBatch());
            }
            if (!chosen.isEmpty() && !chosen.contains(String.valueOf(p.get("batch")))) return false;
        }
        if (!TextUtils.isEmpty(key)) {
            for (String v : labels.get("value")) {
                if (v.contains(key)) return true;
            }
            return false;
        }
        return true;
    }

    private static <T extends TaskPrj> void sortPrjs(List<T> list, FilterBean filter) {
        boolean byName = filter != null && filter.getSortField() == FilterBean.SortField.f_name;
        boolean asc = filter != null && filter.getSort() == FilterBean.SortInfo.ASC;
        java.util.Comparator<T> cmp = byName
                ? java.util.Comparator.comparing(p -> StringUtil.getString(p.getPrjName(), ""))
                : java.util.Comparator.comparingLong(p -> StringUtil.getLong(p.getCreateTime(), 0));
        list.sort(asc ? cmp : cmp.reversed());
    }

    /** Page page (20 rows) of the matching rows into out; the count of all matching rows. */
    private static <T> int page(List<T> rows, int page, List<T> out) {
        int from = Math.max(page, 0) * PAGE;
        for (int i = from; i < rows.size() && i < from + PAGE; i++) out.add(rows.get(i));
        return rows.size();
    }

    /** One page of the projects of a business that pass the filters; -1 on error. */
    private <T extends TaskPrj> int queryPrjs(String bizId, Class<T> k, List<T> out, FilterBean filter,
                                              List<BatchFilterBean> batches, String key, int page, StringBuffer error) {
        error.setLength(0);
        if (page <= 0) out.clear();
        try {
            List<T> rows = new ArrayList<>();
            for (T prj : prjsOf(bizId, k)) {
                Gallery tb = create(tbClass(bizId));
                if (!fillTbOfPrj(prj.getId(), tb, error)) tb = null;
                if (matches(prj, tb, filter, batches, key)) rows.add(prj);
            }
            error.setLength(0);
            sortPrjs(rows, filter);
            return page(rows, page, out);
        } catch (Exception e) {
            error.append("queryPrjs error: ").append(e.getMessage());
            return -1;
        }
    }

    private int countPrjs(String bizId, String filterLabel, StringBuffer error) {
        FilterBean f = new FilterBean();
        List<String> l = new ArrayList<>();
        if (filterLabel != null) l.add(filterLabel);
        f.setFilters(l);
        return queryPrjs(bizId, TaskPrj.class, new ArrayList<>(), f, null, null, 0, error);
    }

    // ---- lists of projects

    public int queryDczfPrjs(List<TaskDczfPrj> list, FilterBean filter, List<BatchFilterBean> batches, String key,
                             int page, StringBuffer error) {
        return queryPrjs(TaskBiz.ID_DCZF, TaskDczfPrj.class, list, filter, batches, key, page, error);
    }

    public int queryDczfGalleries(List<TaskDczfPrj> list, FilterBean filter, List<BatchFilterBean> batches, String key,
                                  int page, StringBuffer error) {
        return queryDczfPrjs(list, filter, batches, key, page, error);
    }

    public int getTaskDczfPrjList(List<TaskDczfPrj> list, FilterBean filter, List<BatchFilterBean> batches, String key,
                                  int page, StringBuffer error) {
        return queryDczfPrjs(list, filter, batches, key, page, error);
    }

    public int queryWjbsPrjs(List<TaskWjbsPrj> list, FilterBean filter, String key, int page, StringBuffer error) {
        return queryPrjs(TaskBiz.ID_WJBS, TaskWjbsPrj.class, list, filter, null, key, page, error);
    }

    public int queryGalleries(List<TaskWjbsPrj> list, FilterBean filter, String key, int page, StringBuffer error) {
        return queryWjbsPrjs(list, filter, key, page, error);
    }

    public int getTaskWjbsPrjList(List<TaskWjbsPrj> list, FilterBean filter, String key, int page, StringBuffer error) {
        return queryWjbsPrjs(list, filter, key, page, error);
    }

    public int queryXcPrjs(List<TaskXcJgPrj> list, FilterBean filter, String key, int page, StringBuffer error) {
        return queryPrjs(TaskBiz.ID_RCXC, TaskXcJgPrj.class, list, filter, null, key, page, error);
    }

    public int queryXcGalleries(List<TaskXcJgPrj> list, FilterBean filter, String key, int page, StringBuffer error) {
        return queryXcPrjs(list, filter, key, page, error);
    }

    public int getTaskXcPrjList(List<TaskXcJgPrj> list, FilterBean filter, String key, int page, StringBuffer error) {
        return queryXcPrjs(list, filter, key, page, error);
    }

    public int queryJgPrjs(List<TaskXcJgPrj> list, FilterBean filter, String key, int page, StringBuffer error) {
        return queryPrjs(TaskBiz.ID_XMJG, TaskXcJgPrj.class, list, filter, null, key, page, error);
    }

    public int queryJgGalleries(List<TaskXcJgPrj> list, FilterBean filter, String key, int page, StringBuffer error) {
        return queryJgPrjs(list, filter, key, page, error);
    }

    public int getTaskJgPrjList(List<TaskXcJgPrj> list, FilterBean filter, String key, int page, StringBuffer error) {
        return queryJgPrjs(list, filter, key, page, error);
    }

    public int queryXfjbPrjs(List<TaskXfjbPrj> list, FilterBean filter, String key, int page, StringBuffer error) {
        return queryPrjs(TaskBiz.ID_XFJB, TaskXfjbPrj.class, list, filter, null, key, page, error);
    }

    public int queryXfjbGalleries(List<TaskXfjbPrj> list, FilterBean filter, String key, int page, StringBuffer error) {
        return queryXfjbPrjs(list, filter, key, page, error);
    }

    public int getTaskXfjbPrjList(List<TaskXfjbPrj> list, FilterBean filter, String key, int page, StringBuffer error) {
        return queryXfjbPrjs(list, filter, key, page, error);
    }

    /**
     * Rows of a business whose projects hold several plots (houses): each project as a row of type
     * 1 with its main plot, each other plot as a row of type 2; only the projects with filter
     * 图斑, only the plots (main ones too) with 房屋.
     */
    private <P extends TaskPrj, T extends Gallery> List<Object[]> pairRows(String bizId, Class<P> pk, Class<T> tk,
            FilterBean filter, List<BatchFilterBean> batches, String key, String kind) throws ClassNotFoundException {
        List<String> fs = filter == null || filter.getFilters() == null ? new ArrayList<>() : filter.getFilters();
        boolean plots = PLOTS.equals(kind) || fs.contains(PLOTS);
        boolean houses = HOUSES.equals(kind) || fs.contains(HOUSES);
        List<P> ps = prjsOf(bizId, pk);
        sortPrjs(ps, filter);
        List<Object[]> rows = new ArrayList<>();
        StringBuffer err = new StringBuffer();
        for (P prj : ps) {
            T main = create(tk);
            boolean hasMain = fillTbOfPrj(prj.getId(), main, err) && prj.getId().equals(main.getId());
            if (!houses && matches(prj, hasMain ? main : null, filter, batches, key)) {
                rows.add(new Object[]{prj, hasMain ? main : null, 1});
            }
            if (plots) continue;
            for (T tb : tbs(tk, "f_prjid = ?", prj.getId())) {
                if ((houses || !tb.getId().equals(prj.getId())) && matches(prj, tb, filter, batches, key)) {
                    rows.add(new Object[]{prj, tb, 2});
                }
            }
        }
        return rows;
    }

    public int queryLzgdBeans(List<TaskLzgdBean> list, FilterBean filter, List<BatchFilterBean> batches, String key,
                              int page, StringBuffer error) {
        error.setLength(0);
        if (page <= 0) list.clear();
        try {
            List<TaskLzgdBean> beans = new ArrayList<>();
            for (Object[] r : pairRows(TaskBiz.ID_LZGD, TaskLzgdPrj.class, TaskLzgdTb.class, filter, batches, key, "")) {
                TaskLzgdBean b = new TaskLzgdBean();
                b.setPrj((TaskLzgdPrj) r[0]);
                b.setTb((TaskLzgdTb) r[1]);
                b.setType((Integer) r[2]);
                beans.add(b);
            }
            return page(beans, page, list);
        } catch (Exception e) {
            error.append("queryLzgdBeans error: ").append(e.getMessage());
            return -1;
        }
    }

    public int queryLzgdGalleries(List<TaskLzgdBean> list, FilterBean filter, List<BatchFilterBean> batches, String key,
                                  int page, StringBuffer error) {
        return queryLzgdBeans(list, filter, batches, key, page, error);
    }

    public int queryJflzBeans(List<TaskJflzBean> list, FilterBean filter, List<BatchFilterBean> batches, String key,
                              int page, String kind, StringBuffer error) {
        error.setLength(0);
        if (page <= 0) list.clear();
        try {
            List<TaskJflzBean> beans = new ArrayList<>();
            for (Object[] r : pairRows(TaskBiz.ID_JFLZ, TaskJflzPrj.class, TaskJflzFw.class, filter, batches, key, kind)) {
                TaskJflzBean b = new TaskJflzBean();
                b.setPrj((TaskJflzPrj) r[0]);
                b.setTb((TaskJflzFw) r[1]);
                b.setType((Integer) r[2]);
                beans.add(b);
            }
            return page(beans, page, list);
        } catch (Exception e) {
            error.append("queryJflzBeans error: ").append(e.getMessage());
            return -1;
        }
    }

    public int queryJflzGalleries(List<TaskJflzBean> list, FilterBean filter, List<BatchFilterBean> batches, String key,
                                  int page, String kind, StringBuffer error) {
        return queryJflzBeans(list, filter, batches, key, page, kind, error);
    }

    /** One page of the plots of a general-task project in a state (9: all), by time; -1 on error. */
    public synchronized int queryTaskGalleries(String prjId, SortType sort, TaskState state, String key, int page,
                                               List<Gallery> list, StringBuffer error) {
        error.setLength(0);
        if (page <= 0) list.clear();
        StringBuilder where = new StringBuilder("f_prjid = ?");
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(prjId));
        if (state != null && state.getState() != TaskPrj.STATE_ALL) {
            where.append(" and f_taskstate = ?");
            args.add(String.valueOf(state.getState()));
        }
        if (!TextUtils.isEmpty(key)) {
            where.append(" and (f_tbbh like ? or f_name like ? or f_galleryname like ? or f_desc like ?)");
            for (int i = 0; i < 4; i++) args.add("%" + key + "%");
        }
        try {
            List<Gallery> rows = tbs(Gallery.class, where.toString(), args.toArray(new String[0]));
            if (sort == SortType.Asc) java.util.Collections.reverse(rows);
            return page(rows, page, list);
        } catch (Exception e) {
            error.append("queryTaskGalleries error: ").append(e.getMessage());
            return -1;
        }
    }

    // ---- counts

    public int countAllDczf(StringBuffer error) {
        return countPrjs(TaskBiz.ID_DCZF, null, error);
    }

    public int getDczfAllCount(StringBuffer error) {
        return countAllDczf(error);
    }

    public int countMyDczf(StringBuffer error) {
        return countPrjs(TaskBiz.ID_DCZF, MINE, error);
    }

    public int getDczfMyCount(StringBuffer error) {
        return countMyDczf(error);
    }

    /** Inspections handed down from the office (核实任务). */
    public int countXfDczf(StringBuffer error) {
        return countPrjs(TaskBiz.ID_DCZF, DczfSourceDef.SOURCE_NYXF_VALUE, error);
    }

    public int getDczfXfCount(StringBuffer error) {
        return countXfDczf(error);
    }

    public int getDczfVerifyCount(StringBuffer error) {
        return countXfDczf(error);
    }

    public int countXfTasks(StringBuffer error) {
        return countXfDczf(error);
    }

    public int countAllLzgd(StringBuffer error) {
        return countPrjs(TaskBiz.ID_LZGD, null, error);
    }

    public int getLzgdAllCount(StringBuffer error) {
        return countAllLzgd(error);
    }

    public int getTaskLzgdAllNum(StringBuffer error) {
        return countAllLzgd(error);
    }

    public int countXfLzgd(StringBuffer error) {
        return countPrjs(TaskBiz.ID_LZGD, DczfSourceDef.SOURCE_NYXF_VALUE, error);
    }

    public int getLzgdVerifyCount(StringBuffer error) {
        return countXfLzgd(error);
    }

    public int getTaskLzgdXfNum(StringBuffer error) {
        return countXfLzgd(error);
    }

    public int countMyLzgd(StringBuffer error) {
        return countPrjs(TaskBiz.ID_LZGD, MINE, error);
    }

    public int getLzgdMyCount(StringBuffer error) {
        return countMyLzgd(error);
    }

    public int getTaskLzgdMyNum(StringBuffer error) {
        return countMyLzgd(error);
    }

    /** Number of projects of a business; -1 on error. */
    private synchronized int countBizPrjs(String bizId, StringBuffer error) {
        error.setLength(0);
        try {
            return count(T_PRJ, "f_bizid = ?", bizId);
        } catch (Exception e) {
            error.append("countBizPrjs error: ").append(e.getMessage());
            return -1;
        }
    }

    public int countLzgdPrj(StringBuffer error) {
        return countBizPrjs(TaskBiz.ID_LZGD, error);
    }

    public int countJflzPrj(StringBuffer error) {
        return countBizPrjs(TaskBiz.ID_JFLZ, error);
    }

    public int countRcxcPrj(StringBuffer error) {
        return countBizPrjs(TaskBiz.ID_RCXC, error);
    }

    public int getXcJgPrjCount(StringBuffer error) {
        return countRcxcPrj(error);
    }

    public int countWjbsPrj(StringBuffer error) {
        return countBizPrjs(TaskBiz.ID_WJBS, error);
    }

    public int getWjbsPrjCount(StringBuffer error) {
        return countWjbsPrj(error);
    }

    public int countXfjbPrj(StringBuffer error) {
        return countBizPrjs(TaskBiz.ID_XFJB, error);
    }

    public int getXfjbPrjCount(StringBuffer error) {
        return countXfjbPrj(error);
    }

    public int countXmjgPrj(StringBuffer error) {
        return countBizPrjs(TaskBiz.ID_XMJG, error);
    }

    public int getJgPrjCount(StringBuffer error) {
        return countXmjgPrj(error);
    }

    /** 图斑: the projects of the business; 房屋: its plots. -1 on error. */
    public synchronized int getTaskCount(TaskBiz biz, String kind, StringBuffer error) {
        error.setLength(0);
        try {
            return HOUSES.equals(kind) ? count(T_GALLERY, "f_bizid = ?", biz.getId()) : count(T_PRJ, "f_bizid = ?", biz.getId());
        } catch (Exception e) {
            error.append("getTaskCount error: ").append(e.getMessage());
            return -1;
        }
    }

    public int countByType(TaskBiz biz, String kind, StringBuffer error) {
        return getTaskCount(biz, kind, error);
    }

    public int getJflzCountByType(TaskBiz biz, String kind, StringBuffer error) {
        return getTaskCount(biz, kind, error);
    }

    /** Plots of the business in a survey state (9: all); -1 on error. */
    public synchronized int countBizTasks(TaskBiz biz, int state, StringBuffer error) {
        error.setLength(0);
        try {
            return state == TaskPrj.STATE_ALL ? count(T_GALLERY, "f_bizid = ?", biz.getId())
                    : count(T_GALLERY, "f_bizid = ? and f_taskstate = ?", biz.getId(), String.valueOf(state));
        } catch (Exception e) {
            error.append("countBizTasks error: ").append(e.getMessage());
            return -1;
        }
    }

    /** The batches of the stored projects of a business, none chosen. */
    private synchronized boolean batches(String bizId, List<BatchFilterBean> list, StringBuffer error) {
        error.setLength(0);
        list.clear();
        try {
            Set<String> seen = new java.util.LinkedHashSet<>();
            for (TaskPrj p : prjs("f_bizid = ?", bizId)) {
                Object b = fields(p).get("batch");
                if (b instanceof String && !((String) b).isEmpty()) seen.add((String) b);
            }
            for (String b : seen) list.add(new BatchFilterBean(b, false));
            return true;
        } catch (Exception e) {
            error.append("batches error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean getDczfBatchList(List<BatchFilterBean> list, StringBuffer error) {
        return batches(TaskBiz.ID_DCZF, list, error);
    }

    public boolean getBatchListOfBizSeven(List<BatchFilterBean> list, StringBuffer error) {
        return batches(TaskBiz.ID_JFLZ, list, error);
    }

    public boolean getBatchListOfBizMinusSeven(List<BatchFilterBean> list, StringBuffer error) {
        return batches(TaskBiz.ID_LZGD, list, error);
    }

    // ---- one project or plot

    public boolean getDczfPrj(String prjId, TaskDczfPrj prj, StringBuffer error) {
        return fillPrj(prjId, prj, error);
    }

    public boolean getWjbsPrj(String prjId, TaskWjbsPrj prj, StringBuffer error) {
        return fillPrj(prjId, prj, error);
    }

    public boolean getXcJgPrjById(String prjId, TaskXcJgPrj prj, StringBuffer error) {
        return fillPrj(prjId, prj, error);
    }

    public boolean queryXcJgPrj(String prjId, TaskXcJgPrj prj, StringBuffer error) {
        return fillPrj(prjId, prj, error);
    }

    public boolean getXfjbPrj(String prjId, TaskXfjbPrj prj, StringBuffer error) {
        return fillPrj(prjId, prj, error);
    }

    public boolean getJflzPrjById(String prjId, TaskJflzPrj prj, StringBuffer error) {
        return fillPrj(prjId, prj, error);
    }

    /** The project of a business, or null. */
    public synchronized TaskPrj getTaskPrj(String bizId, String prjId, StringBuffer error) {
        error.setLength(0);
        try {
            List<TaskPrj> l = prjs("f_id = ?", String.valueOf(prjId));
            return l.isEmpty() ? null : l.get(0);
        } catch (Exception e) {
            error.append("getTaskPrj error: ").append(e.getMessage());
            return null;
        }
    }

    /** The project's name, "" when there is none. */
    public String getPrjName(String prjId, StringBuffer error) {
        TaskPrj p = getTaskPrj(null, prjId, error);
        return p == null ? "" : StringUtil.getString(p.getPrjName(), "");
    }

    public synchronized boolean isPrjNameDuplicate(String prjId, String name, StringBuffer error) {
        error.setLength(0);
        return count(T_PRJ, "f_id <> ? and f_name = ?", String.valueOf(prjId), String.valueOf(name)) > 0;
    }

    public synchronized boolean isPrjNumDuplicate(String prjId, String num, StringBuffer error) {
        error.setLength(0);
        return count(T_PRJ, "f_id <> ? and f_num = ?", String.valueOf(prjId), String.valueOf(num)) > 0;
    }

    public boolean queryDczfTb(String prjId, TaskDczfTb tb, StringBuffer error) {
        return fillTbOfPrj(prjId, tb, error);
    }

    public boolean loadTaskTb(String prjId, TaskDczfTb tb, StringBuffer error) {
        return queryDczfTb(prjId, tb, error);
    }

    public boolean fillTaskTb(String prjId, TaskDczfTb tb, StringBuffer error) {
        return queryDczfTb(prjId, tb, error);
    }

    public boolean loadTaskDczfTb(String prjId, TaskDczfTb tb, StringBuffer error) {
        return queryDczfTb(prjId, tb, error);
    }

    public boolean getDczfTb(String prjId, TaskDczfTb tb, StringBuffer error) {
        return queryDczfTb(prjId, tb, error);
    }

    public boolean getDczfTbByPrjId(String prjId, TaskDczfTb tb, StringBuffer error) {
        return queryDczfTb(prjId, tb, error);
    }

    public boolean queryWjbsTb(String prjId, TaskWjbsTb tb, StringBuffer error) {
        return fillTbOfPrj(prjId, tb, error);
    }

    public boolean getWjbsTb(String prjId, TaskWjbsTb tb, StringBuffer error) {
        return queryWjbsTb(prjId, tb, error);
    }

    public boolean queryXcTb(String prjId, TaskXcJgTb tb, StringBuffer error) {
        return fillTbOfPrj(prjId, tb, error);
    }

    public boolean queryJgTb(String prjId, TaskXcJgTb tb, StringBuffer error) {
        return queryXcTb(prjId, tb, error);
    }

    public boolean getXcJgTbById(String prjId, TaskXcJgTb tb, StringBuffer error) {
        return queryXcTb(prjId, tb, error);
    }

    public boolean queryXcJgTb(String prjId, TaskXcJgTb tb, StringBuffer error) {
        return queryXcTb(prjId, tb, error);
    }

    public boolean queryXfjbTb(String prjId, TaskXfjbTb tb, StringBuffer error) {
        return fillTbOfPrj(prjId, tb, error);
    }

    public boolean getXfjbTb(String prjId, TaskXfjbTb tb, StringBuffer error) {
        return queryXfjbTb(prjId, tb, error);
    }

    public boolean queryLzgdTb(String prjId, TaskLzgdTb tb, StringBuffer error) {
        return fillTbOfPrj(prjId, tb, error);
    }

    public boolean getTaskLzgdTbByPrjId(String prjId, TaskLzgdTb tb, StringBuffer error) {
        return queryLzgdTb(prjId, tb, error);
    }

    public boolean getTaskLzgdTbById(String id, TaskLzgdTb tb, StringBuffer error) {
        return loadTb(id, tb, error);
    }

    public boolean queryJflzFw(String prjId, TaskJflzFw fw, StringBuffer error) {
        return fillTbOfPrj(prjId, fw, error);
    }

    public boolean getPrjFw(String prjId, TaskJflzFw fw, StringBuffer error) {
        return queryJflzFw(prjId, fw, error);
    }

    public boolean getTbFw(String id, TaskJflzFw fw, StringBuffer error) {
        return loadTb(id, fw, error);
    }

    /** The plot of a project with its newest photo. */
    public boolean queryGalleryByPrj(String prjId, String bizId, Gallery gallery, StringBuffer error) {
        return fillTbOfPrj(prjId, gallery, error);
    }

    /** Whether the gallery holds photos (its id as a project's galleryId). */
    public boolean hasGalleryPhotos(String galleryId, StringBuffer error) {
        return getMediaCount(galleryId, 1, error) > 0;
    }

    /** The survey state of a plot, 0 when it is not stored. */
    public synchronized int getTaskState(String id, StringBuffer error) {
        error.setLength(0);
        try (Cursor c = db().rawQuery("select f_taskstate from " + T_GALLERY + " where f_id = ?", new String[]{String.valueOf(id)})) {
            return c.moveToNext() ? c.getInt(0) : TaskPrj.STATE_NOT_START;
        } catch (Exception e) {
            error.append("getTaskState error: ").append(e.getMessage());
            return TaskPrj.STATE_NOT_START;
        }
    }

    public int queryTbInfo(String id, StringBuffer error) {
        return getTaskState(id, error);
    }

    public int queryTbState(String id, StringBuffer error) {
        return getTaskState(id, error);
    }

    public int queryTaskState(String id, StringBuffer error) {
        return getTaskState(id, error);
    }

    // ---- stores

    public boolean saveDczfPrj(TaskDczfPrj prj, StringBuffer error) {
        return savePrj(prj, false, error);
    }

    public boolean saveTaskDczfPrj(TaskDczfPrj prj, boolean needRecord, StringBuffer error) {
        return savePrj(prj, needRecord, error);
    }

    public boolean saveTaskPrj(TaskDczfPrj prj, boolean needRecord, StringBuffer error) {
        return savePrj(prj, needRecord, error);
    }

    public boolean updateDczfPrj(TaskDczfPrj prj, boolean needRecord, StringBuffer error) {
        return savePrj(prj, needRecord, error);
    }

    public boolean updateTaskPrj(TaskDczfPrj prj, StringBuffer error) {
        return savePrj(prj, false, error);
    }

    public boolean saveTaskPrjs(List<TaskPrj> list, StringBuffer error) {
        for (TaskPrj p : list) {
            if (!savePrj(p, false, error)) return false;
        }
        return true;
    }

    public boolean saveDczfTb(TaskDczfTb tb, boolean needRecord, StringBuffer error) {
        return saveTb(tb, false, error);
    }

    public boolean saveTaskDczfTb(TaskDczfTb tb, boolean needRecord, StringBuffer error) {
        return saveTb(tb, false, error);
    }

    public boolean saveTaskTb(TaskDczfTb tb, boolean needRecord, StringBuffer error) {
        return saveTb(tb, false, error);
    }

    public boolean updateDczfTb(TaskDczfTb tb, boolean needRecord, StringBuffer error) {
        return saveTb(tb, false, error);
    }

    public boolean saveJflzFw(TaskJflzFw fw, boolean needRecord, StringBuffer error) {
        return saveTb(fw, false, error);
    }

    /** All projects (of a business). */
    public boolean getTaskPrjList(String bizId, List<TaskPrj> list, StringBuffer error) {
        return queryTaskPrjs(bizId, list, error);
    }

    public boolean getTaskPrjList(List<TaskPrj> list, StringBuffer error) {
        return queryTaskPrjs(null, list, error);
    }

    /** The plots of a business in a survey state (9: all), for its map layer. */
    public synchronized boolean getGallerysByBiz(TaskBiz biz, int state, List<Gallery> list, StringBuffer error) {
        error.setLength(0);
        list.clear();
        try {
            Class<? extends Gallery> k = tbClass(biz.getId());
            list.addAll(state == TaskPrj.STATE_ALL ? tbs(k, "f_bizid = ?", biz.getId())
                    : tbs(k, "f_bizid = ? and f_taskstate = ?", biz.getId(), String.valueOf(state)));
            return true;
        } catch (Exception e) {
            error.append("getGallerysByBiz error: ").append(e.getMessage());
            return false;
        }
    }

    // ---- state changes

    public boolean updateTaskTime(String bizId, String id, String time, StringBuffer error) {
        return updateLastModifyTime(bizId, id, time, error);
    }

    public boolean updateGalleryTime(String bizId, String id, String time, StringBuffer error) {
        return updateLastModifyTime(bizId, id, time, error);
    }

    public boolean updateGalleryChangeTime(String bizId, String id, String time, StringBuffer error) {
        return updateLastModifyTime(bizId, id, time, error);
    }

    public boolean updateTaskSurveyState(String id, String bizId, StringBuffer error) {
        return updateGalleryTaskState(id, bizId, error);
    }

    public boolean updateTbTaskState(String id, String bizId, StringBuffer error) {
        return updateGalleryTaskState(id, bizId, error);
    }

    public boolean updateCheckState(String id, String bizId, StringBuffer error) {
        return updateGalleryTaskState(id, bizId, error);
    }

    /** Sets the survey state of a plot (2 after it was submitted). */
    public synchronized boolean updateTaskTbState(int state, String id, String bizId, StringBuffer error) {
        return setColumn("updateTaskTbState", "f_taskstate", state, id, error);
    }

    public boolean updateDczfTbState(int state, String id, StringBuffer error) {
        return updateTaskTbState(state, id, TaskBiz.ID_DCZF, error);
    }

    public boolean updateBizMinus7TbState(int state, String id, StringBuffer error) {
        return updateTaskTbState(state, id, TaskBiz.ID_LZGD, error);
    }

    public boolean updateBizGalleryState(String bizId, String id, int state, StringBuffer error) {
        return updateTaskTbState(state, id, bizId, error);
    }

    /** A house submitted (2) or not: its survey state and its submit state. */
    public synchronized boolean updateJflzFwUploadState(int state, String id, StringBuffer error) {
        return patchTb(id, TaskJflzFw.class, fw -> {
            fw.setTaskState(state);
            fw.setTjState(state);
        }, error);
    }

    public synchronized boolean updateJflzFwSubmitState(int state, String id, StringBuffer error) {
        return patchTb(id, TaskJflzFw.class, fw -> fw.setTjState(state), error);
    }

    public synchronized boolean updateJflzFwPreUploadFlag(int flag, String id, StringBuffer error) {
        return setColumn("updateJflzFwPreUploadFlag", "f_preupload", flag, id, error);
    }

    public synchronized boolean updateJflzFwPostUploadFlag(int flag, String id, StringBuffer error) {
        return setColumn("updateJflzFwPostUploadFlag", "f_postupload", flag, id, error);
    }

    public synchronized boolean updateJflzPrjUploadFlag(int flag, String prjId, StringBuffer error) {
        return setPrjColumn("f_uploadflag", flag, prjId, error);
    }

    /** A plot handed in: uploaded and unchanged since. */
    public synchronized boolean markGalleryUploaded(boolean uploaded, String id, String bizId, StringBuffer error) {
        error.setLength(0);
        ContentValues v = new ContentValues();
        v.put("f_apply", uploaded ? 1 : 0);
        v.put("f_upload", uploaded ? 0 : 1);
        try {
            db().update(T_GALLERY, v, "f_id = ?", new String[]{String.valueOf(id)});
            return true;
        } catch (Exception e) {
            error.append("markGalleryUploaded error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean setGalleryUploaded(String id, boolean uploaded, StringBuffer error) {
        return updateApplyState(id, uploaded, error);
    }

    public boolean setGalleryModified(String id, boolean modified, StringBuffer error) {
        return updateUploadState(id, modified, error);
    }

    /** Marks a plot, or else a project, as handed in. */
    public synchronized boolean setUploadedFlag(String id, boolean uploaded, StringBuffer error) {
        error.setLength(0);
        if (existsGallery(id)) return updateApplyState(id, uploaded, error);
        return setPrjColumn("f_apply", uploaded ? 1 : 0, id, error);
    }

    /** A house the server already holds as submitted. */
    public synchronized boolean handleSubmittedJflzFw(String id, StringBuffer error) {
        return updateJflzFwUploadState(2, id, error) && markGalleryUploaded(true, id, TaskBiz.ID_JFLZ, error);
    }

    /** A house project the server already holds as submitted: all its houses. */
    public synchronized boolean handleSubmittedJflzPrj(String prjId, StringBuffer error) {
        for (TaskJflzFw fw : tbs(TaskJflzFw.class, "f_prjid = ?", String.valueOf(prjId))) {
            if (!handleSubmittedJflzFw(fw.getId(), error)) return false;
        }
        return setPrjColumn("f_apply", 1, prjId, error);
    }

    /** Keeps the region of a project found once the phone is online. */
    public boolean updatePrjRegion(String prjId, String xzqdm, String xzqmc, String xzqdmsys, String fwzl, StringBuffer error) {
        Map<String, Object> m = new HashMap<>();
        m.put("xzqdm", xzqdm);
        m.put("xzqmc", xzqmc);
        m.put("xzqdmsys", xzqdmsys);
        m.put("fwzl", fwzl);
        return patchPrj(prjId, m, error);
    }

    public boolean updateJflzPrjRegion(String prjId, String xzqdm, String xzqmc, String xzqdmsys, String fwzl, StringBuffer error) {
        return updatePrjRegion(prjId, xzqdm, xzqmc, xzqdmsys, fwzl, error);
    }

    /** House projects added offline: those without a region yet. */
    public synchronized boolean getOfflineJflzPrjs(List<TaskJflzPrj> list, StringBuffer error) {
        error.setLength(0);
        list.clear();
        try {
            for (TaskJflzPrj p : prjsOf(TaskBiz.ID_JFLZ, TaskJflzPrj.class)) {
                if (TextUtils.isEmpty(p.getXzqdm())) list.add(p);
            }
            return true;
        } catch (Exception e) {
            error.append("getOfflineJflzPrjs error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean getOfflinePrjList(List<TaskJflzPrj> list, StringBuffer error) {
        return getOfflineJflzPrjs(list, error);
    }

    /** The gallery made for a cloud query request; the gallery's id stays empty when there is none. */
    public synchronized boolean queryGalleryByRequestId(String requestId, Gallery gallery, StringBuffer error) {
        error.setLength(0);
        try (Cursor c = db().rawQuery("select * from " + T_GALLERY + " where f_requestid = ?", new String[]{String.valueOf(requestId)})) {
            if (c.moveToNext()) readGallery(c, gallery);
            return true;
        } catch (Exception e) {
            error.append("queryGalleryByRequestId error: ").append(e.getMessage());
            return false;
        }
    }

    /** The business a gallery belongs to, with its change time. */
    public synchronized boolean updateGalleryBizId(String bizId, String id, String time, StringBuffer error) {
        return setColumn("updateGalleryBizId", "f_bizid", bizId, id, error)
                && setColumn("updateGalleryBizId", "f_lastmodifytime", time, id, error);
    }

    /** The cloud query request of a gallery. */
    public synchronized boolean updateCloudRequestId(String galleryId, String requestId, StringBuffer error) {
        return setColumn("updateCloudRequestId", "f_requestid", requestId, galleryId, error);
    }

    /**
     * The numbers the server gave the uploaded records (local id, server number) go to their
     * projects: the code of a petition or inspection, the plot number of a house or farmland.
     */
    private boolean updateBackCodes(String field, List<XfjbBackEntitiy> list, StringBuffer error) {
        for (XfjbBackEntitiy e : list) {
            String prjId = e.getBsm();
            if (count(T_PRJ, "f_id = ?", String.valueOf(prjId)) == 0) {
                try (Cursor c = db().rawQuery("select f_prjid from " + T_GALLERY + " where f_id = ?", new String[]{String.valueOf(prjId)})) {
                    if (!c.moveToNext()) continue;
                    prjId = c.getString(0);
                }
            }
            Map<String, Object> m = new HashMap<>();
            m.put(field, e.getWtbh());
            if (!patchPrj(prjId, m, error)) return false;
        }
        return true;
    }

    public synchronized boolean updateBackCodesBiz5(List<XfjbBackEntitiy> list, StringBuffer error) {
        return updateBackCodes("code", list, error);
    }

    public synchronized boolean updateBackCodesBiz6(List<XfjbBackEntitiy> list, StringBuffer error) {
        return updateBackCodes("code", list, error);
    }

    public synchronized boolean updateBackCodesBiz7(List<XfjbBackEntitiy> list, StringBuffer error) {
        return updateBackCodes("tbbh", list, error);
    }

    public synchronized boolean updateBackCodesBizMinus7(List<XfjbBackEntitiy> list, StringBuffer error) {
        return updateBackCodes("tbbh", list, error);
    }

    // ---- upload screen

    /** Plots of a business still to submit (1 and 3) or submitted (2). */
    private static String uploadStates(int uploadState) {
        return uploadState == 2 ? "(2)" : "(1, 3)";
    }

    /** The projects of a business with plots in that upload state (WEI_UPLOAD 1, YI_UPLOAD 2). */
    private synchronized boolean prjsByUpload(String bizId, int uploadState, List<TaskPrj> list, StringBuffer error) {
        error.setLength(0);
        list.clear();
        try {
            list.addAll(prjs("f_bizid = ? and f_id in (select f_prjid from " + T_GALLERY + " where f_taskstate in "
                    + uploadStates(uploadState) + ")", bizId));
            return true;
        } catch (Exception e) {
            error.append("prjsByUpload error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean getYbrwPrjs(int uploadState, List<TaskPrj> list, StringBuffer error) {
        return prjsByUpload(TaskBiz.ID_YBRW, uploadState, list, error);
    }

    public boolean getBiz2Prjs(int uploadState, List<TaskPrj> list, StringBuffer error) {
        return prjsByUpload(TaskBiz.ID_WJBS, uploadState, list, error);
    }

    public boolean getBiz3Prjs(int uploadState, List<TaskPrj> list, StringBuffer error) {
        return prjsByUpload(TaskBiz.ID_RCXC, uploadState, list, error);
    }

    public boolean getBiz4Prjs(int uploadState, List<TaskPrj> list, StringBuffer error) {
        return prjsByUpload(TaskBiz.ID_XMJG, uploadState, list, error);
    }

    public boolean getBiz5Prjs(int uploadState, List<TaskPrj> list, StringBuffer error) {
        return prjsByUpload(TaskBiz.ID_XFJB, uploadState, list, error);
    }

    public boolean getDczfPrjs(int uploadState, List<TaskPrj> list, StringBuffer error) {
        return prjsByUpload(TaskBiz.ID_DCZF, uploadState, list, error);
    }

    public boolean getBizMinus7Prjs(int uploadState, List<TaskPrj> list, StringBuffer error) {
        return prjsByUpload(TaskBiz.ID_LZGD, uploadState, list, error);
    }

    /** The plots of a project in the given survey states (null: still to submit), of its business's kind. */
    private synchronized boolean tbsOfPrj(String bizId, String prjId, List<Integer> states, List<Gallery> list, StringBuffer error) {
        error.setLength(0);
        list.clear();
        try {
            String in = states == null ? uploadStates(1) : "(" + joinInts(states) + ")";
            list.addAll(tbs(tbClass(bizId), "f_prjid = ? and f_taskstate in " + in, String.valueOf(prjId)));
            return true;
        } catch (Exception e) {
            error.append("tbsOfPrj error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean getBiz2GalleriesByPrj(String prjId, List<Integer> states, List<Gallery> list, StringBuffer error) {
        return tbsOfPrj(TaskBiz.ID_WJBS, prjId, states, list, error);
    }

    public boolean getBiz3GalleriesByPrj(String prjId, List<Integer> states, List<Gallery> list, StringBuffer error) {
        return tbsOfPrj(TaskBiz.ID_RCXC, prjId, states, list, error);
    }

    public boolean getBiz4GalleriesByPrj(String prjId, List<Integer> states, List<Gallery> list, StringBuffer error) {
        return tbsOfPrj(TaskBiz.ID_XMJG, prjId, states, list, error);
    }

    public boolean getBiz5GalleriesByPrj(String prjId, List<Integer> states, List<Gallery> list, StringBuffer error) {
        return tbsOfPrj(TaskBiz.ID_XFJB, prjId, states, list, error);
    }

    public boolean getDczfTbsByPrjId(String prjId, List<Gallery> list, StringBuffer error) {
        return tbsOfPrj(TaskBiz.ID_DCZF, prjId, null, list, error);
    }

    public boolean getBizMinus7GalleriesByPrj(String prjId, List<Gallery> list, StringBuffer error) {
        return tbsOfPrj(TaskBiz.ID_LZGD, prjId, null, list, error);
    }

    public boolean getJflzFwsByPrjId(String prjId, List<Gallery> list, StringBuffer error) {
        return tbsOfPrj(TaskBiz.ID_JFLZ, prjId, null, list, error);
    }

    /** General-task plots of a project still to submit (1) or submitted (2). */
    public boolean getYbrwGalleries(String prjId, int uploadState, List<Gallery> list, StringBuffer error) {
        return tbsOfPrj(TaskBiz.ID_YBRW, prjId, splitInts(uploadStates(uploadState).replaceAll("[() ]", "")), list, error);
    }

    /** Houses still to submit (1) or submitted (2). */
    public synchronized boolean getJflzFwsByState(int uploadState, List<Gallery> list, StringBuffer error) {
        error.setLength(0);
        list.clear();
        try {
            list.addAll(tbs(TaskJflzFw.class, "f_bizid = ? and f_taskstate in " + uploadStates(uploadState), TaskBiz.ID_JFLZ));
            return true;
        } catch (Exception e) {
            error.append("getJflzFwsByState error: ").append(e.getMessage());
            return false;
        }
    }

    // ---- deletions

    public boolean deleteTaskPrj(String prjId, String bizId, StringBuffer error) {
        return deletePrj(prjId, bizId, error);
    }

    public boolean deleteTaskLzgdPrj(String prjId, String bizId, StringBuffer error) {
        return deletePrj(prjId, bizId, error);
    }

    public boolean deleteGalleryTask(String prjId, StringBuffer error) {
        return deletePrj(prjId, null, error);
    }

    public boolean refreshTubanById(String prjId, StringBuffer error) {
        return deleteGalleryTask(prjId, error);
    }

    /** Deletes the projects with their plots. */
    public boolean deleteTasks(List<String> prjIds, StringBuffer error) {
        for (String id : prjIds) {
            if (!deletePrj(id, null, error)) return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public boolean deleteTasksByIds(List prjIds, StringBuffer error) {
        return deleteTasks((List<String>) prjIds, error);
    }

    public boolean deleteTb(String id, String bizId, StringBuffer error) {
        return deleteGallery(id, error);
    }

    public boolean deleteTaskLzgdTb(String id, String bizId, StringBuffer error) {
        return deleteGallery(id, error);
    }

    public boolean deleteGalleryItem(String id, StringBuffer error) {
        return deleteGallery(id, error);
    }

    public boolean updateTubanById(String id, StringBuffer error) {
        return deleteGalleryItem(id, error);
    }

    /** Deletes a plot row, and the project when it bears the same id (a main house). */
    public synchronized boolean deleteTaskItem(String id, String bizId, StringBuffer error) {
        error.setLength(0);
        try {
            db().delete(T_GALLERY, "f_id = ?", new String[]{String.valueOf(id)});
            db().delete(T_PRJ, "f_id = ?", new String[]{String.valueOf(id)});
            return true;
        } catch (Exception e) {
            error.append("deleteTaskItem error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean deleteTubanById(String id, String bizId, StringBuffer error) {
        return deleteTaskItem(id, bizId, error);
    }

    /** Deletes the media rows and files of a plot. */
    public synchronized boolean deleteTaskMedia(String id, String bizId, StringBuffer error) {
        error.setLength(0);
        try {
            List<Media> medias = new ArrayList<>();
            queryMedias(id, medias, error);
            List<Media> recycled = new ArrayList<>();
            getRecycledMedias(id, recycled, error);
            medias.addAll(recycled);
            for (Media m : medias) deleteFile(m.getLocalPath());
            db().delete(T_MEDIA, "f_galleryid = ?", new String[]{String.valueOf(id)});
            return true;
        } catch (Exception e) {
            error.append("deleteTaskMedia error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean deleteTubanMediaById(String id, String bizId, StringBuffer error) {
        return deleteTaskMedia(id, bizId, error);
    }

    // ---- businesses and their state on this phone

    public synchronized boolean clearBizTable(StringBuffer error) {
        error.setLength(0);
        try {
            db().delete(T_BIZ, null, null);
            return true;
        } catch (Exception e) {
            error.append("clearBizTable error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean clearTaskBizTable(StringBuffer error) {
        return clearBizTable(error);
    }

    /** Drops the projects of businesses that are no longer listed. */
    public synchronized boolean clearPrjTable(StringBuffer error) {
        error.setLength(0);
        try {
            db().delete(T_PRJ, "f_bizid not in (select f_id from " + T_BIZ + ")", null);
            return true;
        } catch (Exception e) {
            error.append("clearPrjTable error: ").append(e.getMessage());
            return false;
        }
    }

    /** Whether the finished general-task projects were never fetched. */
    public synchronized boolean needYbrwPrjSync(StringBuffer error) {
        error.setLength(0);
        return count(T_PRJ, "f_bizid = ?", TaskBiz.ID_YBRW) == 0;
    }

    /** Whether general-task plots from before projects (none assigned) are stored. */
    public synchronized boolean needHandleOldData(StringBuffer error) {
        error.setLength(0);
        return count(T_GALLERY, "f_bizid = ? and ifnull(f_prjid, '') = ''", TaskBiz.ID_YBRW) > 0;
    }

    /** Stores my general-task projects and puts each old plot under the project naming it as its gallery. */
    public synchronized boolean handleOldData(List<TaskPrj> prjList, StringBuffer error) {
        error.setLength(0);
        try {
            for (TaskPrj p : prjList) {
                if (!savePrj(p, false, error)) return false;
                if (TextUtils.isEmpty(p.getGalleryId())) continue;
                ContentValues v = new ContentValues();
                v.put("f_prjid", p.getId());
                db().update(T_GALLERY, v, "f_id = ? and f_bizid = ? and ifnull(f_prjid, '') = ''",
                        new String[]{p.getGalleryId(), TaskBiz.ID_YBRW});
            }
            return true;
        } catch (Exception e) {
            error.append("handleOldData error: ").append(e.getMessage());
            return false;
        }
    }

    /** Deletes the old general-task plots that no project took. */
    public synchronized boolean clearProductData(StringBuffer error) {
        error.setLength(0);
        try {
            List<String> ids = new ArrayList<>();
            try (Cursor c = db().rawQuery("select f_id from " + T_GALLERY + " where f_bizid = ? and ifnull(f_prjid, '') = ''",
                    new String[]{TaskBiz.ID_YBRW})) {
                while (c.moveToNext()) ids.add(c.getString(0));
            }
            return deleteGalleries(ids, error);
        } catch (Exception e) {
            error.append("clearProductData error: ").append(e.getMessage());
            return false;
        }
    }

    /** The business with its state on this phone (current, last sync), or null. */
    private TaskBiz withLocalState(TaskBiz biz) {
        if (biz == null) return null;
        try (Cursor c = db().rawQuery("select f_current, f_synctime from " + T_LOAD + " where f_bizid = ?",
                new String[]{String.valueOf(biz.getId())})) {
            if (c.moveToNext()) {
                biz.setCurrent(c.getInt(0) == 1);
                biz.setSyncTime(c.getLong(1));
                if (c.getLong(1) > 0) biz.setLoadtime(String.valueOf(c.getLong(1)));
            }
        }
        return biz;
    }

    private void putLocalState(String bizId, ContentValues v) {
        if (db().update(T_LOAD, v, "f_bizid = ?", new String[]{String.valueOf(bizId)}) == 0) {
            v.put("f_bizid", bizId);
            db().insertOrThrow(T_LOAD, null, v);
        }
    }

    public synchronized TaskBiz getBizById(String bizId, StringBuffer error) {
        return getTaskBiz(bizId, error);
    }

    /** The business chosen last, or null. */
    public synchronized TaskBiz getCurrentBiz(StringBuffer error) {
        error.setLength(0);
        try (Cursor c = db().rawQuery("select f_bizid from " + T_LOAD + " where f_current = 1", null)) {
            return c.moveToNext() ? getTaskBiz(c.getString(0), error) : null;
        } catch (Exception e) {
            error.append("getCurrentBiz error: ").append(e.getMessage());
            return null;
        }
    }

    public synchronized boolean setCurrentBiz(String bizId, StringBuffer error) {
        error.setLength(0);
        try {
            ContentValues off = new ContentValues();
            off.put("f_current", 0);
            db().update(T_LOAD, off, null, null);
            ContentValues on = new ContentValues();
            on.put("f_current", 1);
            putLocalState(bizId, on);
            return true;
        } catch (Exception e) {
            error.append("setCurrentBiz error: ").append(e.getMessage());
            return false;
        }
    }

    /** Opens a stored business: it becomes the current one. False when it is not stored. */
    public synchronized boolean loadBiz(String bizId, StringBuffer error) {
        error.setLength(0);
        if (count(T_BIZ, "f_id = ?", String.valueOf(bizId)) == 0) {
            error.append("业务不存在：").append(bizId);
            return false;
        }
        return setCurrentBiz(bizId, error);
    }

    /** The stored businesses with the numbers of their plots on this phone. */
    public synchronized boolean getMyBizList(List<com.garralin.base.dailytask.bean.TaskBiz> list, StringBuffer error) {
        error.setLength(0);
        list.clear();
        try (Cursor c = db().rawQuery("select f_id, f_data from " + T_BIZ + " order by rowid", null)) {
            while (c.moveToNext()) {
                com.garralin.base.dailytask.bean.TaskBiz b = JSON.parseObject(c.getString(1), com.garralin.base.dailytask.bean.TaskBiz.class);
                String id = c.getString(0);
                b.setNumAll(count(T_GALLERY, "f_bizid = ?", id));
                b.setNumWdc(count(T_GALLERY, "f_bizid = ? and f_taskstate = 0", id));
                b.setNumsubmit(count(T_GALLERY, "f_bizid = ? and f_taskstate = 2", id));
                b.setNumMyCreate(count(T_GALLERY, "f_bizid = ? and f_mycreate = 1", id));
                try (Cursor s = db().rawQuery("select f_current, f_synctime from " + T_LOAD + " where f_bizid = ?", new String[]{id})) {
                    if (s.moveToNext()) {
                        b.setCurrent(s.getInt(0) == 1);
                        b.setSyncTime(s.getLong(1));
                    }
                }
                list.add(b);
            }
            return true;
        } catch (Exception e) {
            error.append("getMyBizList error: ").append(e.getMessage());
            return false;
        }
    }

    /** Keeps the load record of a business (the end of the last loaded window). */
    public synchronized boolean saveTaskLoadRecord(TaskLoadRecord record, StringBuffer error) {
        error.setLength(0);
        try {
            ContentValues v = new ContentValues();
            v.put("f_time", String.valueOf(record.getTime()));
            v.put("f_data", JSON.toJSONString(record));
            putLocalState(record.getBizId(), v);
            return true;
        } catch (Exception e) {
            error.append("saveTaskLoadRecord error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean saveLoadRecord(TaskLoadRecord record, StringBuffer error) {
        return saveTaskLoadRecord(record, error);
    }

    /** The load record of a business, or null. */
    public synchronized TaskLoadRecord getTaskLoadRecord(String bizId, StringBuffer error) {
        error.setLength(0);
        try (Cursor c = db().rawQuery("select f_data from " + T_LOAD + " where f_bizid = ?", new String[]{String.valueOf(bizId)})) {
            return c.moveToNext() && c.getString(0) != null ? JSON.parseObject(c.getString(0), TaskLoadRecord.class) : null;
        } catch (Exception e) {
            error.append("getTaskLoadRecord error: ").append(e.getMessage());
            return null;
        }
    }

    public TaskLoadRecord getLoadRecord(String bizId, StringBuffer error) {
        return getTaskLoadRecord(bizId, error);
    }

    public TaskLoadRecord getRecord(String bizId, StringBuffer error) {
        return getTaskLoadRecord(bizId, error);
    }

    /** The time the business's tasks were last loaded. */
    public synchronized boolean updateBizSyncTime(String bizId, long time, StringBuffer error) {
        error.setLength(0);
        try {
            ContentValues v = new ContentValues();
            v.put("f_synctime", time);
            putLocalState(bizId, v);
            return true;
        } catch (Exception e) {
            error.append("updateBizSyncTime error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean saveTaskLoadTime(String bizId, long time, StringBuffer error) {
        return updateBizSyncTime(bizId, time, error);
    }

    public boolean saveLoadTime(String bizId, long time, StringBuffer error) {
        return updateBizSyncTime(bizId, time, error);
    }

    public boolean updateTaskLoadTime(String bizId, long time, StringBuffer error) {
        return updateBizSyncTime(bizId, time, error);
    }

    /** Whether the server has inspection messages newer than the last load. */
    public synchronized boolean hasNewNotice(StringBuffer error) {
        TaskBiz biz = getTaskBiz(TaskBiz.ID_DCZF, error);
        if (biz == null) return false;
        TaskLoadRecord r = getTaskLoadRecord(TaskBiz.ID_DCZF, error);
        return biz.getLastMsgTime() > (r == null ? 0 : r.getTime());
    }

    public boolean fillDefaultName(SurveyApp app, double lon, double lat, StringBuffer name, StringBuffer error) {
        return getDefaultGalleryName(app, lon, lat, name, error);
    }

    // ---- media of task plots

    public int getMediaCount(String galleryId, StringBuffer error) {
        error.setLength(0);
        try {
            return count(T_MEDIA, "f_galleryid = ? and f_isdel = 0", String.valueOf(galleryId));
        } catch (Exception e) {
            error.append("getMediaCount error: ").append(e.getMessage());
            return -1;
        }
    }

    public boolean getMediaList(String galleryId, List<Media> list, StringBuffer error) {
        return queryMedias(galleryId, list, error);
    }

    public boolean getMedias(String galleryId, int type, SortType sort, List<Media> list, StringBuffer error) {
        return getMediaList(galleryId, type, sort, list, error);
    }

    public boolean isMediaExist(String mediaId) {
        return existsMedia(mediaId);
    }

    public boolean loadMediaById(String mediaId, Media media) {
        return loadMediaInfo(mediaId, null, media, new StringBuffer());
    }

    /** The media of a gallery put into the recycle bin (f_isdel 1). */
    public synchronized boolean getRecycledMedias(String galleryId, List<Media> list, StringBuffer error) {
        error.setLength(0);
        list.clear();
        try (Cursor c = db().rawQuery("select * from " + T_MEDIA + " where f_galleryid = ? and f_isdel = 1"
                + " order by cast(f_time as integer)", new String[]{String.valueOf(galleryId)})) {
            while (c.moveToNext()) {
                Media m = new Media();
                readMedia(c, m);
                list.add(m);
            }
            return true;
        } catch (Exception e) {
            error.append("getRecycledMedias error: ").append(e.getMessage());
            return false;
        }
    }

    /** Changes media rows chosen by the caller's where clause. */
    public synchronized boolean update(ContentValues values, String where, String[] args) {
        try {
            db().update(T_MEDIA, values, where, args);
            return true;
        } catch (Exception e) {
            ErrorReporter.report(mContext, "update media error: " + e.getMessage());
            return false;
        }
    }

    public boolean updateMedia(ContentValues values, String where, String[] args) {
        return update(values, where, args);
    }

    /** Deletes the media rows chosen by the caller's where clause, with their files. */
    public synchronized boolean deleteMedia(String where, String[] args) {
        try {
            try (Cursor c = db().query(T_MEDIA, new String[]{"f_localpath"}, where, args, null, null, null)) {
                while (c.moveToNext()) deleteFile(c.getString(0));
            }
            db().delete(T_MEDIA, where, args);
            return true;
        } catch (Exception e) {
            ErrorReporter.report(mContext, "delete media error: " + e.getMessage());
            return false;
        }
    }

    // ---- task packages

    private static Class<? extends TaskPrj> prjClass(String bizId) {
        switch (String.valueOf(bizId)) {
            case TaskBiz.ID_WJBS:
                return TaskWjbsPrj.class;
            case TaskBiz.ID_RCXC:
            case TaskBiz.ID_XMJG:
                return TaskXcJgPrj.class;
            case TaskBiz.ID_XFJB:
                return TaskXfjbPrj.class;
            case TaskBiz.ID_DCZF:
                return TaskDczfPrj.class;
            case TaskBiz.ID_JFLZ:
                return TaskJflzPrj.class;
            case TaskBiz.ID_LZGD:
                return TaskLzgdPrj.class;
            default:
                return TaskPrj.class;
        }
    }

    private static <T> T bean(com.alibaba.fastjson.JSONObject json, Class<T> k) {
        T t = JSON.parseObject(json.toJSONString(), k);
        TaskBeans.fill(json.toJSONString(), t);
        return t;
    }

    /**
     * Imports a task package that the server sent for a business: a zip holding data.json and the
     * media files it names, or the JSON text alone. data.json is
     * {"bizId", "prjs": [project fields], "tbs": [plot fields], "medias": [media fields with "file",
     * the entry of the zip]}. Records whose id is in skipIds (deleted meanwhile) are left out. The
     * business goes into taskTypes, the projects (or plots without project) into taskIds, the plots
     * into galleries, the ids of the media and plots into mediaIds and dataIds when given.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private synchronized boolean importPackage(String path, List skipIds, List taskTypes, List taskIds, List<Gallery> galleries,
                                               List<String> mediaIds, List<String> dataIds, StringBuffer error) {
        error.setLength(0);
        if (galleries != null) galleries.clear();
        Map<String, byte[]> entries = new HashMap<>();
        try {
            byte[] all = java.nio.file.Files.readAllBytes(new File(path).toPath());
            if (all.length > 1 && all[0] == 'P' && all[1] == 'K') {
                try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(all))) {
                    for (java.util.zip.ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                        if (!e.isDirectory()) entries.put(new File(e.getName()).getName(), zip.readAllBytes());
                    }
                }
            } else {
                entries.put("data.json", all);
            }
            byte[] data = entries.get("data.json");
            if (data == null) {
                error.append("任务包缺少data.json：").append(path);
                return false;
            }
            com.alibaba.fastjson.JSONObject pack = JSON.parseObject(new String(data, java.nio.charset.StandardCharsets.UTF_8));
            String bizId = pack.getString("bizId");
            List<String> skip = skipIds == null ? new ArrayList<>() : (List<String>) skipIds;
            db().beginTransaction();
            try {
                com.alibaba.fastjson.JSONArray prjs = pack.getJSONArray("prjs");
                for (int i = 0; prjs != null && i < prjs.size(); i++) {
                    TaskPrj prj = bean(prjs.getJSONObject(i), prjClass(bizId));
                    if (skip.contains(prj.getId())) continue;
                    if (prj.getBizId() == null) prj.setBizId(bizId);
                    if (!savePrj(prj, false, error)) return false;
                    if (taskIds != null && !taskIds.contains(prj.getId())) taskIds.add(prj.getId());
                }
                com.alibaba.fastjson.JSONArray tbs = pack.getJSONArray("tbs");
                for (int i = 0; tbs != null && i < tbs.size(); i++) {
                    Gallery tb = bean(tbs.getJSONObject(i), tbClass(bizId));
                    if (skip.contains(tb.getId()) || skip.contains(tb.getPrjid())) continue;
                    if (tb.getBizid() == null) tb.setBizid(bizId);
                    if (!saveGallery(tb, false, error)) return false;
                    updateColumn("f_upload", 0, tb.getId());
                    if (galleries != null) galleries.add(tb);
                    if (dataIds != null) dataIds.add(tb.getId());
                    if (taskIds != null && TextUtils.isEmpty(tb.getPrjid()) && !taskIds.contains(tb.getId())) taskIds.add(tb.getId());
                }
                com.alibaba.fastjson.JSONArray medias = pack.getJSONArray("medias");
                for (int i = 0; medias != null && i < medias.size(); i++) {
                    com.alibaba.fastjson.JSONObject mj = medias.getJSONObject(i);
                    Media m = JSON.parseObject(mj.toJSONString(), Media.class);
                    String galleryId = m.getGalleryOrDailyTaskId();
                    if (skip.contains(galleryId)) continue;
                    byte[] file = entries.get(new File(StringUtil.getString(mj.getString("file"), "")).getName());
                    if (file != null) {
                        File base = new File(SurveyApp.GALLERY_DIR_PATH);
                        File dir = new File(base, String.valueOf(galleryId));
                        if (!dir.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
                            error.append("媒体目录无效：").append(galleryId);
                            return false;
                        }
                        dir.mkdirs();
                        File out = new File(dir, new File(mj.getString("file")).getName());
                        java.nio.file.Files.write(out.toPath(), file);
                        m.setLocalPath(out.getAbsolutePath());
                    }
                    if (!saveMedia(m, null, false, error)) return false;
                    if (mediaIds != null) mediaIds.add(m.getId());
                }
                db().setTransactionSuccessful();
            } finally {
                db().endTransaction();
            }
            if (taskTypes != null && bizId != null && !taskTypes.contains(bizId)) taskTypes.add(bizId);
            return true;
        } catch (Exception e) {
            error.append("导入任务包失败：").append(e.getMessage());
            return false;
        }
    }

    @SuppressWarnings("rawtypes")
    public boolean importTaskFile(String path, List skipIds, List taskTypes, List taskIds, List<Gallery> galleries, StringBuffer error) {
        return importPackage(path, skipIds, taskTypes, taskIds, galleries, null, null, error);
    }

    public boolean importBizTasks(String path, List<String> skipIds, List<String> taskTypes, List<String> taskIds,
                                  List<Gallery> galleries, StringBuffer error) {
        return importPackage(path, skipIds, taskTypes, taskIds, galleries, null, null, error);
    }

    public boolean importSpecialBizTasks(String path, List<String> skipIds, List<String> taskTypes, List<String> taskIds,
                                         List<Gallery> galleries, StringBuffer error) {
        return importPackage(path, skipIds, taskTypes, taskIds, galleries, null, null, error);
    }

    public boolean importPhotoPackage(String path, List<String> skipIds, List<String> mediaIds, List<String> dataIds,
                                      List<Gallery> galleries, StringBuffer error) {
        return importPackage(path, skipIds, null, null, galleries, mediaIds, dataIds, error);
    }

    public boolean importTubanGalleryPackage(String path, List<String> skipIds, List<String> mediaIds, List<String> dataIds,
                                             List<Gallery> galleries, StringBuffer error) {
        return importPhotoPackage(path, skipIds, mediaIds, dataIds, galleries, error);
    }

    public boolean importTubanPackage(String path, StringBuffer error) {
        return importPackage(path, null, null, null, null, null, null, error);
    }

    public boolean importDataPack(String path, StringBuffer error) {
        return importTubanPackage(path, error);
    }

    // ---- the same under the names the cameras, the plot map and the record forms use

    /** Fills the gallery from its stored row; false when it is not stored. */
    public boolean checkGallery(Gallery gallery, StringBuffer error) {
        return loadGallery(gallery, error);
    }

    public boolean checkGalleryStatus(Gallery gallery, StringBuffer error) {
        return loadGallery(gallery, error);
    }

    public int countMedia(String galleryId, int type, StringBuffer error) {
        return getMediaCount(galleryId, type, error);
    }

    public boolean updateGalleryRecord(String bizId, String id, String time, StringBuffer error) {
        return updateLastModifyTime(bizId, id, time, error);
    }

    public boolean updateGalleryModifyTime(String bizId, String id, String time, StringBuffer error) {
        return updateLastModifyTime(bizId, id, time, error);
    }

    public boolean queryMediaList(String galleryId, List<Media> list, StringBuffer error) {
        return queryMedias(galleryId, list, error);
    }

    public boolean queryMediasByGalleryId(String galleryId, List<Media> list, StringBuffer error) {
        return queryMedias(galleryId, list, error);
    }

    public int getGalleryList(String prjId, SortType sort, TaskState state, String key, int page, List<Gallery> list,
                              StringBuffer error) {
        return queryTaskGalleries(prjId, sort, state, key, page, list, error);
    }

    public int queryGalleries(String prjId, SortType sort, TaskState state, String key, int page, List<Gallery> list,
                              StringBuffer error) {
        return queryTaskGalleries(prjId, sort, state, key, page, list, error);
    }

    public boolean loadTaskPrjGallery(String prjId, String bizId, Gallery gallery, StringBuffer error) {
        return queryGalleryByPrj(prjId, bizId, gallery, error);
    }

    /** The plots of a business, or of one of its projects, of the business's kind. */
    public synchronized boolean getBizGalleries(String bizId, String prjId, List<Gallery> list, StringBuffer error) {
        error.setLength(0);
        list.clear();
        try {
            Class<? extends Gallery> k = tbClass(bizId);
            list.addAll(prjId == null ? tbs(k, "f_bizid = ?", String.valueOf(bizId))
                    : tbs(k, "f_bizid = ? and f_prjid = ?", String.valueOf(bizId), prjId));
            return true;
        } catch (Exception e) {
            error.append("getBizGalleries error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean savePlotShape(Gallery plot, boolean needRecord, StringBuffer error) {
        return saveGalleryShape(plot, needRecord, error);
    }

    public boolean updateJgdcTask(TaskXcJgTb tb, StringBuffer error) {
        return updateTaskTb(tb, error);
    }

    public boolean updateJgcsTask(TaskXcJgTb tb, StringBuffer error) {
        return updateTaskTb(tb, error);
    }

    public boolean updateWjbsTask(TaskWjbsTb tb, StringBuffer error) {
        return updateTaskTb(tb, error);
    }

    public boolean updateXfjbTask(TaskXfjbTb tb, StringBuffer error) {
        return updateTaskTb(tb, error);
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
