package com.garralin.cloudquery_leader.configtask.db.auto;

import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;

import java.util.Hashtable;
import java.util.Map;

/**
 * 按任务db路径和表名缓存的字段组工具。
 */
public class ConfigTaskGroupFactory {
    private static final ConfigTaskGroupFactory factory = new ConfigTaskGroupFactory();
    private final Map<String, ConfigTaskGroupHelper> helpers = new Hashtable<>();

    public static ConfigTaskGroupFactory getFactory() {
        return factory;
    }

    public ConfigTaskGroupHelper getConfigTaskGroupHelper(String dbPath, String tableName) {
        String key = dbPath + "#" + tableName;
        ConfigTaskGroupHelper helper = helpers.get(key);
        if (helper == null) {
            helper = new ConfigTaskGroupHelper(dbPath, tableName);
            helpers.put(key, helper);
        }
        return helper;
    }
}
