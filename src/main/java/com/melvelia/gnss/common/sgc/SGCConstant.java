/*
 * Groups int and String constants. Among the check statuses, NOT_MONITOR is the only negative one,
 * and MATCHED equals 0, the value of an int field that was never set.
 */
package com.melvelia.gnss.common.sgc;

/**
 * 双服务中心比较用到的常量：校验状态、改正数类型和网格vtec相关值
 */
public class SGCConstant {

    /**
     * 网格vtec某个指示位是大气区域，中国区域
     */
    public static final int VTEC_INDICATOR_CHINA = 1;
    /**
     * 网格vtec某个指示位是大气区域，全球
     */
    public static final int VTEC_INDICATOR_GLOBAL = 0;
    /**
     * 网格vtec的网格数量
     */
    public static final int VTEC_GRID_NUM = 432;


    /**
     * Plain String names for the correction types; CheckMetric and ExcludeMetric store a
     * correction type as a String with no check against these names.
     */
    public static final String PHASE_BIAS_CORRECTION_TYPE = "PHASE_BIAS";
    public static final String CODE_BIAS_CORRECTION_TYPE = "CODE_BIAS";
    public static final String VTEC_CORRECTION_TYPE = "VTEC";
    public static final String ORBCLK_CORRECTION_TYPE = "ORBCLK";
    public static final String STEC_CORRECTION_TYPE = "STEC";
    public static final String ZTD_CORRECTION_TYPE = "ZTD";

    /**
     * 校验状态：匹配
     */
    public final static int MATCHED = 0;

    /**
     * 校验状态：未匹配
     */
    public final static int UN_MATCHED = 1;

    /**
     * 校验状态：仅源中心有
     */
    public final static int SRC_ONLY = 2;

    /**
     * 校验状态：仅比较中心有
     */
    public final static int CMP_ONLY = 3;

    /**
     * 校验状态：未监控
     */
    public final static int NOT_MONITOR = -1;

    /**
     * The private constructor keeps the class from being instantiated, so the constants are read
     * through the class name.
     */
    private SGCConstant() {
    }
}
