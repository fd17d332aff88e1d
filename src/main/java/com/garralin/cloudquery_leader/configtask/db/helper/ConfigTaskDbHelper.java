package com.garralin.cloudquery_leader.configtask.db.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;
import com.garralin.cloudquery_leader.util.DbUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作台任务列表对下级配置任务(ALLCONFIG_TASK.db 的 base 表)的置顶顺序、状态和删除，
 * 任务与分组的读取交给 AllConfigTaskInfoHelper。置顶顺序存在 base 表的 orderNum 列，
 * 大于 0 为置顶(1 在最前)，-1 为未置顶；任务信息同步(queryTaskInfo)的任务来源和任务编码存在 origin、taskCode 列。
 */
public class ConfigTaskDbHelper {
    private static final String BASE_TABLE_NAME = "base";
    private static final String ORDER_COLUMN = "orderNum";

    private static final ConfigTaskDbHelper instance = new ConfigTaskDbHelper();

    private ConfigTaskDbHelper() {
    }

    public static ConfigTaskDbHelper getInstance() {
        return instance;
    }

    /**
     * 打开库，没有 orderNum、origin、taskCode 列时先加上；打不开时为 null。
     */
    private SQLiteDatabase open() {
        SQLiteDatabase db = AllConfigTaskInfoHelper.getHelper().getWritableDatabase();
        if (db == null) {
            return null;
        }
        String[][] columns = {{ORDER_COLUMN, "integer DEFAULT -1"}, {"origin", "integer DEFAULT 0"}, {"taskCode", "text"}};
        for (String[] column : columns) {
            if (!DbUtil.checkColumnExists2(db, BASE_TABLE_NAME, column[0], new StringBuffer())) {
                db.execSQL("ALTER TABLE " + BASE_TABLE_NAME + " ADD COLUMN " + column[0] + " " + column[1]);
            }
        }
        return db;
    }

    /**
     * 各任务的置顶顺序、任务来源和任务编码，按 lowerId。
     */
    private Map<String, LownerConfigInfo> orders(String where, String[] args) {
        Map<String, LownerConfigInfo> orders = new HashMap<>();
        SQLiteDatabase db = open();
        if (db == null) {
            return orders;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select lowerId, " + ORDER_COLUMN + ", origin, taskCode from " + BASE_TABLE_NAME
                    + (where == null ? "" : " where " + where), args);
            while (cursor.moveToNext()) {
                LownerConfigInfo stored = new LownerConfigInfo();
                stored.setOrder(cursor.isNull(1) ? -1 : cursor.getInt(1));
                stored.origin = cursor.getInt(2);
                stored.taskCode = cursor.getString(3);
                orders.put(cursor.getString(0), stored);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return orders;
    }

    /**
     * 所有显示的下级配置任务，带置顶顺序。
     */
    public List<LownerConfigInfo> getAllLowerConfigs() {
        List<LownerConfigInfo> list = AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask();
        if (list != null) {
            Map<String, LownerConfigInfo> orders = orders(null, null);
            for (LownerConfigInfo info : list) {
                copyStored(orders.get(info.lowerId), info);
            }
        }
        return list;
    }

    private List<LownerConfigInfo> getLowerConfigsByOrder(String where, String[] args) {
        List<LownerConfigInfo> list = new ArrayList<>();
        for (Map.Entry<String, LownerConfigInfo> entry : orders(where, args).entrySet()) {
            LownerConfigInfo info = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(entry.getKey());
            if (info != null) {
                copyStored(entry.getValue(), info);
                list.add(info);
            }
        }
        return list;
    }

    private static void copyStored(LownerConfigInfo stored, LownerConfigInfo info) {
        info.setOrder(stored == null ? -1 : stored.getOrder());
        if (stored != null) {
            info.origin = stored.origin;
            info.taskCode = stored.taskCode;
        }
    }

    /**
     * 置顶的任务。
     */
    public List<LownerConfigInfo> getTopLowerConfigs() {
        return getLowerConfigsByOrder(ORDER_COLUMN + " > 0", null);
    }

    /**
     * 置顶顺序排在 order 之后的任务。
     */
    public List<LownerConfigInfo> getLowerConfigsAfterOrder(int order) {
        return getLowerConfigsByOrder(ORDER_COLUMN + " > ?", new String[]{String.valueOf(order)});
    }

    private void update(String column, int value, String lowerId, String pacName) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        if (pacName != null) {
            values.put("pacName", pacName);
        }
        update(values, lowerId);
    }

    private void update(ContentValues values, String lowerId) {
        SQLiteDatabase db = open();
        if (db == null) {
            return;
        }
        db.update(BASE_TABLE_NAME, values, "lowerId = ?", new String[]{lowerId});
        db.close();
    }

    /**
     * 按 lowerId 更新；pacName 不为 null 时一并存下任务包名称。
     */
    public void updateOrder(int order, String lowerId, String pacName) {
        update(ORDER_COLUMN, order, lowerId, pacName);
    }

    public void updateState(int state, String lowerId, String pacName) {
        update("state", state, lowerId, pacName);
    }

    /**
     * 任务信息同步得到的任务来源和任务编码，按 lowerId 存下。
     */
    public void updateOrigin(int origin, String taskCode, String lowerId) {
        ContentValues values = new ContentValues();
        values.put("origin", origin);
        values.put("taskCode", taskCode);
        update(values, lowerId);
    }

    public List<TaskGroup> getAllTaskGroup() {
        return AllConfigTaskInfoHelper.getHelper().getAllTaskGroup();
    }

    public void deleteLowerConfigTask(String lowerId) {
        AllConfigTaskInfoHelper.getHelper().deleteLowerConfigTask(lowerId);
    }
}
