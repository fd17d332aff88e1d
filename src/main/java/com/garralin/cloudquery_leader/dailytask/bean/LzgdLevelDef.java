/*
 * Derives a level from the same four role ids as the survey-enforcement level lookup, but numbers
 * them in reverse: 1 is LEVEL_NATION and 4 is LEVEL_COUNTY.
 */
package com.garralin.cloudquery_leader.dailytask.bean;

/**
 * 图斑级别定义
 */
public class LzgdLevelDef {

    public static final int LEVEL_NATION = 1;
    public static final int LEVEL_PROVINCE = 2;
    public static final int LEVEL_CITY = 3;
    public static final int LEVEL_COUNTY = 4;

    /**
     * A null or unknown id returns 0, which is outside the 1 to 4 range of the constants.
     */
    public static int getFromRoleId(String roleId) {
        if (roleId == null) {
            return 0;
        }
        switch (roleId) {
            case "10012":
                return 1;
            case "10003":
                return 2;
            case "10018":
                return 3;
            case "10019":
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Substring tests run from LEVEL_NATION down. For example, a list holding both "10003" and
     * "10019" returns 2.
     */
    public static int getFromRoleIds(String roleIds) {
        if (roleIds == null) {
            return 0;
        }
        if (roleIds.contains("10012")) {
            return  1;
        } else if (roleIds.contains("10003")) {
            return  2;
        } else if (roleIds.contains("10018")) {
            return  3;
        } else if (roleIds.contains("10019")) {
            return  4;
        }

        return 0;
    }
}
