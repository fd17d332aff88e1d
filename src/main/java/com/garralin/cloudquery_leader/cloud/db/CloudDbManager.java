package com.garralin.cloudquery_leader.cloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.CloudServicesMgr;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudNode;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.bean.ImageEntity;
import com.garralin.cloudquery_leader.cloud.bean.LandTypeEntity;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's cloud database (USER_PATH/cloud/database/cloud.db): every cloud query and analysis
 * item made, shared or synced (table cloud, one row per item; the items of one request share its
 * requestId), and the results imported from the downloaded result databases: pictures
 * (cloud_image) and the rows of the analysis tables (cloud_table, one JSON object of field values
 * per row). A result database has the same two tables and a table result with the item's id, state
 * and times.
 */
public class CloudDbManager {
    public static CloudDbManager mInstance;

    private static final String TABLE = "cloud";
    private static final String TABLE_IMAGE = "cloud_image";
    private static final String TABLE_ROWS = "cloud_table";
    private static final String COLUMNS = "id TEXT PRIMARY KEY, parentId TEXT, requestId TEXT, tag TEXT, nodeId TEXT, bh TEXT,"
            + " type INTEGER, mod INTEGER, typeMark INTEGER, state INTEGER, isDeleted INTEGER, requestTime TEXT, resultTime TEXT,"
            + " regionCode TEXT, regionName TEXT, locationName TEXT, url TEXT, wkt TEXT, shape BLOB, mj REAL, radius REAL,"
            + " centerLat REAL, centerLon REAL, analyzeType_choose TEXT, analyzeType_exchange TEXT, pdfPath TEXT,"
            + " picWidth INTEGER, picHeight INTEGER, fromId TEXT, shareId TEXT, isFavorite INTEGER, isCoorTrans INTEGER,"
            + " missionId TEXT, isLongPolygon INTEGER";

    private final SQLiteDatabase db;

    private CloudDbManager(String dbPath) {
        File file = new File(dbPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COLUMNS + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_IMAGE
                + " (cloudId TEXT, analyseName TEXT, imageType INTEGER, date TEXT, pic BLOB, imgPath TEXT, wkt TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ROWS
                + " (cloudId TEXT, analyseName TEXT, date TEXT, rowIndex INTEGER, content TEXT)");
    }

    /** The logged-in user's cloud database; LoginActivity drops it (mInstance = null) before a new login. */
    public static synchronized CloudDbManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CloudDbManager(SurveyApp.USER_PATH + File.separator + PubDef.CLOUD_DIR_NAME
                    + File.separator + "database" + File.separator + PubDef.CLOUD_DB_FILENAME);
        }
        return mInstance;
    }

    /** The cloud database at dbPath (another user's folder), opened apart from the current one. */
    public static CloudDbManager getInstance(Context context, String dbPath) {
        return new CloudDbManager(dbPath);
    }

    public void close() {
        db.close();
        if (mInstance == this) {
            mInstance = null;
        }
    }

    // ---- items ------------------------------------------------------------------------------

    private static ContentValues toValues(CloudService s) {
        ContentValues v = new ContentValues();
        v.put("id", s.id);
        v.put("parentId", s.parentId);
        v.put("requestId", s.requestId);
        v.put("tag", s.tag);
        v.put("nodeId", s.nodeId);
        v.put("bh", s.bh);
        v.put("type", s.type);
        v.put("mod", s.mod);
        v.put("typeMark", s.typeMark);
        v.put("state", s.state);
        v.put("isDeleted", s.isDeleted);
        v.put("requestTime", s.requestTime);
        v.put("resultTime", s.resultTime);
        v.put("regionCode", s.regionCode);
        v.put("regionName", s.regionName);
        v.put("locationName", s.locationName);
        v.put("url", s.url);
        v.put("wkt", s.wkt);
        v.put("shape", s.shape);
        v.put("mj", s.mj);
        v.put("radius", s.radius);
        v.put("centerLat", s.centerLat);
        v.put("centerLon", s.centerLon);
        v.put("analyzeType_choose", s.analyzeType_choose);
        v.put("analyzeType_exchange", s.analyzeType_exchange);
        v.put("pdfPath", s.pdfPath);
        v.put("picWidth", s.picWidth);
        v.put("picHeight", s.picHeight);
        v.put("fromId", s.fromId);
        v.put("shareId", s.shareId);
        v.put("isFavorite", s.isFavorite ? 1 : 0);
        v.put("isCoorTrans", s.isCoorTrans);
        v.put("missionId", s.missionId);
        v.put("isLongPolygon", s.isLongPolygon ? 1 : 0);
        return v;
    }

    private static String text(Cursor c, String column) {
        String value = c.getString(c.getColumnIndexOrThrow(column));
        return value == null ? "" : value;
    }

    private static void fill(Cursor c, CloudService s) {
        s.id = text(c, "id");
        s.parentId = text(c, "parentId");
        s.requestId = text(c, "requestId");
        s.tag = text(c, "tag");
        s.nodeId = text(c, "nodeId");
        s.bh = text(c, "bh");
        s.type = c.getInt(c.getColumnIndexOrThrow("type"));
        s.mod = c.getInt(c.getColumnIndexOrThrow("mod"));
        s.typeMark = c.getInt(c.getColumnIndexOrThrow("typeMark"));
        s.state = c.getInt(c.getColumnIndexOrThrow("state"));
        s.isDeleted = c.getInt(c.getColumnIndexOrThrow("isDeleted"));
        s.requestTime = text(c, "requestTime");
        s.resultTime = text(c, "resultTime");
        s.regionCode = text(c, "regionCode");
        s.regionName = text(c, "regionName");
        s.locationName = text(c, "locationName");
        s.url = text(c, "url");
        s.wkt = text(c, "wkt");
        s.shape = c.getBlob(c.getColumnIndexOrThrow("shape"));
        s.mj = c.getDouble(c.getColumnIndexOrThrow("mj"));
        s.radius = c.getFloat(c.getColumnIndexOrThrow("radius"));
        s.centerLat = c.getDouble(c.getColumnIndexOrThrow("centerLat"));
        s.centerLon = c.getDouble(c.getColumnIndexOrThrow("centerLon"));
        s.analyzeType_choose = text(c, "analyzeType_choose");
        s.analyzeType_exchange = text(c, "analyzeType_exchange");
        s.pdfPath = c.getString(c.getColumnIndexOrThrow("pdfPath"));
        s.picWidth = c.getInt(c.getColumnIndexOrThrow("picWidth"));
        s.picHeight = c.getInt(c.getColumnIndexOrThrow("picHeight"));
        s.fromId = text(c, "fromId");
        s.shareId = text(c, "shareId");
        s.isFavorite = c.getInt(c.getColumnIndexOrThrow("isFavorite")) == 1;
        s.isCoorTrans = c.getInt(c.getColumnIndexOrThrow("isCoorTrans"));
        s.missionId = text(c, "missionId");
        s.isLongPolygon = c.getInt(c.getColumnIndexOrThrow("isLongPolygon")) == 1;
    }

    private static boolean fail(StringBuffer err, String what, Exception e) {
        err.setLength(0);
        err.append(what).append(": ").append(e.getMessage());
        return false;
    }

    /** Saves the item, replacing a stored item with the same id. */
    public boolean addNewCloudToDb(CloudService service, StringBuffer err) {
        try {
            db.insertWithOnConflict(TABLE, null, toValues(service), SQLiteDatabase.CONFLICT_REPLACE);
            return true;
        } catch (Exception e) {
            return fail(err, "保存云查询失败", e);
        }
    }

    public boolean saveCloudService(CloudService service, StringBuffer err) {
        return addNewCloudToDb(service, err);
    }

    public boolean addCloudService(CloudService service, StringBuffer err) {
        return addNewCloudToDb(service, err);
    }

    public boolean insertCloudService(CloudService service, StringBuffer err) {
        return addNewCloudToDb(service, err);
    }

    public boolean saveCloud(CloudService service, StringBuffer err) {
        return addNewCloudToDb(service, err);
    }

    /**
     * Saves an item listed by the server: a new item as it is; a known one keeps its local state,
     * results and favourite mark and takes the server's number, names and times.
     */
    public boolean addCloudBasicInfoToDb(CloudService service, StringBuffer err) {
        try {
            if (!isExistCloudId(service.id, err)) {
                return addNewCloudToDb(service, err);
            }
            ContentValues v = new ContentValues();
            v.put("bh", service.bh);
            v.put("requestId", service.requestId);
            v.put("tag", service.tag);
            v.put("nodeId", service.nodeId);
            v.put("regionCode", service.regionCode);
            v.put("regionName", service.regionName);
            v.put("locationName", service.locationName);
            v.put("requestTime", service.requestTime);
            v.put("url", service.url);
            db.update(TABLE, v, "id = ?", new String[]{service.id});
            return true;
        } catch (Exception e) {
            return fail(err, "保存云查询信息失败", e);
        }
    }

    public boolean addCloudBasicInfosToDb(List<CloudService> services, StringBuffer err) {
        db.beginTransaction();
        try {
            for (CloudService service : services) {
                if (!addCloudBasicInfoToDb(service, err)) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /** Fills the item whose id is service.id; false when there is none. */
    public boolean getCloudQuerysFromDbById(CloudService service, StringBuffer err) {
        try (Cursor c = db.query(TABLE, null, "id = ?", new String[]{service.id}, null, null, null)) {
            if (!c.moveToFirst()) {
                err.setLength(0);
                err.append("云查询记录不存在：").append(service.id);
                return false;
            }
            fill(c, service);
            return true;
        } catch (Exception e) {
            return fail(err, "读取云查询失败", e);
        }
    }

    public boolean queryCloudService(CloudService service, StringBuffer err) {
        return getCloudQuerysFromDbById(service, err);
    }

    public boolean getCloudService(CloudService service, StringBuffer err) {
        return getCloudQuerysFromDbById(service, err);
    }

    /** The first item made for the field-evidence mission (its basic query). */
    public boolean getBasicMissionCloudQueryFromDb(String missionId, CloudService service, StringBuffer err) {
        try (Cursor c = db.query(TABLE, null, "missionId = ?", new String[]{missionId}, null, null, "requestTime")) {
            if (!c.moveToFirst()) {
                return false;
            }
            fill(c, service);
            return true;
        } catch (Exception e) {
            return fail(err, "读取任务云查询失败", e);
        }
    }

    private boolean exists(String where, String arg, StringBuffer err) {
        try (Cursor c = db.query(TABLE, new String[]{"id"}, where, new String[]{arg}, null, null, null)) {
            return c.moveToFirst();
        } catch (Exception e) {
            return fail(err, "读取云查询失败", e);
        }
    }

    public boolean isExistCloudId(String id, StringBuffer err) {
        return exists("id = ?", id, err);
    }

    public boolean isCloudServiceExist(String id, StringBuffer err) {
        return isExistCloudId(id, err);
    }

    public boolean hasCloudService(String id, StringBuffer err) {
        return isExistCloudId(id, err);
    }

    public boolean isCloudExist(String id, StringBuffer err) {
        return isExistCloudId(id, err);
    }

    public boolean existsCloudService(String id, StringBuffer err) {
        return isExistCloudId(id, err);
    }

    public boolean isExistRequestId(String requestId, StringBuffer err) {
        return exists("requestId = ?", requestId, err);
    }

    /** True while an item still waits for its result (state 0). */
    public boolean hasAnalysingCloud(StringBuffer err) {
        return exists("state = ?", "0", err);
    }

    /** The item's state, or -1 when it is not stored. */
    public int getCloudServiceState(String id, StringBuffer err) {
        try (Cursor c = db.query(TABLE, new String[]{"state"}, "id = ?", new String[]{id}, null, null, null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } catch (Exception e) {
            fail(err, "读取云查询状态失败", e);
            return -1;
        }
    }

    private void deleteResults(String id) {
        db.delete(TABLE_IMAGE, "cloudId = ?", new String[]{id});
        db.delete(TABLE_ROWS, "cloudId = ?", new String[]{id});
    }

    /** Deletes the item and its results. */
    public boolean delCloudServiceFromDb(String id, StringBuffer err) {
        try {
            db.delete(TABLE, "id = ?", new String[]{id});
            deleteResults(id);
            return true;
        } catch (Exception e) {
            return fail(err, "删除云查询失败", e);
        }
    }

    public boolean deleteCloudService(String id, StringBuffer err) {
        return delCloudServiceFromDb(id, err);
    }

    public boolean deleteCloud(String id, StringBuffer err) {
        return delCloudServiceFromDb(id, err);
    }

    public boolean delCloudServicesFromDb(List<CloudService> services, StringBuffer err) {
        for (CloudService service : services) {
            if (!delCloudServiceFromDb(service.id, err)) {
                return false;
            }
        }
        return true;
    }

    private boolean deleteWhere(String column, String value, StringBuffer err) {
        try (Cursor c = db.query(TABLE, new String[]{"id"}, column + " = ?", new String[]{value}, null, null, null)) {
            while (c.moveToNext()) {
                deleteResults(c.getString(0));
            }
            db.delete(TABLE, column + " = ?", new String[]{value});
            return true;
        } catch (Exception e) {
            return fail(err, "删除云查询失败", e);
        }
    }

    /** Deletes every item of the request. */
    public boolean delRootCloudServiceFromDb(String requestId, StringBuffer err) {
        return deleteWhere("requestId", requestId, err);
    }

    public boolean delCloudServiceByMissionIdFromDb(String missionId, StringBuffer err) {
        return deleteWhere("missionId", missionId, err);
    }

    /** Deletes every item and result (clearing the cloud data). */
    public boolean deleteCloudData(StringBuffer err) {
        try {
            db.delete(TABLE, null, null);
            db.delete(TABLE_IMAGE, null, null);
            db.delete(TABLE_ROWS, null, null);
            return true;
        } catch (Exception e) {
            return fail(err, "清除云数据失败", e);
        }
    }

    /** The ids of the items made for task plots (mod Wy or Gallery), whose thumbnails are kept. */
    public boolean queryTaskLayerIds(List<String> ids, StringBuffer err) {
        ids.clear();
        try (Cursor c = db.query(TABLE, new String[]{"id"}, "mod <> ?", new String[]{String.valueOf(CloudMod.Normal.getValue())},
                null, null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
            return true;
        } catch (Exception e) {
            return fail(err, "读取云查询失败", e);
        }
    }

    private boolean update(CloudService service, ContentValues v, StringBuffer err) {
        try {
            if (db.update(TABLE, v, "id = ?", new String[]{service.id}) == 0) {
                err.setLength(0);
                err.append("云查询记录不存在：").append(service.id);
                return false;
            }
            return true;
        } catch (Exception e) {
            return fail(err, "更新云查询失败", e);
        }
    }

    /** Saves all the item's fields. */
    public boolean updateCloud(CloudService service, StringBuffer err) {
        return update(service, toValues(service), err);
    }

    public boolean updateCloudService(CloudService service, StringBuffer err) {
        return updateCloud(service, err);
    }

    public boolean updateCloudAnalyzeState(CloudService service, StringBuffer err) {
        ContentValues v = new ContentValues();
        v.put("state", service.state);
        return update(service, v, err);
    }

    /** Saves the state and PDF report of an analysis item. */
    public boolean updateCloudAnalyze(CloudService service, StringBuffer err) {
        ContentValues v = new ContentValues();
        v.put("state", service.state);
        v.put("pdfPath", service.pdfPath);
        if (!TextUtils.isEmpty(service.resultTime)) {
            v.put("resultTime", service.resultTime);
        }
        return update(service, v, err);
    }

    public boolean updateCloudFavorite(String requestId, boolean favorite, StringBuffer err) {
        try {
            ContentValues v = new ContentValues();
            v.put("isFavorite", favorite ? 1 : 0);
            db.update(TABLE, v, "requestId = ?", new String[]{requestId});
            return true;
        } catch (Exception e) {
            return fail(err, "保存收藏状态失败", e);
        }
    }

    public boolean renameCloudServiceNameByRequestId(String requestId, String name, StringBuffer err) {
        try {
            ContentValues v = new ContentValues();
            v.put("bh", name);
            db.update(TABLE, v, "requestId = ?", new String[]{requestId});
            return true;
        } catch (Exception e) {
            return fail(err, "重命名失败", e);
        }
    }

    // ---- requests (roots) -------------------------------------------------------------------

    private boolean loadRoot(CloudServiceRoot root, String typeMark, StringBuffer err) {
        root.getCloudServices().clear();
        String where = typeMark == null ? "requestId = ?" : "requestId = ? AND typeMark = ? AND isDeleted = 0";
        String[] args = typeMark == null ? new String[]{root.getRequestId()} : new String[]{root.getRequestId(), typeMark};
        try (Cursor c = db.query(TABLE, null, where, args, null, null, "requestTime DESC")) {
            while (c.moveToNext()) {
                CloudService service = new CloudService();
                fill(c, service);
                root.getCloudServices().add(service);
            }
        } catch (Exception e) {
            return fail(err, "读取云查询失败", e);
        }
        if (root.getCloudServices().isEmpty()) {
            err.setLength(0);
            err.append("云查询记录不存在：").append(root.getRequestId());
            return false;
        }
        CloudService first = root.getCloudServices().get(0);
        root.setName(first.bh);
        root.setTime(first.requestTime);
        root.setAddress(TextUtils.isEmpty(first.locationName) ? first.regionName : first.locationName);
        root.setFavorite(first.isFavorite);
        root.setFromId(first.fromId);
        root.setTypeMark(first.typeMark);
        return true;
    }

    /** Fills root (by its requestId) with the items of the request. */
    public boolean getRootCloudQueryFromDbByRequestId(CloudServiceRoot root, StringBuffer err) {
        return loadRoot(root, null, err);
    }

    /** The analysis items of the request (its report, the analyse icon and the result refresh read these). */
    public boolean queryServicesByRequestId(CloudServiceRoot root, StringBuffer err) {
        return getRootCloudAnalyseFromDbByRequestId(root, err);
    }

    public boolean getCloudServiceRoot(CloudServiceRoot root, StringBuffer err) {
        return getRootCloudQueryFromDbByRequestId(root, err);
    }

    public boolean queryCloudServiceRoot(CloudServiceRoot root, StringBuffer err) {
        return getRootCloudQueryFromDbByRequestId(root, err);
    }

    /** Fills root with the analysis items (typeMark 1) of the request. */
    public boolean getRootCloudAnalyseFromDbByRequestId(CloudServiceRoot root, StringBuffer err) {
        return loadRoot(root, "1", err);
    }

    /** The WHERE of the list: the list's kind, owner, favourites and search text, on items not deleted. */
    private String listWhere(int type, boolean favoriteOnly, String search, int cloudType, List<String> args) {
        StringBuilder where = new StringBuilder("isDeleted = 0 AND typeMark = ?");
        args.add(String.valueOf(cloudType));
        if (type == CloudServicesMgr.TYPE_MY) {
            where.append(" AND IFNULL(fromId, '') = ''");
        } else if (type == CloudServicesMgr.TYPE_SHARE) {
            where.append(" AND IFNULL(fromId, '') <> ''");
        }
        if (favoriteOnly) {
            where.append(" AND isFavorite = 1");
        }
        if (!TextUtils.isEmpty(search)) {
            where.append(" AND (bh LIKE ? OR locationName LIKE ? OR regionName LIKE ?)");
            for (int i = 0; i < 3; i++) {
                args.add("%" + search + "%");
            }
        }
        return where.toString();
    }

    /**
     * One page (page from 0) of the requests of the list, newest first unless timeSort is Asc,
     * each with its items.
     */
    public boolean getRootCloudQuerysFromDb(List<CloudServiceRoot> roots, int type, boolean favoriteOnly, String search,
                                            SortType timeSort, int cloudType, int page, int pageSize, StringBuffer err) {
        roots.clear();
        List<String> args = new ArrayList<>();
        String where = listWhere(type, favoriteOnly, search, cloudType, args);
        String order = timeSort == SortType.Asc ? "MIN(requestTime) ASC" : "MAX(requestTime) DESC";
        List<String> requestIds = new ArrayList<>();
        try (Cursor c = db.query(TABLE, new String[]{"requestId"}, where, args.toArray(new String[0]), "requestId", null, order,
                page * pageSize + "," + pageSize)) {
            while (c.moveToNext()) {
                requestIds.add(c.getString(0));
            }
        } catch (Exception e) {
            return fail(err, "读取云查询列表失败", e);
        }
        for (String requestId : requestIds) {
            CloudServiceRoot root = new CloudServiceRoot();
            root.setRequestId(requestId);
            if (loadRoot(root, String.valueOf(cloudType), err)) {
                roots.add(root);
            }
        }
        return true;
    }

    /**
     * One page of the cloud query requests (typeMark 0) whose items all have their results (none
     * still waiting, state 0), for picking one to share.
     */
    public boolean getHasFinishedRootCloudQuerysFromDb(List<CloudServiceRoot> roots, int type, boolean favoriteOnly,
                                                       SortType timeSort, int page, int pageSize, StringBuffer err) {
        roots.clear();
        List<String> args = new ArrayList<>();
        String where = listWhere(type, favoriteOnly, null, 0, args)
                + " AND requestId NOT IN (SELECT requestId FROM " + TABLE + " WHERE state = 0)";
        String order = timeSort == SortType.Asc ? "MIN(requestTime) ASC" : "MAX(requestTime) DESC";
        List<String> requestIds = new ArrayList<>();
        try (Cursor c = db.query(TABLE, new String[]{"requestId"}, where, args.toArray(new String[0]), "requestId", null, order,
                page * pageSize + "," + pageSize)) {
            while (c.moveToNext()) {
                requestIds.add(c.getString(0));
            }
        } catch (Exception e) {
            return fail(err, "读取云查询列表失败", e);
        }
        for (String requestId : requestIds) {
            CloudServiceRoot root = new CloudServiceRoot();
            root.setRequestId(requestId);
            if (loadRoot(root, "0", err)) {
                roots.add(root);
            }
        }
        return true;
    }

    /** The number of requests that getRootCloudQuerysFromDb lists with these filters. */
    public int getRootCloudQueryCount(int type, boolean favoriteOnly, String search, SortType timeSort, int cloudType, StringBuffer err) {
        List<String> args = new ArrayList<>();
        String where = listWhere(type, favoriteOnly, search, cloudType, args);
        try (Cursor c = db.rawQuery("SELECT COUNT(DISTINCT requestId) FROM " + TABLE + " WHERE " + where, args.toArray(new String[0]))) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } catch (Exception e) {
            fail(err, "读取云查询数量失败", e);
            return 0;
        }
    }

    private int countRequests(int typeMark, StringBuffer err) {
        try (Cursor c = db.rawQuery("SELECT COUNT(DISTINCT requestId) FROM " + TABLE + " WHERE typeMark = ?",
                new String[]{String.valueOf(typeMark)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } catch (Exception e) {
            fail(err, "读取云查询数量失败", e);
            return 0;
        }
    }

    /** The number of the last cloud query made: one number per request. */
    public int getLastCloudBh(StringBuffer err) {
        return countRequests(0, err);
    }

    public int getCloudCount(StringBuffer err) {
        return getLastCloudBh(err);
    }

    public int getMaxIndex(StringBuffer err) {
        return getLastCloudBh(err);
    }

    public int countRecords(StringBuffer err) {
        return getLastCloudBh(err);
    }

    public int queryCloudServiceCount(StringBuffer err) {
        return getLastCloudBh(err);
    }

    /** The number of the last area analysis made. */
    public int getLastAnalyseBh(StringBuffer err) {
        return countRequests(1, err);
    }

    // ---- results ----------------------------------------------------------------------------

    /**
     * Imports a downloaded result database: each item in its table result gets its state, result
     * time and area, and its pictures and table rows replace those stored before.
     */
    public boolean importCloudFromDownload(List<CloudNode> nodes, String resultDbPath, StringBuffer err) {
        SQLiteDatabase result;
        try {
            result = SQLiteDatabase.openDatabase(resultDbPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            return fail(err, "打开云查询结果失败", e);
        }
        db.beginTransaction();
        try (Cursor c = result.query("result", null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                String id = text(c, "id");
                ContentValues v = new ContentValues();
                v.put("state", c.getInt(c.getColumnIndexOrThrow("state")));
                v.put("resultTime", text(c, "resultTime"));
                if (c.getDouble(c.getColumnIndexOrThrow("mj")) > 0) {
                    v.put("mj", c.getDouble(c.getColumnIndexOrThrow("mj")));
                }
                v.put("isLongPolygon", c.getInt(c.getColumnIndexOrThrow("isLongPolygon")));
                if (db.update(TABLE, v, "id = ?", new String[]{id}) == 0) {
                    err.setLength(0);
                    err.append("云查询记录不存在：").append(id);
                    return false;
                }
                deleteResults(id);
                copyRows(result, TABLE_IMAGE, id);
                copyRows(result, TABLE_ROWS, id);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return fail(err, "导入云查询结果失败", e);
        } finally {
            db.endTransaction();
            result.close();
        }
    }

    private void copyRows(SQLiteDatabase from, String table, String cloudId) {
        try (Cursor c = from.query(table, null, "cloudId = ?", new String[]{cloudId}, null, null, null)) {
            while (c.moveToNext()) {
                ContentValues v = new ContentValues();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    switch (c.getType(i)) {
                        case Cursor.FIELD_TYPE_BLOB:
                            v.put(c.getColumnName(i), c.getBlob(i));
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            v.put(c.getColumnName(i), c.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            v.put(c.getColumnName(i), c.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            v.putNull(c.getColumnName(i));
                            break;
                        default:
                            v.put(c.getColumnName(i), c.getString(i));
                    }
                }
                db.insert(table, null, v);
            }
        }
    }

    /** The HD screenshot of the item's result, or null. */
    public byte[] queryImageHDBytes(String cloudId, StringBuffer err) {
        try (Cursor c = db.query(TABLE_IMAGE, new String[]{"pic"}, "cloudId = ? AND imageType = ?",
                new String[]{cloudId, String.valueOf(ImageEntity.TYPE_HD)}, null, null, null)) {
            return c.moveToFirst() ? c.getBlob(0) : null;
        } catch (Exception e) {
            fail(err, "读取高清截图失败", e);
            return null;
        }
    }

    /** The pictures of one analysis of the item's result, oldest data first. */
    public boolean queryAnalyseImages(String cloudId, String analyseName, List<ImageEntity> images, StringBuffer err) {
        images.clear();
        try (Cursor c = db.query(TABLE_IMAGE, null, "cloudId = ? AND analyseName = ?", new String[]{cloudId, analyseName},
                null, null, "date")) {
            while (c.moveToNext()) {
                ImageEntity image = new ImageEntity();
                image.cloudId = cloudId;
                image.analyseName = analyseName;
                image.imageType = c.getInt(c.getColumnIndexOrThrow("imageType"));
                image.date = text(c, "date");
                image.layerPic = c.getBlob(c.getColumnIndexOrThrow("pic"));
                image.imgPath = text(c, "imgPath");
                image.wkt = text(c, "wkt");
                images.add(image);
            }
            return true;
        } catch (Exception e) {
            return fail(err, "读取结果截图失败", e);
        }
    }

    /**
     * The rows of one analysis table of the item's result (for a multi-temporal analysis, of one
     * data time when date is not null), each a map of field names to values in the table's order.
     */
    public boolean queryAnalyseRows(String cloudId, String analyseName, String date, List<Map<String, String>> rows, StringBuffer err) {
        rows.clear();
        String where = date == null ? "cloudId = ? AND analyseName = ?" : "cloudId = ? AND analyseName = ? AND date = ?";
        String[] args = date == null ? new String[]{cloudId, analyseName} : new String[]{cloudId, analyseName, date};
        try (Cursor c = db.query(TABLE_ROWS, new String[]{"content"}, where, args, null, null, "rowIndex")) {
            while (c.moveToNext()) {
                JSONObject json = new JSONObject(c.getString(0));
                Map<String, String> row = new LinkedHashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    row.put(key, json.optString(key));
                }
                rows.add(row);
            }
            return true;
        } catch (Exception e) {
            return fail(err, "读取分析结果失败", e);
        }
    }

    /**
     * The land types of a multi-temporal land-use result at one data time: the rows of the item's
     * table at that date, by land-type name and area (mu).
     */
    public boolean getMultiTemporalLandTableDataFromCloud(String cloudId, String date, List<LandTypeEntity> landTypes, StringBuffer err) {
        landTypes.clear();
        try (Cursor c = db.query(TABLE_ROWS, new String[]{"content"}, "cloudId = ? AND date = ?", new String[]{cloudId, date},
                null, null, "rowIndex")) {
            while (c.moveToNext()) {
                JSONObject json = new JSONObject(c.getString(0));
                LandTypeEntity landType = new LandTypeEntity();
                landType.cloudId = cloudId;
                landType.date = date;
                landType.dlbm = json.optString("地类编码");
                landType.dlmc = json.optString("地类名称");
                landType.mj = json.optDouble("面积", 0);
                landTypes.add(landType);
            }
            return !landTypes.isEmpty();
        } catch (Exception e) {
            return fail(err, "读取地类结果失败", e);
        }
    }
}
