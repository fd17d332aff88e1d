package com.garralin.cloudquery_leader.configtask.db.helper;

import java.util.List;

/**
 * 任务配置db(table_info、task_fields)的读取，另带把错误写入 errMsg 的查询。
 */
public class ConfigTaskDbHelper2 extends ConfigTaskHelper {

    public ConfigTaskDbHelper2(String dbPath) {
        super(dbPath);
    }

    public <T> List<T> getConfigTaskInfos(Class<T> clazz, StringBuffer errMsg) {
        List<T> list = getConfigTaskInfos(clazz);
        if (list.isEmpty() && errMsg != null) {
            errMsg.append("任务配置为空");
        }
        return list;
    }
}
