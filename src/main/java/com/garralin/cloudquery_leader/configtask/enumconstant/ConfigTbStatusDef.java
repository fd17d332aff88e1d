/*
 * Integer status codes for a task spot, with static helpers that turn a code into a display label
 * and an ARGB colour. One pair of helpers covers the survey state and the other covers the
 * submission state. Codes without a case fall back to a default label and colour.
 */
package com.garralin.cloudquery_leader.configtask.enumconstant;

public class ConfigTbStatusDef {
    // 自定义图斑状态定义值
    /**
     * 未调查
     */
    public static final int STATUS_WDC = 2;
    /**
     * 已调查
     */
    public static final int STATUS_YDC = 3;
    /**
     * 已提交
     */
    public static final int STATUS_YTJ = 4;

    /**
     * 补充调查
     */
    public static final int STATUS_BCDC = 5;
    /**
     * 未完成
     */
    public static final int STATUS_WWC = 6;

    /**
     * 打回
     */
    public static final int STATUS_DH = 7;
    /**
     * 已退补
     */
    public static final int STATUS_YTB = 8;


    /**
     * Submitted (4) also counts as surveyed. Every other code, including 2, 7, 8 and values
     * outside 2 to 8, keeps the default 未调查. For example, 7 returns "未调查".
     */
    public static String getDcStateStr(int integer) {
        String dcState = "未调查";
        switch (integer) {
            case STATUS_YTJ:
            case STATUS_YDC:
                dcState = "已调查";
                break;
            case STATUS_BCDC:
                dcState = "补充调查";
                break;
            case STATUS_WWC:
                dcState = "未完成";
                break;
        }
        return dcState;
    }

    public static int getDcStateColor(int integer) {
        // Colours are ARGB ints with full alpha. STATUS_WWC (6) has a label above but no colour
        // case here, so it gets this default.
        int color = 0xFFFF5858;
        switch (integer) {
            case STATUS_YTJ:
            case STATUS_YDC:
                color = 0xFF2AA300;
                break;
            case STATUS_BCDC:
                color = 0xFF4287FF;
                break;
        }
        return color;
    }

    /**
     * Only 4 gives 已提交; any other code, including 3, gives 未提交.
     */
    public static String getTjStateStr(int integer) {
        String leaderCheckState = "未提交";
        switch (integer) {
            case STATUS_YTJ:
                leaderCheckState = "已提交";
                break;
        }
        return leaderCheckState;
    }

    public static int getTjStateColor(int integer) {
        int color = 0xFFFF5858;
        switch (integer) {
            case STATUS_YTJ:
                color = 0xFF2AA300;
                break;
        }
        return color;
    }


}
