/*
 * Caches one ConfigTaskDataManager per database path in a static table shared by the whole
 * process. Both get methods build a manager only on the first request for a path. After that they
 * return the cached one, whatever table name or field list is passed. The put method always builds
 * a new manager and replaces the entry.
 */
package com.garralin.cloudquery_leader.configtask.db;

import android.content.Context;

import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Description: 数据库操作管理
 */
public class ConfigTaskDataManagerFactory {

    /**
     * Keyed by db path only, so every table in the same file shares one entry. Hashtable rejects
     * null keys, so a null path throws NullPointerException.
     */
    private static Map<String, ConfigTaskDataManager> pathConfigManager = new Hashtable<>();
    /**
     * 获取DB工具类
     *
     * @param context       上下文
     * @param path          dbPath
     * @param configTaskTab 表名
     * @return ConfigTaskDataManager 表工具类
     */
    public static ConfigTaskDataManager getConfigTaskDataManager(Context context, String path, String configTaskTab) {

        // On a cache hit configTaskTab is ignored; the manager keeps the table it was first built
        // with.
        if(pathConfigManager.get(path)==null){
            ConfigTaskDataManager configTaskDataManager1 = new ConfigTaskDataManager(context,path
                    ,configTaskTab);
            pathConfigManager.put(path, configTaskDataManager1);
        }
        return pathConfigManager.get(path);
    }

    public static ConfigTaskDataManager getConfigTaskDataManager(Context context, String path, String configTaskTab
            , List<TaskField> list ) {

        // Same rule as above: the field list is used only when this path has no manager yet.
        if(pathConfigManager.get(path)==null){
            ConfigTaskDataManager configTaskDataManager1 = new ConfigTaskDataManager(context,path
                    ,configTaskTab,list);
            pathConfigManager.put(path, configTaskDataManager1);
        }
        return pathConfigManager.get(path);
    }

    public static ConfigTaskDataManager putConfigTaskDataManager(Context context, String path, String configTaskTab
            , List<TaskField> list ) {

        // Unlike the get methods, the previous manager for this path is dropped, and the new table
        // name and field list take effect.
        if(pathConfigManager.get(path)!=null){
          pathConfigManager.remove(path);
        }
        ConfigTaskDataManager configTaskDataManager1 = new ConfigTaskDataManager(context,path
                ,configTaskTab,list);
        pathConfigManager.put(path, configTaskDataManager1);
        return pathConfigManager.get(path);
    }
}
