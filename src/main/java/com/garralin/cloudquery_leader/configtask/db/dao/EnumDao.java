package com.garralin.cloudquery_leader.configtask.db.dao;

import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;

import java.util.List;

/**
 * Read access to enumeration domains. Every lookup except getEnumDomainByFid and getDicnoByKey is
 * scoped to one dicno. Within a dicno the entries form a tree, reached by parentCode, by level (up
 * to getEnumMaxLevel), or as a whole through getEnumDomainTrees.
 */
public interface EnumDao {
    /**
     * 根据dicno获取顶级的枚举
     *
     * @param dicno
     * @return
     */
    List<EnumDomain> getRootEnumDomains(int dicno);

    /**
     * 根据父节点获取子节点
     *
     * @param dicno
     * @param parentCode
     * @return
     */
    List<EnumDomain> getEnumDomains(int dicno, String parentCode);

    /**
     * 根据dicno获取其所有枚举
     *
     * @param dicno
     * @return
     */
    List<EnumDomain> getEnumDomains(int dicno);

    /**
     * 根据dicno获取枚举树
     *
     * @param dicno
     * @return
     */
    List<EnumDomain> getEnumDomainTrees(int dicno);

    /**
     * 获取dicno最大级数
     *
     * @param dicno
     * @return
     */
    int getEnumMaxLevel(int dicno);

    /**
     * 获取对应dicno和level的枚举
     *
     * @param dicno
     * @param level
     * @return
     */
    List<EnumDomain> getEnumDomains(int dicno, int level);

    /**
     * 根据dicno和key（like code||name||pinyin）獲取枚舉
     *
     * @param key
     * @param dicno
     * @return
     */
    List<EnumDomain> getEnumDomainsByKey(String key, int dicno);

    /**
     * 根据fid获取枚举
     *
     * @param fid
     * @return
     */
    EnumDomain getEnumDomainByFid(int fid);

    /**
     * 根据code和dicno获取枚举
     *
     * @param dicno
     * @param code
     * @return
     */
    EnumDomain getEnumDomainByCodeAndDicno(int dicno, String code);

    /**
     * 根据枚举的key获取对应的dicno
     *
     * @param key
     * @return
     */
    int getDicnoByKey(String key);
}
