/*
 * Turns role ids into an int level, either from one exact id or from a string that may hold
 * several ids. The level constants are distinct powers of two.
 */
package com.garralin.cloudquery_leader.dailytask.bean;

/**
 * 调查执法图斑级别定义
 */
public class DczfLevelDef {

    public static final int LEVEL_COUNTY = 1;
    public static final int LEVEL_CITY = 2;
    public static final int LEVEL_PROVINCE = 4;
    public static final int LEVEL_DCJ = 8;
    public static final int LEVEL_NATION = 16;

    /**
     * Matches the id exactly. A null or unknown id gives 0, which is none of the level constants.
     */
    public static int getFromRoleId(String roleId) {
        if (roleId == null) {
            return 0;
        }
        switch (roleId) {
            case "10012":
                return 16;
            case "10003":
                return 4;
            case "10018":
                return 2;
            case "10019":
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Tests substrings in a fixed priority order, so "10019,10012" returns 16. The first id tested
     * wins, not the first one in the text.
     */
    public static int getFromRoleIds(String roleIds) {
        if (roleIds == null) {
            return 0;
        }
        if (roleIds.contains("10012")) {
            return 16;
        } else if (roleIds.contains("10003")) {
            return 4;
        } else if (roleIds.contains("10018")) {
            return 2;
        } else if (roleIds.contains("10019")) {
            return 1;
        }

        return 0;
    }
}
