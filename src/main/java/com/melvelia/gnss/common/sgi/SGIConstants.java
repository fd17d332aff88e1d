package com.melvelia.gnss.common.sgi;

/**
 * SGI 常量类
 */
public class SGIConstants {

    /**
     * SGI 计算业务 dataPoint
     */
    public static final String SGI_PRE_DATAPOINT = "SGI_PRE";

    /**
     * K2 ntrip sgi post dataPoint
     */
    public static final String SGI_POST_K2_NTRIP_DATAPOINT = "SGI_POST_K2_NTRIP";
    
    /**
     * K2 l-band sgi post dataPoint
     */
    public static final String SGI_POST_K2_LBAND_DATAPOINT = "SGI_POST_LBAND";

    /**
     * ntrip sgi post dataPoint
     */
    public static final String SGI_POST_BOSCH_NTRIP_DATAPOINT = "SGI_POST_BOSCH_NTRIP";

    /**
     * SGI 计算结果类型
     */
    public static final String SGI_DATA_TYPE = "SGIRAW";

    /**
     * SGI 预处理子阶段
     */
    public static final String STEC_SGI_SUB_TYPE = "STEC_ITG";

    /**
     * SGI 预处理子阶段
     */
    public static final String UPD_SGI_SUB_TYPE = "UPD_ITG";

    /**
     * SGI 预处理子阶段
     */
    public static final String VTEC_SGI_SUB_TYPE = "VTEC_ITG";

    /**
     * sgi 普通用户子阶段
     */
    public static final String OBS_SGI_SUB_TYPE = "OBS_ITG";

    /**
     * sgi 导航用户子阶段
     */
    public static final String ORBCLK_SGI_SUB_TYPE = "ORBCLK_ITG";

    /**
     * 区域电离层 STECBT sgi 子类型
     */
    public static final String STECBT_SGI_SUB_TYPE = "STECBT_ITG";

    /**
     * 和田区域电离层  STEC sgi 子类型
     */
    public static final String CELL_SGI_SUB_TYPE = "CELL_ITG";

    /**
     * 和田区域电离层 STD sgi 子类型
     */
    public static final String STD_SGI_SUB_TYPE = "STD_ITG";

    /**
     * 和田区域电离层 ZTD sgi 子类型
     */
    public static final String ZTD_SGI_SUB_TYPE = "ZTD_ITG";

    /**
     * SGI PRE 阶段
     */
    public static final String SGI_STAGE_PRE = "PRE";

    /**
     * 和田 VTEC 格网数量
     */
    public static final int VTEC_GRID_NUM = 432;

    /**
     * SGI POST 阶段
     */
    public static final String SGI_STAGE_POST = "POST";

    /**
     * sgi 高精度算法使用
     */
    public static final int SGI_USE = 0;

    /**
     * sgi 高精度算法不使用
     */
    public static final int SGI_NOT_USE = 1;

    /**
     * sgi 高精度算法保留
     */
    public static final int SGI_RESERVED = 2;

    /**
     * Y-Y
     */
    public static final int SGI_PRE_Y_POST_Y = 0;

    /**
     * Y-N
     */
    public static final int SGI_PRE_Y_POST_N = 3;

    /**
     * Y-not_monitor
     */
    public static final int SGI_PRE_Y_POST_NOT_MONITOR = 1;

    /**
     * N-not_monitor
     */
    public static final int SGI_PRE_N_POST_NOT_MONITOR = 6;

    /**
     * not_monitor-y
     */
    public static final int SGI_PRE_NOT_MONITOR_POST_Y = 4;

    /**
     * not_monitor-n
     */
    public static final int SGI_PRE_NOT_MONITOR_POST_N = 7;

    /**
     * not_monitor-not_monitor
     */
    public static final int SGI_PRE_NOT_MONITOR_POST_NOT_MONITOR = 5;

    /**
     * sgi post 阶段未监测
     */
    public static final int SGI_NOT_MONITORED = 2;

}
