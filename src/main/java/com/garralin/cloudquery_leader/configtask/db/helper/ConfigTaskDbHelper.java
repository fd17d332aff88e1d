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
 * 大于 0 为置顶(1 在最前)，-1 为未置顶。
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
     * 打开库，没有 orderNum 列时先加上；打不开时为 null。
     */
    private SQLiteDatabase open() {
        SQLiteDatabase db = AllConfigTaskInfoHelper.getHelper().getWritableDatabase();
        if (db != null && !DbUtil.checkColumnExists2(db, BASE_TABLE_NAME, ORDER_COLUMN, new StringBuffer())) {
            db.execSQL("ALTER TABLE " + BASE_TABLE_NAME + " ADD COLUMN " + ORDER_COLUMN + " integer DEFAULT -1");
        }
        return db;
    }

    /**
     * 各任务的置顶顺序，按 lowerId。
     */
    private Map<String, Integer> orders(String where, String[] args) {
        Map<String, Integer> orders = new HashMap<>();
        SQLiteDatabase db = open();
        if (db == null) {
            return orders;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select lowerId, " + ORDER_COLUMN + " from " + BASE_TABLE_NAME
                    + (where == null ? "" : " where " + where), args);
            while (cursor.moveToNext()) {
                orders.put(cursor.getString(0), cursor.isNull(1) ? -1 : cursor.getInt(1));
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
            Map<String, Integer> orders = orders(null, null);
            for (LownerConfigInfo info : list) {
                Integer order = orders.get(info.lowerId);
                info.setOrder(order == null ? -1 : order);
            }
        }
        return list;
    }

    private List<LownerConfigInfo> getLowerConfigsByOrder(String where, String[] args) {
        List<LownerConfigInfo> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : orders(where, args).entrySet()) {
            LownerConfigInfo info = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(entry.getKey());
            if (info != null) {
                info.setOrder(entry.getValue());
                list.add(info);
            }
        }
        return list;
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
        SQLiteDatabase db = open();
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(column, value);
        if (pacName != null) {
            values.put("pacName", pacName);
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

    public List<TaskGroup> getAllTaskGroup() {
        return AllConfigTaskInfoHelper.getHelper().getAllTaskGroup();
    }

    public void deleteLowerConfigTask(String lowerId) {
        AllConfigTaskInfoHelper.getHelper().deleteLowerConfigTask(lowerId);
    }
}
