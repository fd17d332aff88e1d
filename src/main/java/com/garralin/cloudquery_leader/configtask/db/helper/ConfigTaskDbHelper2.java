package com.garralin.cloudquery_leader.configtask.db.helper;

import com.garralin.base.bean.DatabaseIntegrityException;

import java.io.File;
import java.util.List;

/**
 * 任务配置db(table_info、task_fields)的读取，另带把错误写入 errMsg 的查询。
 */
public class ConfigTaskDbHelper2 extends ConfigTaskHelper {

    private final String dbPath;

    public ConfigTaskDbHelper2(String dbPath) {
        super(dbPath);
        this.dbPath = dbPath;
    }

    /** A missing db file is a DatabaseIntegrityException. */
    @Override
    public <T> List<T> getConfigTaskInfos(Class<T> clazz, StringBuffer errMsg) throws DatabaseIntegrityException {
        if (dbPath == null || !new File(dbPath).exists()) {
            throw new DatabaseIntegrityException();
        }
        List<T> list = getConfigTaskInfos(clazz);
        if (list.isEmpty() && errMsg != null) {
            errMsg.append("任务配置为空");
        }
        return list;
    }
}
