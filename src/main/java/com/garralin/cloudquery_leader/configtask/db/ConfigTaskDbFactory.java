package com.garralin.cloudquery_leader.configtask.db;

import android.content.Context;

import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;

import java.util.List;

/**
 * Description: 打开一个任务db中的一张任务表，字段为空时从该db的 task_fields 表读取。
 * 各方法是同一操作在调用处的不同名称。
 */
public class ConfigTaskDbFactory {

    private ConfigTaskDbFactory() {
    }

    public static ConfigTaskDao2 getDao(Context context, String dbPath, String tableName, List<TaskField> fields) {
        return new ConfigTaskDao2(context, dbPath, tableName, fields);
    }

    public static ConfigTaskDao2 createDao(Context context, String dbPath, String tableName, List<TaskField> fields) {
        return getDao(context, dbPath, tableName, fields);
    }

    public static ConfigTaskDao2 create(Context context, String dbPath, String tableName, List<TaskField> fields) {
        return getDao(context, dbPath, tableName, fields);
    }

    public static ConfigTaskDao2 openDb(Context context, String dbPath, String tableName, List<TaskField> fields) {
        return getDao(context, dbPath, tableName, fields);
    }

    public static ConfigTaskDao2 getConfigTaskDao(Context context, String dbPath, String tableName, List<TaskField> fields) {
        return getDao(context, dbPath, tableName, fields);
    }

    public static ConfigTaskDao2 getInstance(Context context, String dbPath, String tableName, List<TaskField> fields) {
        return getDao(context, dbPath, tableName, fields);
    }
}
