package localdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.iquery.bean.IQueryBean;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The local patrol database local.db under SurveyApp.USER_PATH (one per user): the patrol records
 * (table iquery, columns as IQueryBean.putInfoContentValues writes them) and their photos, videos
 * and audio clips (table media, f_galleryid = the record's xcId, f_isApply = uploaded). The file
 * and its tables are made on first use. Table satellite keeps the downloaded satellite images of
 * the shapes queried.
 */
public class LocalDbHelper {
    static final String DB_FILENAME = "local.db";
    static final String T_IQUERY = "iquery";
    static final String T_MEDIA = "media";
    static final String T_SATELLITE = "satellite";

    private static LocalDbHelper mInstance;

    private SQLiteDatabase database;
    private String databasePath;

    public static synchronized LocalDbHelper getInstance() {
        if (mInstance == null) {
            mInstance = new LocalDbHelper();
        }
        return mInstance;
    }

    /** The open database of the current user; reopened when the user folder changes. */
    synchronized SQLiteDatabase db() {
        String path = SurveyApp.USER_PATH + File.separator + DB_FILENAME;
        if (database != null && database.isOpen() && path.equals(databasePath)) {
            return database;
        }
        if (database != null && database.isOpen()) {
            database.close();
        }
        new File(SurveyApp.USER_PATH).mkdirs();
        database = SQLiteDatabase.openOrCreateDatabase(path, null);
        databasePath = path;
        database.execSQL("CREATE TABLE IF NOT EXISTS " + T_IQUERY + " (xcId NVARCHAR2 PRIMARY KEY, id NVARCHAR2,"
                + " returnId NVARCHAR2, tbbh NVARCHAR2, zlwz NVARCHAR2, tbdl NVARCHAR2, tbmj DOUBLE, bhdl TEXT,"
                + " jl TEXT, createTime INTEGER, shape TEXT, queryLon DOUBLE, queryLat DOUBLE, location TEXT,"
                + " imageUrl TEXT, imageLocal TEXT, state INTEGER DEFAULT 0, bizids TEXT, sdqk NVARCHAR2,"
                + " requestId_normal NVARCHAR2, zxsjkdl NVARCHAR2)");
        database.execSQL("CREATE TABLE IF NOT EXISTS " + T_MEDIA + " (f_id NVARCHAR2 PRIMARY KEY, f_galleryid NVARCHAR2,"
                + " f_type INTEGER, f_time NVARCHAR2, f_lon DOUBLE, f_lat DOUBLE, f_azimuth NVARCHAR2, f_pitch NVARCHAR2,"
                + " f_altitude DOUBLE, f_shape TEXT, f_mediatimelength INTEGER DEFAULT 0, f_mediasize DOUBLE DEFAULT 0,"
                + " f_localpath NVARCHAR2, f_serverpath NVARCHAR2, f_downloadurl NVARCHAR2, f_isApply INTEGER DEFAULT 0,"
                + " f_isCloud INTEGER DEFAULT 0)");
        database.execSQL("CREATE TABLE IF NOT EXISTS " + T_SATELLITE + " (requestId NVARCHAR2 PRIMARY KEY,"
                + " imageUrl TEXT, lon DOUBLE, lat DOUBLE, tbmj DOUBLE, wkt TEXT, localPath TEXT, location TEXT,"
                + " cloudResultId NVARCHAR2, time INTEGER)");
        return database;
    }

    // ------------------------------------------------------------------ satellite images

    /**
     * The newest satellite image kept for this shape whose file is still there: hasSatellite, and
     * then requestId, imageUrl, localPath, location and cloudResultId.
     */
    public synchronized JSONObject getSatelliteImagery(String wkt, double lon, double lat, StringBuffer error) {
        error.setLength(0);
        JSONObject result = new JSONObject();
        try (Cursor c = db().rawQuery("select requestId, imageUrl, localPath, location, cloudResultId from " + T_SATELLITE
                + " where wkt = ? order by time desc", new String[]{wkt})) {
            result.put("hasSatellite", false);
            while (c.moveToNext()) {
                String localPath = c.getString(2);
                if (localPath == null || !new File(localPath).exists()) continue;
                result.put("hasSatellite", true);
                result.put("requestId", c.getString(0));
                result.put("imageUrl", c.getString(1));
                result.put("localPath", localPath);
                result.put("location", c.getString(3));
                result.put("cloudResultId", c.getString(4));
                break;
            }
        } catch (Exception e) {
            error.append("getSatelliteImagery error: ").append(e.getMessage());
        }
        return result;
    }

    /** Keeps a downloaded satellite image of a shape, replacing the one of the same request. */
    public synchronized boolean saveSatelliteImagery(String requestId, String imageUrl, double lon, double lat, double tbmj,
                                                     String wkt, String localPath, String location, String cloudResultId,
                                                     StringBuffer error) {
        error.setLength(0);
        ContentValues v = new ContentValues();
        v.put("requestId", requestId);
        v.put("imageUrl", imageUrl);
        v.put("lon", lon);
        v.put("lat", lat);
        v.put("tbmj", tbmj);
        v.put("wkt", wkt);
        v.put("localPath", localPath);
        v.put("location", location);
        v.put("cloudResultId", cloudResultId);
        v.put("time", System.currentTimeMillis());
        try {
            return db().insertWithOnConflict(T_SATELLITE, null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception e) {
            error.append("saveSatelliteImagery error: ").append(e.getMessage());
            return false;
        }
    }

    // ------------------------------------------------------------------ patrol records

    /** Inserts the record, or replaces the one with its xcId. */
    public synchronized boolean saveIQuery(IQueryBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.xcId)) {
            return false;
        }
        ContentValues values = new ContentValues();
        bean.putInfoContentValues(values);
        try {
            return db().insertWithOnConflict(T_IQUERY, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean saveIQueryBean(IQueryBean bean) {
        return saveIQuery(bean);
    }

    public boolean saveQueryBean(IQueryBean bean) {
        return saveIQuery(bean);
    }

    public synchronized boolean updateIQuery(ContentValues values, String xcId) {
        try {
            return db().update(T_IQUERY, values, "xcId = ?", new String[]{xcId}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** One page of the records, newest first; page counts from 0. */
    public synchronized List<IQueryBean> queryIQueryBeans(int page, int pageSize) {
        List<IQueryBean> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("select * from " + T_IQUERY + " order by createTime desc limit ? offset ?",
                new String[]{String.valueOf(pageSize), String.valueOf(page * pageSize)})) {
            while (c.moveToNext()) {
                IQueryBean bean = new IQueryBean();
                if (bean.getInfoFromCursor(c)) {
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    // ------------------------------------------------------------------ media

    private static ContentValues mediaValues(Media m) {
        ContentValues v = new ContentValues();
        v.put("f_id", m.getId());
        v.put("f_galleryid", m.getGalleryOrDailyTaskId());
        v.put("f_type", m.getType());
        v.put("f_time", m.getTime());
        v.put("f_lon", m.getLon());
        v.put("f_lat", m.getLat());
        v.put("f_azimuth", m.getAzimuth());
        v.put("f_pitch", m.getPitch());
        v.put("f_altitude", m.getAltitude());
        v.put("f_shape", m.getShape());
        v.put("f_mediatimelength", m.getTimeLength());
        v.put("f_mediasize", m.getMediaSize());
        v.put("f_localpath", m.getLocalPath());
        v.put("f_serverpath", m.getServerpath());
        v.put("f_downloadurl", m.getDownloadUrl());
        v.put("f_isApply", m.isApplied() ? 1 : 0);
        v.put("f_isCloud", m.isCloud() ? 1 : 0);
        return v;
    }

    private static Media readMedia(Cursor c) {
        Media m = new Media();
        m.getInfoFromCursor(c);
        return m;
    }

    /** Inserts the media, or replaces the row with its id. */
    public synchronized boolean insertMedia(Media media) {
        if (media == null || TextUtils.isEmpty(media.getId())) {
            return false;
        }
        try {
            return db().insertWithOnConflict(T_MEDIA, null, mediaValues(media), SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean saveMedia(Media media) {
        return insertMedia(media);
    }

    /** Updates the row of the record xcId whose server path, less its signature query, is serverPath. */
    public synchronized boolean updateMedia(ContentValues values, String xcId, String serverPath, StringBuffer error) {
        try {
            return db().update(T_MEDIA, values, "f_galleryid = ? and (f_serverpath = ? or f_serverpath like ?)",
                    new String[]{xcId, serverPath, serverPath + "?%"}) > 0;
        } catch (Exception e) {
            error.append("updateMedia error: ").append(e.getMessage());
            return false;
        }
    }

    public synchronized boolean deleteMedia(String where, String[] args) {
        try {
            return db().delete(T_MEDIA, where, args) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteMedias(String where, String[] args) {
        return deleteMedia(where, args);
    }

    /**
     * The media rows selected by where ("where ..." or empty), in the order of orderBy
     * (" order by ..." or empty), at most limit rows when limit is given.
     */
    public synchronized List<Media> queryMedia(String where, String[] args, String orderBy, String limit, StringBuffer error) {
        List<Media> list = new ArrayList<>();
        String sql = "select * from " + T_MEDIA + " " + (where == null ? "" : where) + (orderBy == null ? "" : orderBy)
                + (TextUtils.isEmpty(limit) ? "" : " limit " + Integer.parseInt(limit.trim()));
        try (Cursor c = db().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                list.add(readMedia(c));
            }
        } catch (Exception e) {
            error.append("queryMedia error: ").append(e.getMessage());
        }
        return list;
    }

    /** Every media of the record xcId, oldest first. */
    public List<Media> queryMedia(String xcId, StringBuffer error) {
        return queryMedia("where f_galleryid = ?", new String[]{xcId}, " order by f_time asc", null, error);
    }

    public List<Media> getMediaList(String xcId, StringBuffer error) {
        return queryMedia(xcId, error);
    }

    public List<Media> getMediasByXcId(String xcId, StringBuffer error) {
        return queryMedia(xcId, error);
    }

    /** The photos (type 1) of the record xcId. */
    public List<Media> getPhotos(String xcId, StringBuffer error) {
        return queryMedia("where f_galleryid = ? and f_type = ?", new String[]{xcId, "1"}, " order by f_time asc", null, error);
    }

    /** The media of the record xcId whose local file is still there, the ones an upload can send. */
    public List<Media> getUploadMediaList(String xcId, StringBuffer error) {
        List<Media> list = new ArrayList<>();
        for (Media m : queryMedia(xcId, error)) {
            if (!TextUtils.isEmpty(m.getLocalPath()) && new File(m.getLocalPath()).exists()) {
                list.add(m);
            }
        }
        return list;
    }

    /** The local file paths of the media of the record xcId. */
    public List<String> getFilePaths(String xcId, StringBuffer error) {
        List<String> paths = new ArrayList<>();
        for (Media m : queryMedia(xcId, error)) {
            if (!TextUtils.isEmpty(m.getLocalPath())) {
                paths.add(m.getLocalPath());
            }
        }
        return paths;
    }
}
