/*
 * String codes for two small code sets, plus a helper that opens a configuration task database
 * file and returns its first ConfigTaskInfo record.
 */
package com.garralin.cloudquery_leader.configtask.enumconstant;

import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.text.TextUtils;

import com.garralin.base.bean.DatabaseIntegrityException;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskDbHelper2;

import java.io.File;
import java.util.List;

public class Constant {
    public static final String DJZL_S = "1";
    public static final String DJZL_F = "2";

    /**
     * 国家标准
      */
    public static final String ZDLX_GB = "GB";
    public static final String ZDLX_JB = "JB";
    public static final String ZDLX_JC = "JC";

    /**
     * Returns null for an empty path, a file that does not exist, or a database with no records.
     * When several records exist, only the first is returned. DatabaseIntegrityException and
     * SQLiteDatabaseCorruptException from the helper propagate to the caller.
     */
    public static ConfigTaskInfo getConfigTaskInfo(String taskPath) throws DatabaseIntegrityException, SQLiteDatabaseCorruptException {
        if (TextUtils.isEmpty(taskPath)) {
            return null;
        }
        File configDb = new File(taskPath);
        if (!configDb.exists()) {
            return null;
        } else {
            ConfigTaskDbHelper2 configTaskDbHelper = new ConfigTaskDbHelper2(taskPath);
            List<ConfigTaskInfo> configTaskInfos = configTaskDbHelper.getConfigTaskInfos(ConfigTaskInfo.class,new StringBuffer());
            if (!CollectionUtils2.isEmpty(configTaskInfos)) {
                return configTaskInfos.get(0);
            } else {
                return null;
            }
        }
    }
}
