/*
 * Translates the four problem-type labels to the string codes "1" to "4" and back. Each direction
 * returns null for null or unmatched input, so only the four exact pairs survive a round trip.
 */
package com.garralin.cloudquery_leader.dailytask.bean;

/**
 * 调查执法问题类型定义
 */
public class DczfWtlxDef {
    public static final String ONE_VALUE = "一类";
    public static final String TWO_VALUE = "二类";
    public static final String THREE_VALUE = "三类";
    public static final String FOUR_VALUE = "四类";
    public static final String ONE_CODE = "1";
    public static final String TWO_CODE = "2";
    public static final String THREE_CODE = "3";
    public static final String FOUR_CODE = "4";

    /**
     * Matching is exact. For example, 三类 gives "3", while 3类 gives null.
     */
    public static String getWtlxCode(String wtlxValue){
        if (wtlxValue == null){
            return null;
        }
        switch (wtlxValue){
            case ONE_VALUE:
                return ONE_CODE;
            case TWO_VALUE:
                return TWO_CODE;
            case THREE_VALUE:
                return THREE_CODE;
            case FOUR_VALUE:
                return FOUR_CODE;
            default:
                return null;
        }
    }

    /**
     * The int 3 must be passed as the string "3". Forms such as "03" or " 3" give null.
     */
    public static String getWtlxValue(String wtlxCode){
        if (wtlxCode == null){
            return null;
        }
        switch (wtlxCode){
            case ONE_CODE:
                return ONE_VALUE;
            case TWO_CODE:
                return TWO_VALUE;
            case THREE_CODE:
                return THREE_VALUE;
            case FOUR_CODE:
                return FOUR_VALUE;
            default:
                return null;
        }
    }


}
