/*
 * Defines the review stages as int constants from 0 to 5 and maps each one to a display label.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

//任务审核阶段
public class ReviewStage {
    public static final int WSH = 0; //未审核
    public static final int SH_CITY = 1; //市级审核
    public static final int SH_PROVINCE = 2; //省级审核
    public static final int SH_FINISH = 3; //审核结束
    public static final int IMPORTED = 4; //审核通过且已导出
    public static final int SHBTG = 5; //审核不通过

    /**
     * Returns a fixed label for each of the six constants. Any other int, such as -1 or 6, matches
     * no case and falls through to return null, so callers must check for null.
     */
    public static String getReviewStageStr(int stage) {
        switch (stage) {
            case WSH:
                return "\u672a\u5ba1\u6838";
            case SH_CITY:
                return "\u5e02\u7ea7\u5ba1\u6838";
            case SH_PROVINCE:
                return "\u7701\u7ea7\u5ba1\u6838";
            case SH_FINISH:
                return "\u5ba1\u6838\u7ed3\u675f";
            case IMPORTED:
                return "\u5ba1\u6838\u901a\u8fc7\u4e14\u5df2\u5bfc\u51fa";
            case SHBTG:
                return "\u5ba1\u6838\u4e0d\u901a\u8fc7";
        }
        return null;
    }
}
