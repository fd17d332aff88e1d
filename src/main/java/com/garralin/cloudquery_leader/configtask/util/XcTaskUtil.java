/*
 * Loads one record from a task SQLite database file and checks code lists against level and code
 * values. The two loaders share the same steps: they check the path and file, read task infos
 * through ConfigTaskDbHelper2, read the field list of every task table, then build a
 * ConfigTaskDao2 for the first task and query its table. Failures reach the callback's onError and
 * success reaches getXcTb with the first row, while integrity and corruption exceptions from
 * reading task infos are rethrown instead. The two matching methods take the second dash-separated
 * segment of basicLevel and compare it with the first list of codePair.
 */
package com.garralin.cloudquery_leader.configtask.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.text.TextUtils;

import com.garralin.base.bean.DatabaseIntegrityException;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.dao.ConfigTaskDao;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskDbHelper2;
import com.garralin.cloudquery_leader.iquery.bean.BhdlAndMjBean;
import com.garralin.cloudquery_leader.iquery.bean.BhdlUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XcTaskUtil {
    /**
     * Each load calls at most one of these methods, and calls neither when it throws; a null
     * callback silently drops the result.
     */
    public interface OnGetXcTbCallback {
        void getXcTb(final ConfigTaskInfo info, final ConfigTaskTuban xcTb);

        void onError(final String errInfo);
    }

    public static void loadFirstTuban(final Context context, final String xcTaskDbPath, final XcTaskUtil.OnGetXcTbCallback loadTbCallback) throws DatabaseIntegrityException, SQLiteDatabaseCorruptException {
        if (TextUtils.isEmpty(xcTaskDbPath)) {
            if (loadTbCallback != null) {
                loadTbCallback.onError("db path is null");
            }
            return;
        }
        File xcDbFile = new File(xcTaskDbPath);
        if (!xcDbFile.exists()) {
            if (loadTbCallback != null) {
                loadTbCallback.onError("db file not exist");
            }
            return;
        }
        ConfigTaskDao taskDao = new ConfigTaskDbHelper2(xcTaskDbPath);
        // The DAO calls append messages to this buffer, and any content counts as failure; the
        // same buffer is reused for the row query, and it is still empty at that point because any
        // earlier message returns first.
        StringBuffer errInfo = new StringBuffer();
        List<ConfigTaskInfo> taskInfoList = null;
        try {
            // Caught exceptions are printed and rethrown. Otherwise the errInfo and emptiness
            // checks below decide whether the load fails.
            taskInfoList = taskDao.getConfigTaskInfos(ConfigTaskInfo.class, errInfo);
        } catch (DatabaseIntegrityException | SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
            throw e;
        }
        if (errInfo.length() > 0) {
            if (loadTbCallback != null) {
                loadTbCallback.onError(errInfo.toString());
            }
            return;
        }
        if (CollectionUtils2.isEmpty(taskInfoList)) {
            if (loadTbCallback != null) {
                loadTbCallback.onError("获取的任务信息为空");
            }
            return;
        }
        // Field lists are read for every task table, although only the first task's list is used
        // below.
        Map<ConfigTaskInfo, List<TaskField>> map2 = new HashMap<>();
        if (taskInfoList.size() > 0) {
            for (ConfigTaskInfo xcInfo : taskInfoList) {
                List<TaskField> fieldList2 = taskDao.getTaskFieldsByTableName(TaskField.class, xcInfo.f_tablename);
                map2.put(xcInfo, fieldList2);
            }
        }
        // Only the first task info is used, and only the first row of its table is returned.
        ConfigTaskInfo configTaskInfo = taskInfoList.get(0);
        ConfigTaskDao2 dbFactory = ConfigTaskDbFactory.getInstance(context, xcTaskDbPath, configTaskInfo.f_tablename, map2.get(configTaskInfo));
        List<ConfigTaskTuban> tuBans_test = dbFactory.selectDatas("select * from " + configTaskInfo.f_tablename, errInfo);
        if (errInfo.length() > 0) {
            if (loadTbCallback != null) {
                loadTbCallback.onError(errInfo.toString());
            }
            return;
        }
        if (CollectionUtils2.isEmpty(tuBans_test)) {
            if (loadTbCallback != null) {
                loadTbCallback.onError("no tuban data");
            }
            return;
        }
        if (loadTbCallback != null) {
            loadTbCallback.getXcTb(configTaskInfo, tuBans_test.get(0));
        }
    }

    /**
     * Follows the same steps as loadFirstTuban but filters the first task's table by f_id equal to
     * tbbm and passes that table's field list to the query.
     */
    public static void loadTubanById(final Context context, final String xcTaskDbPath, final String tbbm, final XcTaskUtil.OnGetXcTbCallback loadTbCallback) throws DatabaseIntegrityException, SQLiteDatabaseCorruptException {
        if (TextUtils.isEmpty(xcTaskDbPath)) {
            if (loadTbCallback != null) {
                loadTbCallback.onError("db path is null");
            }
            return;
        }
        File xcDbFile = new File(xcTaskDbPath);
        if (!xcDbFile.exists()) {
            if (loadTbCallback != null) {
                loadTbCallback.onError("db file not exist");
            }
            return;
        }
        ConfigTaskDao taskDao = new ConfigTaskDbHelper2(xcTaskDbPath);
        StringBuffer errInfo = new StringBuffer();
        List<ConfigTaskInfo> taskInfoList = null;
        try {
            taskInfoList = taskDao.getConfigTaskInfos(ConfigTaskInfo.class, errInfo);
        } catch (DatabaseIntegrityException | SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
            throw e;
        }
        if (errInfo.length() > 0) {
            if (loadTbCallback != null) {
                loadTbCallback.onError(errInfo.toString());
            }
            return;
        }
        if (CollectionUtils2.isEmpty(taskInfoList)) {
            if (loadTbCallback != null) {
                loadTbCallback.onError("获取的任务信息为空");
            }
            return;
        }
        Map<ConfigTaskInfo, List<TaskField>> map2 = new HashMap<>();
        if (taskInfoList != null && taskInfoList.size() > 0) {
            for (ConfigTaskInfo xcInfo : taskInfoList) {
                List<TaskField> fieldList2 = taskDao.getTaskFieldsByTableName(TaskField.class, xcInfo.f_tablename);
                map2.put(xcInfo, fieldList2);
            }
        }
        // A null tbbm becomes the text "null" through String.valueOf, so the query then looks for
        // that literal id.
        ConfigTaskInfo configTaskInfo = taskInfoList.get(0);
        ConfigTaskDao2 dbFactory = ConfigTaskDbFactory.getInstance(context, xcTaskDbPath, configTaskInfo.f_tablename, map2.get(configTaskInfo));
        // double quotes inside the id are doubled so the value stays one quoted literal
        List<ConfigTaskTuban> tuBans_test = dbFactory.selectDatas("select * from " + configTaskInfo.f_tablename
                        + " where f_id= \"" + String.valueOf(tbbm).replace("\"", "\"\"") + "\""
                , map2.get(configTaskInfo)
                , errInfo);
        // Any message from the row query ends the load through onError before the empty-result
        // check.
        if (errInfo.length() > 0) {
            if (loadTbCallback != null) {
                loadTbCallback.onError(errInfo.toString());
            }
            return;
        }
        if (CollectionUtils2.isEmpty(tuBans_test)) {
            if (loadTbCallback != null) {
                loadTbCallback.onError("no tuban data");
            }
            return;
        }
        if (loadTbCallback != null) {
            loadTbCallback.getXcTb(configTaskInfo, tuBans_test.get(0));
        }
    }

    /**
     * Returns true only when codePair holds at least two lists, code is non-empty, the basic
     * segment is in the first list and code is in the second; e.g. basicLevel "x-12", codePair
     * [["12"], ["A"]] and code "A" give true.
     */
    public static boolean matchesCodePair(List<List<String>> codePair, String basicLevel, String parentLevel, String code) {
        if (CollectionUtils2.isEmpty(codePair) || codePair.size() < 2
                || TextUtils.isEmpty(code)) {

            return false;
        }

        String basicValue = basicLevel;
        if (basicValue.contains("-")) {
            String[] items = basicLevel.split("-");
            // Java's split drops trailing empty strings, so "x-" yields one item and returns
            // false, while "-12" yields ["", "12"] and uses "12".
            if (items.length < 2) {
                return false;
            } else {
                basicValue = items[1];
            }
        }
        if (TextUtils.isEmpty(basicValue)) {
            return false;
        }

        if (!codePair.get(0).contains(basicValue)) {
            return false;
        }

        return codePair.get(1).contains(code);
    }

    /**
     * The check is skipped and true is returned when isOwnerCheck is "0"; otherwise bhdList must
     * parse to at least one bean.
     */
    public static boolean matchesBhdlCodes(List<List<String>> codePair, String basicLevel, String parentLevel, String isOwnerCheck, String bhdList) {
        if ("0".equals(isOwnerCheck)) {
            return true;
        }

        if (CollectionUtils2.isEmpty(codePair) || codePair.size() < 2) {
            return false;
        }
        List<BhdlAndMjBean> bhdlBeans = BhdlUtil.parseBeanList(bhdList);
        if (CollectionUtils2.isEmpty(bhdlBeans)) {
            return false;
        }

        String basicValue = basicLevel;
        if (basicValue.contains("-")) {
            String[] items = basicLevel.split("-");
            if (items.length < 2) {
                return false;
            } else {
                basicValue = items[1];
            }
        }
        if (TextUtils.isEmpty(basicValue)) {
            return false;
        }

        // A match needs at least one bean code on the other side of the basic list from the basic
        // segment; e.g. with basic codes ["11", "12"], segment "11" and bean codes "11" and "20",
        // the code "20" lies outside the list and gives true.
        List<String> basicCodes = codePair.get(0);
        if (basicCodes.contains(basicValue)) {
            for (BhdlAndMjBean bean : bhdlBeans) {
                if (!basicCodes.contains(bean.getCode())) {
                    return true;
                }
            }
        }

        if (!basicCodes.contains(basicValue)) {
            for (BhdlAndMjBean bean : bhdlBeans) {
                if (basicCodes.contains(bean.getCode())) {
                    return true;
                }
            }
        }

        // Reached when every bean code lies on the same side of the basic list as the basic
        // segment.
        return false;
    }
}
