package com.garralin.cloudquery_leader.configtask.db;

import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;

import java.util.List;

/**
 * Description: 码表库(枚举值表)在调用处的另一个名称，查询由 EnumDataManager 完成。
 */
public class ConfigDbHelper {
    private static final ConfigDbHelper instance = new ConfigDbHelper();

    private ConfigDbHelper() {
    }

    public static ConfigDbHelper getInstance() {
        return instance;
    }

    /**
     * 指定码表库文件，须在查询前调用。
     */
    public static void init(String dbPath) {
        EnumDataManager.init(null, dbPath);
    }

    public static void open(String dbPath) {
        init(dbPath);
    }

    public EnumDomain getEnumDomainByCodeAndDicno(long dicno, String code) {
        return EnumDataManager.getInstance().getEnumDomainByCodeAndDicno((int) dicno, code);
    }

    public EnumDomain getEnumDomainByFid(long fid) {
        return EnumDataManager.getInstance().getEnumDomainByFid((int) fid);
    }

    public List<EnumDomain> getEnumDomains(int dicno, int level) {
        return EnumDataManager.getInstance().getEnumDomains(dicno, level);
    }
}
