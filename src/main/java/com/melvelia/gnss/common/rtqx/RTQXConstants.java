package com.melvelia.gnss.common.rtqx;

/**
 * Compile-time constants are inlined into callers, so changing one needs callers recompiled.
 */
public class RTQXConstants {
    // Sat/Grid num
    public static final int GRID_SYS_SAT_NUM = 4;
    // sgi pre
    public static final int SGI_STAGE_PRE = 0;
    // sgi post
    public static final int SGI_STAGE_POST = 1;
    // sgi region num
    public static final int VTEC_SGI_REGION_NUM = 432;
}
