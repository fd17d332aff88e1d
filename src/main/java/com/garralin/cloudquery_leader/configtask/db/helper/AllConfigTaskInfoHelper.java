/*
 * Stores configuration task records in the base table and task groups in the taskGroup table of
 * one SQLite file, and adds to each task record counts read from that task's own database. init
 * records the context, creates the directory and fixes the file path and schema version; getHelper
 * then lazily builds a single instance whose open helper uses them, and clear drops that instance
 * so the next getHelper builds a fresh one. Each data method takes a new handle from the shared
 * open helper, runs one statement or query, copies rows into LownerConfigInfo or TaskGroup objects
 * and closes the handle before returning. The task readers differ mainly in their where clause;
 * all of them use ConfigTaskDataManager on the task's locaDbpath to fill totolTuben, updatedTuben
 * and, for mode 2, myTuban.
 */
package com.garralin.cloudquery_leader.configtask.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;
import com.garralin.cloudquery_leader.configtask.db.dao.AllConfigInfoDao;
import com.garralin.cloudquery_leader.configtask.db.dao.TaskGroupDao;
import com.garralin.cloudquery_leader.util.CollectionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 配置任务及任务分组数据库操作类
 */
public class AllConfigTaskInfoHelper implements AllConfigInfoDao<LownerConfigInfo>, TaskGroupDao<TaskGroup> {

    /**
     * 数据库文件名
     */
    private static final String LOWNER_CONFIG_TASK_DB = "ALLCONFIG_TASK.db";
    /**
     * 数据库路径
     */
    private static String dbPath;

    /**
     * Schema version passed to the open helper. init sets it, but it is read only when getHelper
     * builds a new instance, so a later change takes effect only after clear.
     */
    private static int dbVersion;

    /**
     * The lazily created single instance. It is null until the first getHelper call and again
     * after clear.
     */
    private static AllConfigTaskInfoHelper helper;
    /**
     * Context kept by init and passed to every ConfigTaskDataManager built for a task's counts. It
     * stays null if init never ran.
     */
    private static Context mContext;

    /**
     * Table with one row per configuration task. Updates and single lookups key on lowerId; the
     * list readers also filter on classId, parentId and tableId.
     */
    private static String BASE_TABLE_NAME = "base";
    /**
     * Table with one row per task group. Deletes, updates and lookups address rows by id, and
     * getTaskGroupByName by name.
     */
    private static String GROUP_TABLE_NAME = "taskGroup";

    /**
     * Open helper for ALLCONFIG_TASK.db, created once per instance. Each method asks it for a
     * handle and closes that handle itself before returning.
     */
    private LownerConfigTaskOpenHelper openHelper;

    /**
     * Private, so instances come only from getHelper, which passes the static dbPath and dbVersion
     * that init last stored.
     */
    private AllConfigTaskInfoHelper(String dbPath, int dbVersion) {
        // 创建一个数据库对象
        openHelper = new LownerConfigTaskOpenHelper(dbPath, dbVersion);
    }

    /**
     * 初始化数据库
     *
     * @param dbDir
     * @param dbVersion
     */
    public static void init(Context context, String dbDir, int dbVersion) {
        // Stored statically so the count lookups in every reader can build a ConfigTaskDataManager
        // without taking a context argument.
        mContext = context;
        // mkdirs also creates missing parent folders. Its result is not checked, so a directory
        // that cannot be made shows up only when the database is first opened.
        File file = new File(dbDir);
        if (!file.exists())
            file.mkdirs();
        // For dbDir "/data/tasks" on a system whose separator is "/", this gives
        // "/data/tasks/ALLCONFIG_TASK.db". A dbDir ending in a separator gives a doubled
        // separator, which File paths accept.
        dbPath = dbDir + File.separator + LOWNER_CONFIG_TASK_DB;
        // Calling init again while an instance exists changes only these statics. The existing
        // open helper keeps the old path and version until clear is called and getHelper runs
        // again.
        AllConfigTaskInfoHelper.dbVersion = dbVersion;
    }

    /**
     * Only the reference is dropped and nothing is closed here. The next getHelper builds a new
     * open helper from the current dbPath and dbVersion.
     */
    public static void clear() {
        helper = null;
    }

    /**
     * 获取实例化对象
     *
     * @return AllConfigTaskInfoHelper
     */
    public static AllConfigTaskInfoHelper getHelper() {
        // 加锁
        if (helper == null) {
            // The outer test skips the lock once an instance exists. The inner test, made while
            // holding the class lock, keeps a thread that also saw null from replacing the
            // instance another thread just built.
            synchronized (AllConfigTaskInfoHelper.class) {
                if (helper == null) {
                    // Uses whatever dbPath and dbVersion init last set. If init has not run,
                    // dbPath is still null at this point.
                    helper = new AllConfigTaskInfoHelper(dbPath, dbVersion);
                }
            }
        }
        return helper;
    }


    @Override
    public void addLowerConfigTask(LownerConfigInfo ltc) {
        // Each write takes its own handle and closes it straight after, so no handle is held
        // between calls. A null handle makes the method return without inserting.
        SQLiteDatabase conndb = openHelper.getWritableDatabase();
        if (conndb != null) {
            ContentValues values = new ContentValues();
            // Writes fourteen columns. parentId and tableId, which other readers filter on, get no
            // value from this insert.
            values.put("lowerId", ltc.lowerId);
            values.put("configTaskName", ltc.configTaskName);
            values.put("locaDbpath", ltc.locaDbpath);
            values.put("tableVersion", ltc.tableVersion);
            values.put("isNewMsg", ltc.isNewMsg);
            values.put("isShow", ltc.isShow);
            values.put("mode", ltc.mode);
            values.put("workArea", ltc.workArea);
            values.put("areaCode", ltc.areaCode);
            values.put("classId", ltc.classId);
            // state and mgcd go through accessor methods while the other fields are read directly.
            // The readers restore them through setState and setMgcd.
            values.put("state", ltc.getState());
            values.put("mgcd", ltc.getMgcd());
            values.put("type", ltc.type);
            values.put("createTime", ltc.createTime);

            // Adds one row. Whether a second row with the same lowerId is accepted depends on the
            // table definition, not on this method.
            conndb.insert(BASE_TABLE_NAME, null, values);
            conndb.close();
        }
    }

    @Override
    public void deleteLowerConfigTask(String lowerId) {
        SQLiteDatabase conndb = openHelper.getWritableDatabase();
        if (conndb != null) {
            // Removes every row with this lowerId. An id with no row deletes nothing and nothing
            // is reported. A null id makes the argument bind throw.
            conndb.delete(BASE_TABLE_NAME, "lowerId = ?", new String[]{lowerId});
            conndb.close();
        }
    }

    @Override
    public void deleteTaskGroup(String groupId) {
        SQLiteDatabase conndb = openHelper.getWritableDatabase();
        if (conndb != null) {
            // Only the group row is removed. Task rows in base whose classId names this group are
            // left as they are.
            conndb.delete(GROUP_TABLE_NAME, "id = ?", new String[]{groupId});
            conndb.close();
        }
    }

    @Override
    public List<LownerConfigInfo> getAllLowerConfigTask() {
        // If the helper gives no handle, the method returns null rather than an empty list, so
        // callers must tell those two results apart.
        SQLiteDatabase conndb = openHelper.getReadableDatabase();
        if (conndb != null) {
            // Reads every task row, child rows with a parentId included. Only the isShow test at
            // the end narrows the result.
            Cursor cursor = conndb.rawQuery("select * from " + BASE_TABLE_NAME, null);
            LownerConfigInfo ltc;
            List<LownerConfigInfo> ltcs = new ArrayList<>();
            while (cursor.moveToNext()) {
                // A new object is made per row, so each list entry is independent of the others.
                ltc = new LownerConfigInfo();
                // Columns are found by name for each row. getColumnIndex returns -1 for a column
                // the table does not have, so every name here must exist in base.
                String lowerId = cursor.getString(cursor.getColumnIndex("lowerId"));
                String configTaskName = cursor.getString(cursor.getColumnIndex("configTaskName"));
                String locaDbpath = cursor.getString(cursor.getColumnIndex("locaDbpath"));
                String workArea = cursor.getString(cursor.getColumnIndex("workArea"));
                String areaCode = cursor.getString(cursor.getColumnIndex("areaCode"));
                int tableVersion = cursor.getInt(cursor.getColumnIndex("tableVersion"));
                int isShow = cursor.getInt(cursor.getColumnIndex("isShow"));
                int isNewMsg = cursor.getInt(cursor.getColumnIndex("isNewMsg"));
                int mode = cursor.getInt(cursor.getColumnIndex("mode"));
                String classId = cursor.getString(cursor.getColumnIndex("classId"));
                int state = cursor.getInt(cursor.getColumnIndex("state"));
                int mgcd = cursor.getInt(cursor.getColumnIndex("mgcd"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                String createTime = cursor.getString(cursor.getColumnIndex("createTime"));

                ltc.lowerId = lowerId;
                ltc.configTaskName = configTaskName;
                ltc.locaDbpath = locaDbpath;
                ltc.tableVersion = tableVersion;
                ltc.isNewMsg = isNewMsg;
                ltc.isShow = isShow;
                ltc.mode = mode;
                ltc.workArea = workArea;
                ltc.areaCode = areaCode;
                ltc.classId = classId;
                ltc.type = type;
                ltc.createTime = createTime;
                // state and mgcd are set through their setters, mirroring the getters used when
                // the row was written.
                ltc.setState(state);
                ltc.setMgcd(mgcd);

                // Counts are filled only when the task's database path is set and the file exists
                // on disk. Otherwise totolTuben, updatedTuben and myTuban keep the values
                // LownerConfigInfo starts with.
                if (!TextUtils.isEmpty(ltc.locaDbpath) && new File(ltc.locaDbpath).exists()) {
                    // The file name without a trailing ".db" is passed as the manager's name
                    // argument. "/sdcard/tasks/parcel.db" gives "parcel", while "parcel.sqlite" is
                    // passed unchanged.
                    String name = new File(ltc.locaDbpath).getName();
                    if (name.endsWith(".db")) {
                        name = name.substring(0, name.length() - 3);
                    }
                    // A new manager is built for each row with the stored mContext, which is null
                    // if init never ran.
                    ConfigTaskDataManager taskDataManager = new ConfigTaskDataManager(mContext, ltc.locaDbpath, name);
                    //总图斑数
                    if (TextUtils.isEmpty(areaCode)) {
                        // With no areaCode, the manager's own unfiltered count is used.
                        ltc.totolTuben = taskDataManager.selectDatasSize();
                    } else {
                        // With an areaCode, the count is first filtered by a LIKE on f_xzqdmsys.
                        // For areaCode 4401 the condition is " f_xzqdmsys like '%4401%'", which
                        // matches any value containing 4401.
                        ltc.totolTuben = taskDataManager.selectDatasSize(areaCodeLike("f_xzqdmsys", areaCode), null);
                        // Only a result of -1 triggers a second count with the same filter on
                        // f_xzqdm. Any other value, 0 included, is kept.
                        if (ltc.totolTuben == -1) {
                            ltc.totolTuben = taskDataManager.selectDatasSize(areaCodeLike("f_xzqdm", areaCode), null);
                        }
                    }
                    //已更新图斑
                    if (TextUtils.isEmpty(areaCode)) {
                        // The no-areaCode case again uses a dedicated manager method instead of a
                        // where text.
                        ltc.updatedTuben = taskDataManager.selectUpdatedDatasSize();
                    } else {
                        // areaCodeLike begins with a space, so the trailing "and" joins cleanly:
                        // for 4401 the text is " (f_status = 4 or f_status = 5) and f_xzqdmsys
                        // like '%4401%'".
                        ltc.updatedTuben = taskDataManager.selectDatasSize(" (f_status = 4 or f_status = 5) and" + areaCodeLike("f_xzqdmsys", areaCode), null);
                        // Same fallback as the total: -1 from the f_xzqdmsys form retries with
                        // f_xzqdm, and that second result is stored whatever it is.
                        if (ltc.updatedTuben == -1) {
                            ltc.updatedTuben = taskDataManager.selectDatasSize(" (f_status = 4 or f_status = 5) and" + areaCodeLike("f_xzqdm", areaCode), null);
                        }
                    }
                    //我的图斑
                    if (ltc.mode == 2) {
                        int myTuban;
                        if (TextUtils.isEmpty(areaCode)) {
                            myTuban = taskDataManager.selectMyDatasSize();
                        } else {
                            // Same two-column attempt as the other counts, with the
                            // f_ismycreate/f_ismy condition in front of the LIKE.
                            myTuban = taskDataManager.selectDatasSize(" (f_ismycreate = 1 or f_ismy = 1) and" + areaCodeLike("f_xzqdmsys", areaCode), null);
                            if (myTuban == -1) {
                                myTuban = taskDataManager.selectDatasSize(" (f_ismycreate = 1 or f_ismy = 1) and" + areaCodeLike("f_xzqdm", areaCode), null);
                            }
                        }
                        // If both attempts return -1, ltc.myTuban keeps its earlier value.
                        // totolTuben and updatedTuben, by contrast, store -1 as returned.
                        if (myTuban != -1) {
                            ltc.myTuban = myTuban;
                        }
                    }
                }

                // Rows with any isShow other than 0 are left out, after their counts were already
                // computed.
                if(ltc.isShow == 0){
                    Log.i("haha", "getAllLowerConfigTask: " + ltc.configTaskName + ", " + ltc.classId);
                    ltcs.add(ltc);
                }

            }
            // The cursor is closed before the handle, and both are closed before the list is
            // returned.
            cursor.close();
            conndb.close();
            // The list is empty when the table has no rows or none has isShow 0.
            return ltcs;
        }
        return null;
    }

    @Override
    public LownerConfigInfo getLowerConfigTask(String lowerId) {
        // Same row mapping and counts as getAllLowerConfigTask, restricted to one lowerId and
        // without the isShow test, so hidden tasks are returned too.
        SQLiteDatabase conndb = openHelper.getReadableDatabase();
        if (conndb != null) {
            // String.valueOf turns a null lowerId into the text "null", so a null argument looks
            // for rows whose lowerId is that text instead of failing at the bind.
            Cursor cursor = conndb.rawQuery("select * from " + BASE_TABLE_NAME + " where lowerId = ?", new String[]{String.valueOf(lowerId)});
            // One object is reused across rows. When several rows share this lowerId, the last row
            // read supplies the fields.
            LownerConfigInfo ltc = new LownerConfigInfo();
            while (cursor.moveToNext()) {
                String lowerId2 = cursor.getString(cursor.getColumnIndex("lowerId"));
                String configTaskName = cursor.getString(cursor.getColumnIndex("configTaskName"));
                String locaDbpath = cursor.getString(cursor.getColumnIndex("locaDbpath"));
                String workArea = cursor.getString(cursor.getColumnIndex("workArea"));
                String areaCode = cursor.getString(cursor.getColumnIndex("areaCode"));
                int tableVersion = cursor.getInt(cursor.getColumnIndex("tableVersion"));
                int isShow = cursor.getInt(cursor.getColumnIndex("isShow"));
                int isNewMsg = cursor.getInt(cursor.getColumnIndex("isNewMsg"));
                int mode = cursor.getInt(cursor.getColumnIndex("mode"));
                String classId = cursor.getString(cursor.getColumnIndex("classId"));
                int state = cursor.getInt(cursor.getColumnIndex("state"));
                int mgcd = cursor.getInt(cursor.getColumnIndex("mgcd"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                String createTime = cursor.getString(cursor.getColumnIndex("createTime"));

                // Only a non-empty path is required here, not that the file exists, so a manager
                // is built even when the task's file is missing.
                if (!TextUtils.isEmpty(locaDbpath)) {
                    String name = new File(locaDbpath).getName();
                    if (name.endsWith(".db")) {
                        name = name.substring(0, name.length() - 3);
                    }
                    ConfigTaskDataManager taskDataManager = new ConfigTaskDataManager(mContext, locaDbpath, name);
                    //总图斑数
                    if (TextUtils.isEmpty(areaCode)) {
                        ltc.totolTuben = taskDataManager.selectDatasSize();
                    } else {
                        ltc.totolTuben = taskDataManager.selectDatasSize(areaCodeLike("f_xzqdmsys", areaCode), null);
                        if (ltc.totolTuben == -1) {
                            ltc.totolTuben = taskDataManager.selectDatasSize(areaCodeLike("f_xzqdm", areaCode), null);
                        }
                    }
                    //已更新图斑
                    if (TextUtils.isEmpty(areaCode)) {
                        ltc.updatedTuben = taskDataManager.selectUpdatedDatasSize();
                    } else {
                        ltc.updatedTuben = taskDataManager.selectDatasSize(" (f_status = 4 or f_status = 5) and" + areaCodeLike("f_xzqdmsys", areaCode), null);
                        if (ltc.updatedTuben == -1) {
                            ltc.updatedTuben = taskDataManager.selectDatasSize(" (f_status = 4 or f_status = 5) and" + areaCodeLike("f_xzqdm", areaCode), null);
                        }
                    }
                    //我的图斑
                    if (mode == 2) {
                        int myTuban;
                        if (TextUtils.isEmpty(areaCode)) {
                            myTuban = taskDataManager.selectMyDatasSize();
                        } else {
                            myTuban = taskDataManager.selectDatasSize(" (f_ismycreate = 1 or f_ismy = 1) and" + areaCodeLike("f_xzqdmsys", areaCode), null);
                            if (myTuban == -1) {
                                myTuban = taskDataManager.selectDatasSize(" (f_ismycreate = 1 or f_ismy = 1) and" + areaCodeLike("f_xzqdm", areaCode), null);
                            }
                        }
                        if (myTuban != -1) {
                            ltc.myTuban = myTuban;
                        }
                    }
                }
                // Fields are copied after the counts. The order does not change the result,
                // because the counts read only locals.
                ltc.lowerId = lowerId2;
                ltc.configTaskName = configTaskName;
                ltc.locaDbpath = locaDbpath;
                ltc.tableVersion = tableVersion;
                ltc.isNewMsg = isNewMsg;
                ltc.isShow = isShow;
                ltc.mode = mode;
                ltc.workArea = workArea;
                ltc.areaCode = areaCode;
                ltc.classId = classId;
                ltc.type = type;
                ltc.createTime = createTime;
                ltc.setState(state);
                ltc.setMgcd(mgcd);
            }
            cursor.close();
            conndb.close();
            // An empty or null lowerId means no row was read, or the stored lowerId was itself
            // empty. Either way the method returns null rather than a blank object.
            if (!TextUtils.isEmpty(ltc.lowerId))
                return ltc;
        }
        return null;
    }

    @Override
    public List<LownerConfigInfo> getLowerConfigTaskByClassId(String createrId) {
        // Same mapping, counts and isShow filter as getAllLowerConfigTask. The argument is matched
        // against classId, and only tasks whose parentId is empty or null qualify.
        SQLiteDatabase conndb = openHelper.getReadableDatabase();
        if (conndb != null) {
            // A null argument makes the bind throw, so tasks without a class are read through
            // getLowerConfigTasksEmptyClassId instead.
            Cursor cursor = conndb.rawQuery("select * from " + BASE_TABLE_NAME + " where classId = ? and (parentId = '' or parentId is null) ", new String[]{createrId});
            LownerConfigInfo ltc;
            List<LownerConfigInfo> ltcs = new ArrayList<>();
            while (cursor.moveToNext()) {
                ltc = new LownerConfigInfo();
                String lowerId = cursor.getString(cursor.getColumnIndex("lowerId"));
                String configTaskName = cursor.getString(cursor.getColumnIndex("configTaskName"));
                String locaDbpath = cursor.getString(cursor.getColumnIndex("locaDbpath"));
                String workArea = cursor.getString(cursor.getColumnIndex("workArea"));
                String areaCode = cursor.getString(cursor.getColumnIndex("areaCode"));
                int tableVersion = cursor.getInt(cursor.getColumnIndex("tableVersion"));
                int isShow = cursor.getInt(cursor.getColumnIndex("isShow"));
                int isNewMsg = cursor.getInt(cursor.getColumnIndex("isNewMsg"));
                int mode = cursor.getInt(cursor.getColumnIndex("mode"));
                String classId = cursor.getString(cursor.getColumnIndex("classId"));
                int state = cursor.getInt(cursor.getColumnIndex("state"));
                int mgcd = cursor.getInt(cursor.getColumnIndex("mgcd"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                String createTime = cursor.getString(cursor.getColumnIndex("createTime"));

                ltc.lowerId = lowerId;
                ltc.configTaskName = configTaskName;
                ltc.locaDbpath = locaDbpath;
                ltc.tableVersion = tableVersion;
                ltc.isNewMsg = isNewMsg;
                ltc.isShow = isShow;
                ltc.mode = mode;
                ltc.workArea = workArea;
                ltc.areaCode = areaCode;
                ltc.classId = classId;
                ltc.type = type;
                ltc.createTime = createTime;
                ltc.setState(state);
                ltc.setMgcd(mgcd);

                if (!TextUtils.isEmpty(ltc.locaDbpath) && new File(ltc.locaDbpath).exists()) {
                    String name = new File(ltc.locaDbpath).getName();
                    if (name.endsWith(".db")) {
                        name = name.substring(0, name.length() - 3);
                    }
                    ConfigTaskDataManager taskDataManager = new ConfigTaskDataManager(mContext, ltc.locaDbpath, name);
                    //总图斑数
                    if (TextUtils.isEmpty(areaCode)) {
                        ltc.totolTuben = taskDataManager.selectDatasSize();
                    } else {
                        ltc.totolTuben = taskDataManager.selectDatasSize(areaCodeLike("f_xzqdmsys", areaCode), null);
                        if (ltc.totolTuben == -1) {
                            ltc.totolTuben = taskDataManager.selectDatasSize(areaCodeLike("f_xzqdm", areaCode), null);
                        }
                    }
                    //已更新图斑
                    if (TextUtils.isEmpty(areaCode)) {
                        ltc.updatedTuben = taskDataManager.selectUpdatedDatasSize();
                    } else {
                        ltc.updatedTuben = taskDataManager.selectDatasSize(" (f_status = 4 or f_status = 5) and" + areaCodeLike("f_xzqdmsys", areaCode), null);
                        if (ltc.updatedTuben == -1) {
                            ltc.updatedTuben = taskDataManager.selectDatasSize(" (f_status = 4 or f_status = 5) and" + areaCodeLike("f_xzqdm", areaCode), null);
                        }
                    }
                    //我的图斑
                    if (ltc.mode == 2) {
                        int myTuban;
                        if (TextUtils.isEmpty(areaCode)) {
                            myTuban = taskDataManager.selectMyDatasSize();
                        } else {
                            myTuban = taskDataManager.selectDatasSize(" (f_ismycreate = 1 or f_ismy = 1) and" + areaCodeLike("f_xzqdmsys", areaCode), null);
                            if (myTuban == -1) {
                                myTuban = taskDataManager.selectDatasSize(" (f_ismycreate = 1 or f_ismy = 1) and" + areaCodeLike("f_xzqdm", areaCode), null);
                            }
                        }
                        if (myTuban != -1) {
                            ltc.myTuban = myTuban;
                        }
                    }
                }

                // As in the other list readers, only isShow 0 rows are returned.
                if(ltc.isShow == 0){
                    ltcs.add(ltc);
                }

            }
            cursor.close();
            conndb.close();
            // The list is empty when no top-level, visible task has this classId.
            return ltcs;
        }
        return null;
    }

    @Override
    public List<LownerConfigInfo> getLowerConfigTaskByParentId(String parentId) {
        // Returns the visible children of one parent task, with no condition on classId. Counts
        // are filled exactly as in getAllLowerConfigTask.
        SQLiteDatabase conndb = openHelper.getReadableDatabase();
        if (conndb != null) {
            // The parentId is bound as text, so only rows whose parentId equals it match. A null
            // argument makes the bind throw.
            Cursor cursor = conndb.rawQuery("select * from " + BASE_TABLE_NAME + " where parentId = ? ", new String[]{parentId});
            LownerConfigInfo ltc;
            List<LownerConfigInfo> ltcs = new ArrayList<>();
            while (cursor.moveToNext()) {
                ltc = new LownerConfigInfo();
                String lowerId = cursor.getString(cursor.getColumnIndex("lowerId"));
                String configTaskName = cursor.getString(cursor.getColumnIndex("configTaskName"));
                String locaDbpath = cursor.getString(cursor.getColumnIndex("locaDbpath"));
                String workArea = cursor.getString(cursor.getColumnIndex("workArea"));
                String areaCode = cursor.getString(cursor.getColumnIndex("areaCode"));
                int tableVersion = cursor.getInt(cursor.getColumnIndex("tableVersion"));
                int isShow = cursor.getInt(cursor.getColumnIndex("isShow"));
                int isNewMsg = cursor.getInt(cursor.getColumnIndex("isNewMsg"));
                int mode = cursor.getInt(cursor.getColumnIndex("mode"));
                // type is read before classId here. Order does not matter, because each value is
                // fetched by column name.
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                String classId = cursor.getString(cursor.getColumnIndex("classId"));
                int state = cursor.getInt(cursor.getColumnIndex("state"));
                int mgcd = cursor.getInt(cursor.getColumnIndex("mgcd"));
                String createTime = cursor.getString(cursor.getColumnIndex("createTime"));

                ltc.lowerId = lowerId;
                ltc.configTaskName = configTaskName;
                ltc.locaDbpath = locaDbpath;
                ltc.tableVersion = tableVersion;
                ltc.isNewMsg = isNewMsg;
                ltc.isShow = isShow;
                ltc.mode = mode;
                ltc.workArea = workArea;
                ltc.areaCode = areaCode;
                ltc.classId = classId;
                ltc.type = type;
                ltc.createTime = createTime;
                ltc.setState(state);
                ltc.setMgcd(mgcd);

                // The file must exist before any count is attempted. Otherwise the count fields
                // keep their defaults.
                if (!TextUtils.isEmpty(ltc.locaDbpath) && new File(ltc.locaDbpath).exists()) {
                    String name = new File(ltc.locaDbpath).getName();
                    if (name.endsWith(".db")) {
                        name = name.substring(0, name.length() - 3);
                    }
                    ConfigTaskDataManager taskDataManager = new ConfigTaskDataManager(mContext, ltc.locaDbpath, name);
                    //总图斑数
                    if (TextUtils.isEmpty(areaCode)) {
                        ltc.totolTuben = taskDataManager.selectDatasSize();
                    } else {
                        ltc.totolTuben = taskDataManager.selectDatasSize(areaCodeLike("f_xzqdmsys", areaCode), null);
                        if (ltc.totolTuben == -1) {
                            ltc.totolTuben = taskDataManager.selectDatasSize(areaCodeLike("f_xzqdm", areaCode), null);
                        }
                    }
                    //已更新图斑
                    if (TextUtils.isEmpty(areaCode)) {
                        ltc.updatedTuben = taskDataManager.selectUpdatedDatasSize();
                    } else {
                        ltc.updatedTuben = taskDataManager.selectDatasSize(" (f_status = 4 or f_status = 5) and" + areaCodeLike("f_xzqdmsys", areaCode), null);
                        if (ltc.updatedTuben == -1) {
                            ltc.updatedTuben = taskDataManager.selectDatasSize(" (f_status = 4 or f_status = 5) and" + areaCodeLike("f_xzqdm", areaCode), null);
                        }
                    }
                    //我的图斑
                    if (ltc.mode == 2) {
                        int myTuban;
                        if (TextUtils.isEmpty(areaCode)) {
                            myTuban = taskDataManager.selectMyDatasSize();
                        } else {
                            myTuban = taskDataManager.selectDatasSize(" (f_ismycreate = 1 or f_ismy = 1) and" + areaCodeLike("f_xzqdmsys", areaCode), null);
                            if (myTuban == -1) {
                                myTuban = taskDataManager.selectDatasSize(" (f_ismycreate = 1 or f_ismy = 1) and" + areaCodeLike("f_xzqdm", areaCode), null);
                            }
                        }
                        if (myTuban != -1) {
                            ltc.myTuban = myTuban;
                        }
                    }
                }

                // Children with isShow other than 0 are dropped from the list.
                if(ltc.isShow == 0){
                    ltcs.add(ltc);
                }

            }
            cursor.close();
            conndb.close();
            // The list is empty when the parent has no visible children.
            return ltcs;
        }
        return null;
    }

    @Override
    public LownerConfigInfo getLowerConfigTaskByTableId(String tableId) {
        // Same shape as getLowerConfigTask, but matched on tableId. tableId is a column this class
        // filters on but never writes.
        SQLiteDatabase conndb = openHelper.getReadableDatabase();
        if (conndb != null) {
            // As with lowerId, String.valueOf turns a null tableId into the text "null".
            Cursor cursor = conndb.rawQuery("select * from " + BASE_TABLE_NAME + " where tableId = ?", new String[]{String.valueOf(tableId)});
            // One object gathers the last matching row, and hidden rows are returned as well.
            LownerConfigInfo ltc = new LownerConfigInfo();
            while (cursor.moveToNext()) {
                String lowerId2 = cursor.getString(cursor.getColumnIndex("lowerId"));
                String configTaskName = cursor.getString(cursor.getColumnIndex("configTaskName"));
                String locaDbpath = cursor.getString(cursor.getColumnIndex("locaDbpath"));
                String workArea = cursor.getString(cursor.getColumnIndex("workArea"));
                String areaCode = cursor.getString(cursor.getColumnIndex("areaCode"));
                int tableVersion = cursor.getInt(cursor.getColumnIndex("tableVersion"));
                int isShow = cursor.getInt(cursor.getColumnIndex("isShow"));
                int isNewMsg = cursor.getInt(cursor.getColumnIndex("isNewMsg"));
                int mode = cursor.getInt(cursor.getColumnIndex("mode"));
                String classId = cursor.getString(cursor.getColumnIndex("classId"));
                cursor.getString(cursor.getColumnIndex("parentId"));
                int state = cursor.getInt(cursor.getColumnIndex("state"));
                int mgcd = cursor.getInt(cursor.getColumnIndex("mgcd"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                String createTime = cursor.getString(cursor.getColumnIndex("createTime"));

                // As in getLowerConfigTask, only a non-empty path is checked, not that the file
                // exists.
                if (!TextUtils.isEmpty(locaDbpath)) {
                    String name = new File(locaDbpath).getName();
                    if (name.endsWith(".db")) {
                        name = name.substring(0, name.length() - 3);
                    }
                    ConfigTaskDataManager taskDataManager = new ConfigTaskDataManager(mContext, locaDbpath, name);
                    //总图斑数
                    if (TextUtils.isEmpty(areaCode)) {
                        ltc.totolTuben = taskDataManager.selectDatasSize();
                    } else {
                        ltc.totolTuben = taskDataManager.selectDatasSize(areaCodeLike("f_xzqdmsys", areaCode), null);
                        if (ltc.totolTuben == -1) {
                            ltc.totolTuben = taskDataManager.selectDatasSize(areaCodeLike("f_xzqdm", areaCode), null);
                        }
                    }
                    //已更新图斑
                    if (TextUtils.isEmpty(areaCode)) {
                        ltc.updatedTuben = taskDataManager.selectUpdatedDatasSize();
                    } else {
                        ltc.updatedTuben = taskDataManager.selectDatasSize(" (f_status = 4 or f_status = 5) and" + areaCodeLike("f_xzqdmsys", areaCode), null);
                        if (ltc.updatedTuben == -1) {
                            ltc.updatedTuben = taskDataManager.selectDatasSize(" (f_status = 4 or f_status = 5) and" + areaCodeLike("f_xzqdm", areaCode), null);
                        }
                    }
                    //我的图斑
                    if (mode == 2) {
                        int myTuban;
                        if (TextUtils.isEmpty(areaCode)) {
                            myTuban = taskDataManager.selectMyDatasSize();
                        } else {
                            myTuban = taskDataManager.selectDatasSize(" (f_ismycreate = 1 or f_ismy = 1) and" + areaCodeLike("f_xzqdmsys", areaCode), null);
                            if (myTuban == -1) {
                                myTuban = taskDataManager.selectDatasSize(" (f_ismycreate = 1 or f_ismy = 1) and" + areaCodeLike("f_xzqdm", areaCode), null);
                            }
                        }
                        if (myTuban != -1) {
                            ltc.myTuban = myTuban;
                        }
                    }
                }
                // Fields are copied after the counts, so the count fields set above are not
                // overwritten.
                ltc.lowerId = lowerId2;
                ltc.configTaskName = configTaskName;
                ltc.locaDbpath = locaDbpath;
                ltc.tableVersion = tableVersion;
                ltc.isNewMsg = isNewMsg;
                ltc.isShow = isShow;
                ltc.mode = mode;
                ltc.workArea = workArea;
                ltc.areaCode = areaCode;
                ltc.classId = classId;
                ltc.type = type;
                ltc.createTime = createTime;
                ltc.setState(state);
                ltc.setMgcd(mgcd);
            }
            cursor.close();
            conndb.close();
            // Returns null when no row matched or the matched row had an empty lowerId.
            if (!TextUtils.isEmpty(ltc.lowerId))
                return ltc;
        }
        return null;
    }

    @Override
    public List<LownerConfigInfo> getLowerConfigTaskByClass(TaskGroup taskGroup) {
        // Builds the where clause and its argument array together, so each "classId = ?"
        // placeholder has exactly one entry in args, in the same order.
        SQLiteDatabase conndb = openHelper.getReadableDatabase();
        if (conndb != null) {
            StringBuilder builder = new StringBuilder();
            // Only top-level tasks are considered. The inner parenthesis, closed after the loop,
            // keeps the OR chain from escaping the parentId test.
            builder.append(" where (parentId = '' or parentId is null) and ( ");
            String[] args;
            // When the group has subgroups, their ids replace the group's own id, and the parent
            // id itself is not matched.
            if (CollectionUtil.isNotEmpty(taskGroup.taskGroups)) {
                // args gets one slot per subgroup, matching the one placeholder appended on each
                // pass.
                args = new String[taskGroup.taskGroups.size()];
                for (int i = 0; i < taskGroup.taskGroups.size(); i++) {
                    // An id containing "empty" also adds "classId is null or" ahead of its
                    // placeholder. That test takes no argument, and the empty string is bound to the
                    // placeholder. For subgroups empty and g2 the inner part becomes "classId is
                    // null or classId = ? or classId = ?" with args {"", g2}.
                    if (taskGroup.taskGroups.get(i).id.contains("empty")) {
                        args[i] = "";
                        builder.append(" classId is null or ");
                    } else {
                        args[i] = taskGroup.taskGroups.get(i).id;
                    }
                    builder.append(" classId = ? ");
                    // "or" is written only between terms. The spaces around each " classId = ? "
                    // keep it from touching its neighbours.
                    if(i < taskGroup.taskGroups.size() - 1){
                        builder.append("or");
                    }
                }

            } else {
                // Without subgroups only the group's own id is matched, through a single
                // placeholder. In this branch too an id containing "empty" adds the "classId is
                // null" test and binds the empty string.
                if (taskGroup.id.contains("empty")) {
                    args = new String[1];
                    args[0] = "";
                    builder.append(" classId is null or ");
                } else {
                    // For a group g1 without subgroups the clause is " where (parentId = '' or
                    // parentId is null) and (  classId = ?  ) " with args {"g1"}.
                    args = new String[1];
                    args[0] = taskGroup.id;
                }
                builder.append(" classId = ? ");
            }
            // Closes the OR group opened on the first appended line.
            builder.append(" ) ");

            Log.i("haha", "getLowerConfigTaskByClass: " + builder);

            // The table name and the clause are joined with no separator, which works because the
            // built clause begins with a space.
            Cursor cursor = conndb.rawQuery("select * from " + BASE_TABLE_NAME + builder.toString(), args);
            LownerConfigInfo ltc;
            List<LownerConfigInfo> ltcs = new ArrayList<>();
            // Rows are mapped and counted exactly as in getAllLowerConfigTask.
            while (cursor.moveToNext()) {
                ltc = new LownerConfigInfo();
                String lowerId = cursor.getString(cursor.getColumnIndex("lowerId"));
                String configTaskName = cursor.getString(cursor.getColumnIndex("configTaskName"));
                String locaDbpath = cursor.getString(cursor.getColumnIndex("locaDbpath"));
                String workArea = cursor.getString(cursor.getColumnIndex("workArea"));
                String areaCode = cursor.getString(cursor.getColumnIndex("areaCode"));
                int tableVersion = cursor.getInt(cursor.getColumnIndex("tableVersion"));
                int isShow = cursor.getInt(cursor.getColumnIndex("isShow"));
                int isNewMsg = cursor.getInt(cursor.getColumnIndex("isNewMsg"));
                int mode = cursor.getInt(cursor.getColumnIndex("mode"));
                String classId = cursor.getString(cursor.getColumnIndex("classId"));
                int state = cursor.getInt(cursor.getColumnIndex("state"));
                int mgcd = cursor.getInt(cursor.getColumnIndex("mgcd"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                String createTime = cursor.getString(cursor.getColumnIndex("createTime"));

                ltc.lowerId = lowerId;
                ltc.configTaskName = configTaskName;
                ltc.locaDbpath = locaDbpath;
                ltc.tableVersion = tableVersion;
                ltc.isNewMsg = isNewMsg;
                ltc.isShow = isShow;
                ltc.mode = mode;
                ltc.workArea = workArea;
                ltc.areaCode = areaCode;
                ltc.classId = classId;
                ltc.type = type;
                ltc.createTime = createTime;
                ltc.setState(state);
                ltc.setMgcd(mgcd);

                // Counts need an existing task file, as in the other list readers.
                if (!TextUtils.isEmpty(ltc.locaDbpath) && new File(ltc.locaDbpath).exists()) {
                    String name = new File(ltc.locaDbpath).getName();
                    if (name.endsWith(".db")) {
                        name = name.substring(0, name.length() - 3);
                    }
                    ConfigTaskDataManager taskDataManager = new ConfigTaskDataManager(mContext, ltc.locaDbpath, name);
                    //总图斑数
                    if (TextUtils.isEmpty(areaCode)) {
                        ltc.totolTuben = taskDataManager.selectDatasSize();
                    } else {
                        ltc.totolTuben = taskDataManager.selectDatasSize(areaCodeLike("f_xzqdmsys", areaCode), null);
                        if (ltc.totolTuben == -1) {
                            ltc.totolTuben = taskDataManager.selectDatasSize(areaCodeLike("f_xzqdm", areaCode), null);
                        }
                    }
                    //已更新图斑
                    if (TextUtils.isEmpty(areaCode)) {
                        ltc.updatedTuben = taskDataManager.selectUpdatedDatasSize();
                    } else {
                        ltc.updatedTuben = taskDataManager.selectDatasSize(" (f_status = 4 or f_status = 5) and" + areaCodeLike("f_xzqdmsys", areaCode), null);
                        if (ltc.updatedTuben == -1) {
                            ltc.updatedTuben = taskDataManager.selectDatasSize(" (f_status = 4 or f_status = 5) and" + areaCodeLike("f_xzqdm", areaCode), null);
                        }
                    }
                    //我的图斑
                    if (ltc.mode == 2) {
                        int myTuban;
                        if (TextUtils.isEmpty(areaCode)) {
                            myTuban = taskDataManager.selectMyDatasSize();
                        } else {
                            myTuban = taskDataManager.selectDatasSize(" (f_ismycreate = 1 or f_ismy = 1) and" + areaCodeLike("f_xzqdmsys", areaCode), null);
                            if (myTuban == -1) {
                                myTuban = taskDataManager.selectDatasSize(" (f_ismycreate = 1 or f_ismy = 1) and" + areaCodeLike("f_xzqdm", areaCode), null);
                            }
                        }
                        if (myTuban != -1) {
                            ltc.myTuban = myTuban;
                        }
                    }
                }

                // Only visible rows are kept, and each kept task's name and classId is logged.
                if(ltc.isShow == 0){
                    Log.i("haha", "getLowerConfigTaskByClass2: " + ltc.configTaskName + ", " + ltc.classId);
                    ltcs.add(ltc);
                }

            }
            cursor.close();
            conndb.close();
            // The list is empty when no visible top-level task matches any of the ids.
            return ltcs;
        }
        return null;
    }

    @Override
    public List<LownerConfigInfo> getLowerConfigTasksEmptyClassId() {
        // Reads top-level tasks that have no class. An empty string and NULL are treated alike in
        // both classId and parentId.
        SQLiteDatabase conndb = openHelper.getReadableDatabase();
        if (conndb != null) {
            // No arguments are bound, so the selection argument is null.
            Cursor cursor = conndb.rawQuery("select * from " + BASE_TABLE_NAME + " where (classId = '' or classId is null) and (parentId = '' or parentId is null) ", null);
            LownerConfigInfo ltc;
            List<LownerConfigInfo> ltcs = new ArrayList<>();
            while (cursor.moveToNext()) {
                ltc = new LownerConfigInfo();
                String lowerId = cursor.getString(cursor.getColumnIndex("lowerId"));
                String configTaskName = cursor.getString(cursor.getColumnIndex("configTaskName"));
                String locaDbpath = cursor.getString(cursor.getColumnIndex("locaDbpath"));
                String workArea = cursor.getString(cursor.getColumnIndex("workArea"));
                String areaCode = cursor.getString(cursor.getColumnIndex("areaCode"));
                int tableVersion = cursor.getInt(cursor.getColumnIndex("tableVersion"));
                int isShow = cursor.getInt(cursor.getColumnIndex("isShow"));
                int isNewMsg = cursor.getInt(cursor.getColumnIndex("isNewMsg"));
                int mode = cursor.getInt(cursor.getColumnIndex("mode"));
                String classId = cursor.getString(cursor.getColumnIndex("classId"));
                int state = cursor.getInt(cursor.getColumnIndex("state"));
                int mgcd = cursor.getInt(cursor.getColumnIndex("mgcd"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                String createTime = cursor.getString(cursor.getColumnIndex("createTime"));

                ltc.lowerId = lowerId;
                ltc.configTaskName = configTaskName;
                ltc.locaDbpath = locaDbpath;
                ltc.tableVersion = tableVersion;
                ltc.isNewMsg = isNewMsg;
                ltc.isShow = isShow;
                ltc.mode = mode;
                ltc.workArea = workArea;
                ltc.areaCode = areaCode;
                ltc.classId = classId;
                ltc.type = type;
                ltc.createTime = createTime;
                ltc.setState(state);
                ltc.setMgcd(mgcd);

                // Counts are filled only for tasks whose database file is present.
                if (!TextUtils.isEmpty(ltc.locaDbpath) && new File(ltc.locaDbpath).exists()) {
                    String name = new File(ltc.locaDbpath).getName();
                    if (name.endsWith(".db")) {
                        name = name.substring(0, name.length() - 3);
                    }
                    ConfigTaskDataManager taskDataManager = new ConfigTaskDataManager(mContext, ltc.locaDbpath, name);
                    //总图斑数
                    if (TextUtils.isEmpty(areaCode)) {
                        ltc.totolTuben = taskDataManager.selectDatasSize();
                    } else {
                        ltc.totolTuben = taskDataManager.selectDatasSize(areaCodeLike("f_xzqdmsys", areaCode), null);
                        if (ltc.totolTuben == -1) {
                            ltc.totolTuben = taskDataManager.selectDatasSize(areaCodeLike("f_xzqdm", areaCode), null);
                        }
                    }
                    //已更新图斑
                    if (TextUtils.isEmpty(areaCode)) {
                        ltc.updatedTuben = taskDataManager.selectUpdatedDatasSize();
                    } else {
                        ltc.updatedTuben = taskDataManager.selectDatasSize(" (f_status = 4 or f_status = 5) and" + areaCodeLike("f_xzqdmsys", areaCode), null);
                        if (ltc.updatedTuben == -1) {
                            ltc.updatedTuben = taskDataManager.selectDatasSize(" (f_status = 4 or f_status = 5) and" + areaCodeLike("f_xzqdm", areaCode), null);
                        }
                    }
                    //我的图斑
                    if (ltc.mode == 2) {
                        int myTuban;
                        if (TextUtils.isEmpty(areaCode)) {
                            myTuban = taskDataManager.selectMyDatasSize();
                        } else {
                            myTuban = taskDataManager.selectDatasSize(" (f_ismycreate = 1 or f_ismy = 1) and" + areaCodeLike("f_xzqdmsys", areaCode), null);
                            if (myTuban == -1) {
                                myTuban = taskDataManager.selectDatasSize(" (f_ismycreate = 1 or f_ismy = 1) and" + areaCodeLike("f_xzqdm", areaCode), null);
                            }
                        }
                        if (myTuban != -1) {
                            ltc.myTuban = myTuban;
                        }
                    }
                }

                // Hidden rows are left out here as everywhere else in the list readers.
                if(ltc.isShow == 0){
                    ltcs.add(ltc);
                }

            }
            cursor.close();
            conndb.close();
            // Returns an empty list when every top-level task has a class or is hidden.
            return ltcs;
        }
        return null;
    }

    @Override
    public void updateLowerConfigTask(LownerConfigInfo ltc) {
        // A missing handle is logged and the update skipped. The caller is not told.
        SQLiteDatabase conndb = openHelper.getWritableDatabase();
        if (conndb == null) {
            Log.i("AllConfigTaskInfoHelper", "-->updateLowerConfigTask打开db错误!");
            return;
        }
        // 创建一个ContentValues对象
        ContentValues values = new ContentValues();
        // lowerId is written back as well as used in the where clause, so the key stays the same.
        // All fourteen columns that addLowerConfigTask writes are overwritten, and null fields in
        // ltc are stored as NULL.
        values.put("lowerId", ltc.lowerId);
        values.put("configTaskName", ltc.configTaskName);
        values.put("locaDbpath", ltc.locaDbpath);
        values.put("tableVersion", ltc.tableVersion);
        values.put("isNewMsg", ltc.isNewMsg);
        values.put("isShow", ltc.isShow);
        values.put("mode", ltc.mode);
        values.put("workArea", ltc.workArea);
        values.put("areaCode", ltc.areaCode);
        values.put("classId", ltc.classId);
        values.put("state", ltc.getState());
        values.put("mgcd", ltc.getMgcd());
        values.put("type", ltc.type);
        values.put("createTime", ltc.createTime);
        // 执行更新操作
        conndb.update(BASE_TABLE_NAME, values, "lowerId = ?", new String[]{ltc.lowerId});
        // 关闭数据库
        conndb.close();
    }

    @Override
    public void updateLownerConfigTaskTime(LownerConfigInfo ltc) {
        // Same handle check and log line as updateLowerConfigTask.
        SQLiteDatabase conndb = openHelper.getWritableDatabase();
        if (conndb == null) {
            Log.i("AllConfigTaskInfoHelper", "-->updateLowerConfigTask打开db错误!");
            return;
        }
        // 创建一个ContentValues对象
        ContentValues values = new ContentValues();
        // Only lowerId and createTime are written, so every other column of the matching rows
        // keeps its stored value. No row changes when lowerId is absent.
        values.put("lowerId", ltc.lowerId);
        values.put("createTime", ltc.createTime);
        // 执行更新操作
        conndb.update(BASE_TABLE_NAME, values, "lowerId = ?", new String[]{ltc.lowerId});
        // 关闭数据库
        conndb.close();
    }

    //--------------TaskGroup

    @Override
    public void addTaskGroup(TaskGroup taskGroup) {
        // Inserts one group with its six columns. A null handle means nothing is written.
        SQLiteDatabase conndb = openHelper.getWritableDatabase();
        if (conndb != null) {
            ContentValues values = new ContentValues();
            // The group id is supplied by the caller, and the readers below match on it as text.
            values.put("id", taskGroup.id);
            values.put("name", taskGroup.name);
            values.put("parentId", taskGroup.parentId);
            values.put("userId", taskGroup.userId);
            values.put("createDate", taskGroup.createDate);
            values.put("imgUrl", taskGroup.imgUrl);

            conndb.insert(GROUP_TABLE_NAME, null, values);
            conndb.close();
        }
    }

    @Override
    public boolean clearAllTaskGroup() {
        // Returns false when no handle is available or the delete throws. Otherwise it returns
        // true, even when the table was already empty.
        SQLiteDatabase conndb = openHelper.getWritableDatabase();
        if (conndb == null)
            return false;
        boolean bDeleted = true;
        try {
            // The format only inserts the table name. The locale has no effect on a plain %s.
            String sql = String.format(Locale.getDefault(), "delete from %s", GROUP_TABLE_NAME);
            conndb.execSQL(sql);
        } catch (Exception ex) {
            bDeleted = false;
            ex.printStackTrace();
        } finally {
            // The finally closes the handle on both the success and the failure path.
            conndb.close();
        }
        return bDeleted;
    }

    @Override
    public String getGroupNameById(String id) {
        // An empty or null id returns null before any database access.
        if (TextUtils.isEmpty(id))
            return null;
        // A writable handle is taken even though this method only reads.
        SQLiteDatabase conndb = openHelper.getWritableDatabase();
        if (conndb == null)
            return null;
        String groupName = null;
        Cursor cursor = null;
        try {
            String sql = String.format(Locale.getDefault(), "select name from %s where id = ?", GROUP_TABLE_NAME);
            cursor = conndb.rawQuery(sql, new String[]{id});
            // Only the first matching row is used. If several groups share the id, SQLite decides
            // which row comes first.
            if(cursor.moveToNext()) {
                // Column 0 is name, the only column selected.
                groupName = cursor.getString(0);
            }
        } catch (Exception ex) {
            // A failure is printed and gives null, the same result as no match.
            ex.printStackTrace();
        } finally {
            if(cursor!= null)
                cursor.close();
            if(conndb!= null)
                conndb.close();
        }
        return groupName;
    }

    @Override
    public TaskGroup getTaskGroupByName(String name) {
        // An empty or null name returns null at once. Names are not treated as unique, and the
        // first row the query yields is mapped.
        if (TextUtils.isEmpty(name))
            return null;
        SQLiteDatabase conndb = openHelper.getWritableDatabase();
        if (conndb == null)
            return null;
        Cursor cursor = null;
        TaskGroup tg = null;
        try {
            String sql = String.format(Locale.getDefault(), "select * from %s where name = ?", GROUP_TABLE_NAME);
            cursor = conndb.rawQuery(sql, new String[]{name});
            if(cursor.moveToNext()) {
                // tg stays null unless a row matches. So null means no match, no handle, or a
                // caught exception.
                tg = new TaskGroup();

                tg.id = cursor.getString(cursor.getColumnIndex("id"));
                tg.name = cursor.getString(cursor.getColumnIndex("name"));
                tg.parentId = cursor.getString(cursor.getColumnIndex("parentId"));
                tg.userId = cursor.getString(cursor.getColumnIndex("userId"));
                tg.createDate = cursor.getString(cursor.getColumnIndex("createDate"));
                tg.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if(cursor!= null)
                cursor.close();
            if(conndb!= null)
                conndb.close();
        }
        return tg;
    }

    @Override
    public TaskGroup getTaskGroupById(String id) {
        // Same pattern as getTaskGroupByName, keyed on id. An empty or null id returns null
        // without opening the database.
        if (TextUtils.isEmpty(id))
            return null;
        SQLiteDatabase conndb = openHelper.getWritableDatabase();
        if (conndb == null)
            return null;
        Cursor cursor = null;
        TaskGroup tg = null;
        try {
            String sql = String.format(Locale.getDefault(), "select * from %s where id = ?", GROUP_TABLE_NAME);
            cursor = conndb.rawQuery(sql, new String[]{id});
            // At most one group is built; any further rows with the same id are ignored.
            if(cursor.moveToNext()) {
                tg = new TaskGroup();

                tg.id = cursor.getString(cursor.getColumnIndex("id"));
                tg.name = cursor.getString(cursor.getColumnIndex("name"));
                tg.parentId = cursor.getString(cursor.getColumnIndex("parentId"));
                tg.userId = cursor.getString(cursor.getColumnIndex("userId"));
                tg.createDate = cursor.getString(cursor.getColumnIndex("createDate"));
                tg.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if(cursor!= null)
                cursor.close();
            if(conndb!= null)
                conndb.close();
        }
        return tg;
    }

    @Override
    public List<TaskGroup> getAllTaskGroup() {
        // Returns every group row, child groups included, in no specified order. It returns null,
        // not an empty list, when no handle opens.
        SQLiteDatabase conndb = openHelper.getReadableDatabase();
        if (conndb != null) {
            Cursor cursor = conndb.rawQuery("select * from " + GROUP_TABLE_NAME, null);
            TaskGroup tg;
            List<TaskGroup> tasks = new ArrayList<>();
            while (cursor.moveToNext()) {
                tg = new TaskGroup();
                tg.id = cursor.getString(cursor.getColumnIndex("id"));
                tg.name = cursor.getString(cursor.getColumnIndex("name"));
                tg.parentId = cursor.getString(cursor.getColumnIndex("parentId"));
                tg.userId = cursor.getString(cursor.getColumnIndex("userId"));
                tg.createDate = cursor.getString(cursor.getColumnIndex("createDate"));
                tg.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                // Groups are added in cursor order, and no parent–child nesting is done here.
                tasks.add(tg);
            }
            cursor.close();
            conndb.close();
            return tasks;
        }
        return null;
    }

    @Override
    public void updateTaskGroup(TaskGroup taskGroup) {
        // Returns without a word when no handle is available. Otherwise it overwrites all six
        // columns of rows with this id, id included.
        SQLiteDatabase conndb = openHelper.getWritableDatabase();
        if (conndb == null) {
            return;
        }
        // 创建一个ContentValues对象
        ContentValues values = new ContentValues();
        values.put("id", taskGroup.id);
        values.put("name", taskGroup.name);
        values.put("parentId", taskGroup.parentId);
        values.put("userId", taskGroup.userId);
        values.put("createDate", taskGroup.createDate);
        values.put("imgUrl", taskGroup.imgUrl);
        // 执行更新操作
        conndb.update(GROUP_TABLE_NAME, values, "id = ?", new String[]{taskGroup.id});
        // 关闭数据库
        conndb.close();
    }

    /**
     * A handle on ALLCONFIG_TASK.db for ConfigTaskDbHelper, or null when it cannot be opened; the
     * caller closes it.
     */
    SQLiteDatabase getWritableDatabase() {
        return openHelper.getWritableDatabase();
    }

    private static String areaCodeLike(String column, String areaCode) {
        // sqlEscapeString wraps the text in single quotes and doubles any quote inside, so
        // areaCode 44'01 gives " column like '%44''01%'". % and _ inside areaCode still act as
        // LIKE wildcards, since only quotes are escaped.
        return " " + column + " like " + DatabaseUtils.sqlEscapeString("%" + areaCode + "%");
    }

}
