/*
 * Imports a downloaded task package, an SQLite file at a given path, into per-task local database
 * files under SurveyApp.CONFIG_TASK_PATH, and records each import through AllConfigTaskInfoHelper.
 * checkDb validates the package. parserTask then reads its task rows and field lists and, for each
 * task, does one of three things: copies the package into a new local file; rebuilds the local
 * file with migrated rows when the package table version is higher; or merges package rows into
 * the existing file. Error text from every step collects in one StringBuffer and is thrown as an
 * IOException after all tasks. initContext must set the shared context before parsing, since data
 * managers are built from it.
 */
package com.garralin.cloudquery_leader.configtask.db;

import android.content.Context;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.dao.ConfigTaskDao;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskHelper;
import com.garralin.cloudquery_leader.configtask.db.helper.DealAndUpateHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.DbUtil;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description: 管理app中该配置任务的db，入口点，主要操作db文件，
 */
public class ParserConfigTaskManager {
    private static ParserConfigTaskManager parserConfigTaskManager;
    /**
     * Context handed to every ConfigTaskDataManager built here and through the factory; null until
     * initContext runs.
     */
    private static Context mContext;

    private ParserConfigTaskManager() {
    }

    //基础填充数据库的逻辑
    private void createNewTask(ConfigTaskInfo configTaskInfo, String bizId, ConfigTaskDao configTaskWorker, StringBuffer sb) throws IOException {
        // 本地扩展数据库操作
        File dbPathName = new File(SurveyApp.CONFIG_TASK_PATH);
        if (!dbPathName.exists()) {
            dbPathName.mkdirs();
        }
        // The local copy is named after the task's data table. createNewFile runs only when that
        // file is missing, so an existing file at this name is handed to copyDbFileAndRename as it
        // is.
        File db = new File(dbPathName, configTaskInfo.f_tablename + ".db");
        if (!db.exists()) {
            db.createNewFile();
        }
        // Copies the package into the local file. Only on success are the follow-up table steps
        // run and the task registered, so a failed copy leaves no registration, only whatever
        // error text the copy put in sb.
        if (configTaskWorker.copyDbFileAndRename(db.getAbsolutePath(), sb)) {
            // 一些后续的处理工作
            DealAndUpateHelper dealAndUpateHelper = new DealAndUpateHelper(db.getAbsolutePath(), configTaskInfo);
            //除了tuban表的所有表都在这里完成
            dealAndUpateHelper.dealOtherTables(sb);
            //将media表处理掉
            dealAndUpateHelper.addMediaTables(sb);
            // The registration ties bizId to the local file path and to the package's table
            // version, which parserTask later compares with newer packages; isShow and isNewMsg
            // start at 0.
            LownerConfigInfo lownerConfigInfo = new LownerConfigInfo();
            lownerConfigInfo.lowerId = bizId;
            lownerConfigInfo.locaDbpath = db.getAbsolutePath();
            lownerConfigInfo.configTaskName = configTaskInfo.f_bizname;
            lownerConfigInfo.tableVersion = configTaskInfo.f_tableversion;
            lownerConfigInfo.isShow = 0;
            lownerConfigInfo.isNewMsg = 0;
            lownerConfigInfo.mode = configTaskInfo.f_mode;
            AllConfigTaskInfoHelper.getHelper().addLowerConfigTask(lownerConfigInfo);
        }
    }

    /**
     * Same steps as createNewTask, used after a schema migration: the package already holds the
     * migrated rows, and medias carries the media rows read from the deleted local file so they
     * can be written into the new copy.
     */
    private void createUpdateTask(List<Media> medias, ConfigTaskInfo configTaskInfo, String bizId, ConfigTaskDao configTaskWorker, StringBuffer sb) throws IOException {
        // 本地扩展数据库操作
        File dbPathName = new File(SurveyApp.CONFIG_TASK_PATH);
        if (!dbPathName.exists()) {
            dbPathName.mkdirs();
        }
        File db = new File(dbPathName, configTaskInfo.f_tablename + ".db");
        if (!db.exists()) {
            db.createNewFile();
        }
        if (configTaskWorker.copyDbFileAndRename(db.getAbsolutePath(), sb)) {
            // 一些后续的处理工作
            DealAndUpateHelper dealAndUpateHelper = new DealAndUpateHelper(db.getAbsolutePath(), configTaskInfo);
            //除了tuban表的所有表都在这里完成
            dealAndUpateHelper.dealOtherTables(sb);
            //将media表处理掉
            dealAndUpateHelper.addMediaTables(sb);
            LownerConfigInfo lownerConfigInfo = new LownerConfigInfo();
            lownerConfigInfo.lowerId = bizId;
            lownerConfigInfo.locaDbpath = db.getAbsolutePath();
            lownerConfigInfo.configTaskName = configTaskInfo.f_bizname;
            lownerConfigInfo.tableVersion = configTaskInfo.f_tableversion;
            lownerConfigInfo.isShow = 0;
            lownerConfigInfo.isNewMsg = 0;
            lownerConfigInfo.mode = configTaskInfo.f_mode;
            AllConfigTaskInfoHelper.getHelper().addLowerConfigTask(lownerConfigInfo);
            // Media rows go in after addMediaTables has prepared the table. The manager is built
            // directly rather than taken from ConfigTaskDataManagerFactory, so no cached manager
            // for this path is involved.
            if (CollectionUtil.isNotEmpty(medias)) {
                //更新media表数据
                ConfigTaskDataManager configTaskDataManager = new ConfigTaskDataManager(mContext, db.getAbsolutePath(),
                        configTaskInfo.f_tablename);
                for (Media media : medias) {
                    configTaskDataManager.insertMedia(media, sb);
                }
            }
        }
    }

    public static ParserConfigTaskManager getInstance() {
        if (parserConfigTaskManager == null) {
            synchronized (ParserConfigTaskManager.class) {
                if (parserConfigTaskManager == null) {
                    parserConfigTaskManager = new ParserConfigTaskManager();
                }
            }
        }
        return parserConfigTaskManager;
    }

    /**
     * Must run before parserTask, because the context is passed to every data manager this class
     * creates.
     */
    public static void initContext(Context context) {
        mContext = context;
    }

    /**
     * 更新表结构
     */
    private boolean updateTableAndDatas(ConfigTaskDataManager taskDataManagerUp,
                                        ConfigTaskDataManager taskDataManagerDown,
                                        ConfigTaskInfo upConfigTaskInfo, Map<ConfigTaskInfo, List<TaskField>> dootMapUp,
                                        StringBuffer sb) {
        // Reads every row of the task table from the old local file (down). With no rows there is
        // nothing to migrate, and true lets the caller go on to rebuild the file.
        List<ConfigTaskTuban> downTubans = taskDataManagerDown.selectDatas("select * from " + upConfigTaskInfo.f_tablename, sb);
        if (downTubans == null || downTubans.size() == 0) {
            return true;
        } else {
            // Schemas are compared by f_fieldname only. The package's field list is the new schema
            // and the first old row's fields stand for the old one; field types are not compared.
            // Example: package fields a,b,c against old row fields a,b,d give c to add and d to
            // remove.
            List<TaskField> taskFieldsUp = dootMapUp.get(upConfigTaskInfo);
            List<TaskField> taskFieldsDown = downTubans.get(0).getTaskFields();
            List<TaskField> addTaskFields = new ArrayList<>();
            for (int i = 0; i < taskFieldsUp.size(); i++) {
                TaskField upField = taskFieldsUp.get(i);
                boolean isAdd = true;
                for (int j = 0; j < taskFieldsDown.size(); j++) {
                    TaskField downField = taskFieldsDown.get(j);
                    if (upField.f_fieldname.equals(downField.f_fieldname)) {
                        isAdd = false;
                        break;
                    }
                }
                if (isAdd) {
                    addTaskFields.add(upField);
                }
            }

            List<TaskField> removeTaskFields = new ArrayList<>();
            for (int i = 0; i < taskFieldsDown.size(); i++) {
                TaskField downField = taskFieldsDown.get(i);
                boolean isRemove = true;
                for (int j = 0; j < taskFieldsUp.size(); j++) {
                    TaskField upField = taskFieldsUp.get(j);
                    if (downField.f_fieldname.equals(upField.f_fieldname)) {
                        isRemove = false;
                        break;
                    }
                }
                if (isRemove) {
                    removeTaskFields.add(downField);
                }
            }
            //需要操作的条目，需要属性操作，及删除，或者添加
            //更新每一条数据
            for (ConfigTaskTuban configTaskTuban : downTubans) {
                List<TaskField> upFields = configTaskTuban.getTaskFields();
                if (addTaskFields.size() != 0) {
                    for (TaskField addField : addTaskFields) {
                        Object value;
                        // Each old row gets every added field with a default by type: 0 for int,
                        // int4, double and decimal; an empty byte array for blob; an empty string
                        // for text-like and unknown types.
                        switch (addField.f_fieldtype) {
                            case "int":
                            case "int4":
                            case "double":
                            case "decimal":
                                value = 0;
                                break;

                            case "varchar":
                            case "text":
                            case "geometry":
                                value = "";
                                break;
                            case "blob":
                                value = new byte[0];
                                break;
                            default:
                                value = "";
                                break;
                        }
                        addField.setValue(value);
                        upFields.add(addField);
                    }
                }
                if (removeTaskFields.size() != 0) {
                    // Removed fields are dropped from each row by name through the iterator, so
                    // the list can shrink while it is walked.
                    Iterator<TaskField> it = upFields.iterator();
                    while (it.hasNext()) {
                        TaskField field = it.next();
                        for (TaskField removeTaskField : removeTaskFields) {
                            if (field.f_fieldname.equals(removeTaskField.f_fieldname)) {
                                it.remove();
                                break;
                            }
                        }
                    }
                }
            }
            // The migrated rows are written into the package database (up), not the old local
            // file. The caller then deletes the local file and copies the package in its place,
            // which carries these rows over; the insert result decides whether that rebuild
            // happens.
            return taskDataManagerUp.insertDatas(downTubans, sb);
        }
    }

    /** Columns a task package must have: its task table rows and their field rows. */
    private static final String[] INFO_COLUMNS = {"f_bizid", "f_tablename", "f_bizname", "f_tableversion", "f_mode"};
    private static final String[] FIELD_COLUMNS = {"f_tablename", "f_fieldname", "f_fieldtype"};

    /**
     * Checks a downloaded task package before it replaces local data: the task table
     * (table_info) and field table (task_fields) with their required columns, at least one task,
     * and for each task its data table. On failure the reason is appended to err.
     */
    public boolean checkDb(String path, StringBuffer err) {
        // A missing path or a directory fails before any open attempt.
        if (path == null || !new File(path).isFile()) {
            err.append("结构db不存在: ").append(path);
            return false;
        }
        SQLiteDatabase db = null;
        try {
            // Opened read-only just to inspect the schema, and closed in finally before
            // ConfigTaskHelper reads the package again below.
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            // Short-circuits, so the field table's columns are checked only when the task table
            // passes.
            if (!hasColumns(db, ConfigTaskDao.TABLE_TASK_INFO, INFO_COLUMNS, err)
                    || !hasColumns(db, ConfigTaskDao.TABLE_TASK_FIELD, FIELD_COLUMNS, err)) {
                return false;
            }
        } catch (Exception e) {
            // Any exception while opening or inspecting becomes a false result with its message in
            // err.
            err.append("打开结构db失败: ").append(e.getMessage());
            return false;
        } finally {
            if (db != null) db.close();
        }
        List<ConfigTaskInfo> infos = new ConfigTaskHelper(path).getConfigTaskInfos(ConfigTaskInfo.class);
        if (infos == null || infos.isEmpty()) {
            err.append("结构db中没有任务");
            return false;
        }
        for (ConfigTaskInfo info : infos) {
            // Every task needs a table name and a biz id. dealOtherTables is then run against the
            // package file itself, and the first failing task ends the check.
            if (info.f_tablename == null || info.f_tablename.isEmpty() || info.f_bizid == null || info.f_bizid.isEmpty()) {
                err.append("任务表缺少f_tablename或f_bizid");
                return false;
            }
            DealAndUpateHelper helper = new DealAndUpateHelper(path, info);
            if (!helper.dealOtherTables(err)) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasColumns(SQLiteDatabase db, String table, String[] columns, StringBuffer err) {
        // err is also passed to DbUtil, so its own text may precede the reason appended here. The
        // first missing table or column stops the check.
        if (!DbUtil.sqlTableIsExist(db, table, err)) {
            err.append("缺少表").append(table);
            return false;
        }
        for (String c : columns) {
            if (!DbUtil.checkColumnExists2(db, table, c, err)) {
                err.append(table).append("缺少字段").append(c);
                return false;
            }
        }
        return true;
    }

    /**
     * Parses a package and tells whether each of its tasks for bizId is now registered locally
     * (with an existing db file).
     */
    public boolean parseConfigTask(String bizId, boolean update, int start, int end, String path) throws IOException {
        // parserTask throws when error text was collected. Reaching the next line means it either
        // finished cleanly or returned early without touching anything.
        parserTask(bizId, update, start, end, path);
        // The package is read again because parserTask returns silently when it has no tasks or
        // when any task belongs to another bizId; both cases give false here. bizId must not be
        // null.
        List<ConfigTaskInfo> infos = new ConfigTaskHelper(path).getConfigTaskInfos(ConfigTaskInfo.class);
        if (infos == null || infos.isEmpty()) return false;
        for (ConfigTaskInfo info : infos) {
            if (!bizId.equals(info.f_bizid)) return false;
        }
        // Success also needs the registration for bizId to point at a file that exists on disk.
        LownerConfigInfo local = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(bizId);
        return local != null && local.locaDbpath != null && new File(local.locaDbpath).exists();
    }

    /** {@link #parseConfigTask} without the result (the work-message download). */
    public void parse(String bizId, boolean update, int start, int end, String path) throws IOException {
        // Errors still surface as the IOException thrown by parserTask.
        parserTask(bizId, update, start, end, path);
    }

    /**
     * A message's package: isAdd merges its rows into the local task (first download when not
     * there yet), otherwise the rows replace the range start..end. Returns false (reason in err
     * when given) when the package is not parsed.
     */
    public boolean insertTaskData(String bizId, boolean update, int start, int end, boolean isAdd, String path, StringBuffer err) {
        // Validation and parsing share one buffer, so the caller's err receives reasons from both.
        StringBuffer sb = err != null ? err : new StringBuffer();
        if (!checkDb(path, sb)) return false;
        try {
            // isAdd forces update to false, so rows are merged instead of replacing start..end.
            // Example: update true with isAdd true gives a merge; update true with isAdd false
            // gives a range update.
            return parseConfigTask(bizId, update && !isAdd, start, end, path);
        } catch (IOException e) {
            // Only IOException is caught; its message is the joined error text from parserTask.
            sb.append(e.getMessage());
            return false;
        }
    }

    public Map<ConfigTaskInfo, List<TaskField>> getConfigInfos(String path) {
        // Maps each task row of the package to its field list; a package with no tasks gives an
        // empty map. No bizId check is made here.
        ConfigTaskDao configTaskWorker = new ConfigTaskHelper(path);
        List<ConfigTaskInfo> configTaskInfos = configTaskWorker.getConfigTaskInfos(ConfigTaskInfo.class);
        Map<ConfigTaskInfo, List<TaskField>> map = new HashMap<>();
        if (configTaskInfos != null && configTaskInfos.size() > 0) {
            for (ConfigTaskInfo configTaskInfo : configTaskInfos) {
                List<TaskField> fields = configTaskWorker.getTaskFieldsByTableName(TaskField.class, configTaskInfo.f_tablename);
                map.put(configTaskInfo, fields);//保存每个表结构
            }
        }
        return map;
    }

    /**
     * 解析配置任务主入口
     *
     * @param bizId  任务发布包id
     * @param update 是否更新 （true：更新 false：追加）
     * @param start  更新起始点
     * @param end    更新结束点
     * @param path   更新程序主db的dbPath
     * @throws IOException
     */
    public synchronized void parserTask(String bizId, boolean update, int start, int end, String path) throws IOException {
        // isFirst defaults to true. Both overloads are synchronized on the singleton, so only one
        // parse runs at a time through it.
        parserTask(bizId, update, start, end, true, path);
    }

    /**
     * 解析配置任务主入口
     *
     * @param bizId  任务发布包id
     * @param update 是否更新 （true：更新 false：追加）
     * @param start  更新起始点
     * @param end    更新结束点
     * @param isFirst  是否首次下载
     * @param path   更新程序主db的dbPath
     * @throws IOException
     */
    public synchronized void parserTask(String bizId, boolean update, int start, int end, boolean isFirst, String path) throws IOException {
        ConfigTaskDao configTaskWorker = new ConfigTaskHelper(path);
        List<ConfigTaskInfo> configTaskInfos = configTaskWorker.getConfigTaskInfos(ConfigTaskInfo.class);
        Map<ConfigTaskInfo, List<TaskField>> map = new HashMap<>();
        // Collects task and field rows, but leaves the whole method on the first task whose
        // f_bizid differs from bizId, before any local file is touched. A package with no tasks
        // leaves the map empty and nothing happens.
        if (configTaskInfos != null && configTaskInfos.size() > 0) {
            for (ConfigTaskInfo configTaskInfo : configTaskInfos) {
                List<TaskField> fields = configTaskWorker.getTaskFieldsByTableName(TaskField.class, configTaskInfo.f_tablename);
                map.put(configTaskInfo, fields);//保存每个表结构
                if (!bizId.equals(configTaskInfo.f_bizid)) {
                    return;
                } else {
                    continue;
                }
            }
        }
        Set<ConfigTaskInfo> configTaskInfoSet = map.keySet();
        // One buffer gathers error text from all tasks. Later steps and tasks still run after a
        // failed step, and the text is thrown only at the end.
        StringBuffer sb = new StringBuffer();
        for (ConfigTaskInfo configTaskInfo : configTaskInfoSet) {
            LownerConfigInfo lownerConfigInfo = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(configTaskInfo.f_bizid);
            //如果是复审图斑，首先要更新所有的图斑为不需要复审
            if (configTaskInfo.f_mode == 2) {
                // This manager comes from the factory cache keyed by the package path. The later
                // request for configTaskDataManagerUp therefore returns this same instance, built
                // with this task's field list on first use.
                ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, path, configTaskInfo.f_tablename, map.get(configTaskInfo)).updateLqStatus();
            }
            //之前下载过该任务
            if (lownerConfigInfo != null) {
                //首先得到db文件
                if (lownerConfigInfo.locaDbpath == null) {
                    // A registration without a path is dropped so createNewTask can add a fresh
                    // one.
                    AllConfigTaskInfoHelper.getHelper().deleteLowerConfigTask(lownerConfigInfo.lowerId);
                    createNewTask(configTaskInfo, bizId, configTaskWorker, sb);
                } else {
                    File file = new File(lownerConfigInfo.locaDbpath);
                    if (file.exists()) {
                        // The old field list is read from the local file itself, since it can
                        // differ from the package's. Up reads the package; down reads the local
                        // file.
                        ConfigTaskDao configTaskDao = new ConfigTaskHelper(lownerConfigInfo.locaDbpath);
                        List<TaskField> taskFieldsByTableName = configTaskDao.getTaskFieldsByTableName(TaskField.class, configTaskInfo.f_tablename);
                        ConfigTaskDataManager configTaskDataManagerUp = ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, path, configTaskInfo.f_tablename, map.get(configTaskInfo));
                        ConfigTaskDataManager configTaskDataManagerDown = ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, lownerConfigInfo.locaDbpath, configTaskInfo.f_tablename, taskFieldsByTableName);
                        //以前下载过，检查版本信息，如果版本信息有变，需要先进性表结构更新，然后进行数据拷贝更新
                        if (lownerConfigInfo.tableVersion < configTaskInfo.f_tableversion) {
                            //更新数据先前旧表的操作
                            boolean dealTable = updateTableAndDatas(configTaskDataManagerUp, configTaskDataManagerDown, configTaskInfo, map, sb);
                            // Only a strictly higher package version reaches this branch. Example:
                            // local version 3 with package 4 rebuilds, while 4 with 4, or a lower
                            // package version, goes to the merge branch. If the migration write
                            // failed, the old file and its registration stay as they are.
                            if (dealTable) {
                                //取出旧库的media数据，重建后再写入
                                List<Media> medias = configTaskDataManagerDown.selectMedias("select * from media", sb);
                                //删除原始表，重新创建新表
                                File d = new File(lownerConfigInfo.locaDbpath);
                                // The media rows were read just above, before the file is removed.
                                // The registration is dropped only when the file was there to
                                // delete; createUpdateTask then copies the package, now holding
                                // the migrated rows, into a file named after the task table.
                                if (d.exists()) {
                                    d.delete();
                                    AllConfigTaskInfoHelper.getHelper().deleteLowerConfigTask(lownerConfigInfo.lowerId);
                                    createUpdateTask(medias, configTaskInfo, bizId, configTaskWorker, sb);
                                }
                            }
                        } else {
                            //不存在版本信息变化，不增加和删除表字段，那么仅需要更新图斑信息
                            int errLen = sb.length();
                            // errLen, taken just before this line, marks the buffer length, so
                            // only errors from this merge decide whether isNewMsg is reset.
                            List<ConfigTaskTuban> myTubans = configTaskDataManagerUp.selectDatas("select * from " + configTaskInfo.f_tablename, sb);
                            if (myTubans != null) {
                                // update replaces the local rows in the range start..end and
                                // passes isFirst through; otherwise the package rows are merged
                                // through insertWithUpadateDatas.
                                if (update) {
                                    configTaskDataManagerDown.updateDatas(myTubans, start, end, isFirst, sb);
                                } else {
                                    configTaskDataManagerDown.insertWithUpadateDatas(myTubans, sb);
                                }
                                configTaskDataManagerUp.selectDatas("select * from " + configTaskInfo.f_tablename, sb).size();
                            }
                            // 更新一下配置任务管理表
                            if (sb.length() == errLen) {
                                // Reset only when this merge added no error text. The stored table
                                // version is left unchanged on this branch.
                                lownerConfigInfo.isNewMsg = 0;
                                AllConfigTaskInfoHelper.getHelper().updateLowerConfigTask(lownerConfigInfo);
                            }
                        }
                    } else {
                        //db文件不存在时，先删掉这个本地任务信息，再走一次创建的过程
                        AllConfigTaskInfoHelper.getHelper().deleteLowerConfigTask(lownerConfigInfo.lowerId);
                        createNewTask(configTaskInfo, bizId, configTaskWorker, sb);
                    }
                }
            } else {
                //第一次填充
                createNewTask(configTaskInfo, bizId, configTaskWorker, sb);
            }
        }
        // Error text from any task ends the call in one IOException. An IOException from creating
        // files in createNewTask ends it at once instead.
        if (sb.length() > 0) {
            throw new IOException(sb.toString());
        }
    }

}
