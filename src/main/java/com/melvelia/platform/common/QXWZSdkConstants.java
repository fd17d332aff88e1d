/*
 * Collects fixed names for the SDK's directories and logcat tags, and groups of double multipliers
 * under GPS, BDS, GAL and GLO prefixes. Every member is a public static final compile-time
 * constant with no behaviour. Because of that, javac copies each value into the classes that read
 * it, and an edited value only reaches callers that are recompiled.
 */
package com.melvelia.platform.common;

public class QXWZSdkConstants {
    /**
     * DEFAULT_DIR is an absolute path while the names below are relative. QXWZ_APP_LOG_DIR spells
     * out the QXWZ_CONFIG_DIR text itself instead of building on that constant, so renaming the
     * config directory means editing both strings.
     */
    public static final String DEFAULT_DIR = "/sdcard/Download";
    /** sdk 配置目录名 */
    public static final String QXWZ_CONFIG_DIR = "qx_config";
    /** qxwz sdk 在 logcat 输出的日志前缀 */
    public static final String QXWZ_LOG_TAG = "QXWZSDK";
    /** qxwz sdk 在 logcat 输出的 processor 日志前缀 */
    public static final String QXWZ_LOG_PROCESSOR_TAG = "QXWZPROCESSOR";
    /** qxwz sdk 输出的应用日志目录 */
    public static final String QXWZ_APP_LOG_DIR = "qx_config/app_log";

    /**
     * Apart from a few decimal literals and whole multipliers, factors are written as 1.0 / (1L <<
     * n), which a double holds exactly; for example 1.0 / (1L << 5) is 1 / 32 = 0.03125.
     */
    public static final double GPS_SQRT_A_SCALE     = 1.9073486328125e-6;
    /**
     * The left operand must stay the long 1L. An int 1 shifted by 31 is negative, and int shift
     * counts are masked to five bits, so 1 << 33 would yield 2.
     */
    public static final double GPS_TGD_SCALE        = 1.0 / (1L << 31);
    /**
     * TOC, TOE and URA are the multipliers above one in this group; with TOC a raw 100 becomes
     * 1600.0.
     */
    public static final double GPS_TOC_SCALE        = 16.0;
    public static final double GPS_TOE_SCALE        = 16.0;
    public static final double GPS_URA_SCALE        = 2.0;
    public static final double GPS_AF0_SCALE        = 1.0 / (1L << 31);
    public static final double GPS_AF1_SCALE        = 1.0 / (1L << 43);
    /**
     * Long shift counts are masked to six bits, so the shift form holds only for counts up to 62;
     * 55 is the largest used in this class.
     */
    public static final double GPS_AF2_SCALE        = 1.0 / (1L << 55);
    public static final double GPS_ECC_SCALE        = 1.0 / (1L << 33);
    public static final double GPS_DELTA_N_SCALE    = 1.0 / (1L << 43);
    public static final double GPS_M0_SCALE         = 1.0 / (1L << 31);
    public static final double GPS_CRC_SCALE        = 1.0 / (1L << 5);
    public static final double GPS_CRS_SCALE        = 1.0 / (1L << 5);
    public static final double GPS_CUC_SCALE        = 1.0 / (1L << 29);
    public static final double GPS_CUS_SCALE        = 1.0 / (1L << 29);
    public static final double GPS_CIC_SCALE        = 1.0 / (1L << 29);
    public static final double GPS_CIS_SCALE        = 1.0 / (1L << 29);
    public static final double GPS_OMEGADOT_SCALE   = 1.0 / (1L << 43);
    public static final double GPS_OMEGA0_SCALE     = 1.0 / (1L << 31);
    public static final double GPS_I0_SCALE         = 1.0 / (1L << 31);
    public static final double GPS_OMEGA_SCALE      = 1.0 / (1L << 31);
    public static final double GPS_IDOT_SCALE       = 1.0 / (1L << 43);

    /**
     * Names mirror the GPS group but many factors differ, such as TOC and TOE at 8.0 instead of
     * 16.0 and CRC at 1/(1L << 6) instead of 1/(1L << 5). Constants from one group therefore
     * cannot stand in for the other.
     */
    public static final double BDS_SQRT_A_SCALE     = 1.9073486328125e-6;
    public static final double BDS_TGD_SCALE        = 1e-1;
    public static final double BDS_TOC_SCALE        = 8.0;
    public static final double BDS_TOE_SCALE        = 8.0;
    public static final double BDS_AF0_SCALE        = 1.0 / (1L << 33);
    public static final double BDS_AF1_SCALE        = 1.0 / (1L << 50);
    public static final double BDS_AF2_SCALE        = 1.3552527156068805e-20;
    public static final double BDS_ECC_SCALE        = 1.0 / (1L << 33);
    public static final double BDS_DELTA_N_SCALE    = 1.0 / (1L << 43);
    public static final double BDS_M0_SCALE         = 1.0 / (1L << 31);
    public static final double BDS_CRC_SCALE        = 1.0 / (1L << 6);
    public static final double BDS_CRS_SCALE        = 1.0 / (1L << 6);
    public static final double BDS_CUC_SCALE        = 1.0 / (1L << 31);
    public static final double BDS_CUS_SCALE        = 1.0 / (1L << 31);
    public static final double BDS_CIC_SCALE        = 1.0 / (1L << 31);
    public static final double BDS_CIS_SCALE        = 1.0 / (1L << 31);
    public static final double BDS_OMEGADOT_SCALE   = 1.0 / (1L << 43);
    public static final double BDS_OMEGA0_SCALE     = 1.0 / (1L << 31);
    public static final double BDS_I0_SCALE         = 1.0 / (1L << 31);
    public static final double BDS_OMEGA_SCALE      = 1.0 / (1L << 31);
    public static final double BDS_IDOT_SCALE       = 1.0 / (1L << 43);

    /**
     * This group uses E rather than ECC and BGD rather than TGD, with BGD as the decimal 1e-9 and
     * TOC and TOE at 60.0. Code looking constants up by the GPS names will not find them here.
     */
    public static final double GAL_SQRT_A_SCALE     = 1.0 / (1L << 32);
    public static final double GAL_BGD_SCALE        = 1e-9;
    public static final double GAL_TOC_SCALE        = 60.0;
    public static final double GAL_TOE_SCALE        = 60.0;
    public static final double GAL_AF0_SCALE        = 1.0 / (1L << 32);
    public static final double GAL_AF1_SCALE        = 1.0 / (1L << 33);
    public static final double GAL_AF2_SCALE        = 1.0 / (1L << 28);
    public static final double GAL_E_SCALE          = 1.0 / (1L << 32);
    public static final double GAL_DELTA_N_SCALE    = 1.0 / (1L << 30);
    public static final double GAL_M0_SCALE         = 1.0 / (1L << 32);
    public static final double GAL_CRC_SCALE        = 1.0 / (1L << 5);
    public static final double GAL_CRS_SCALE        = 1.0 / (1L << 5);
    public static final double GAL_CUC_SCALE        = 1.0 / (1L << 32);
    public static final double GAL_CUS_SCALE        = 1.0 / (1L << 32);
    public static final double GAL_CIC_SCALE        = 1.0 / (1L << 32);
    public static final double GAL_CIS_SCALE        = 1.0 / (1L << 32);
    public static final double GAL_OMEGADOT_SCALE   = 1.0 / (1L << 32);
    public static final double GAL_OMEGA0_SCALE     = 1.0 / (1L << 32);
    public static final double GAL_I0_SCALE         = 1.0 / (1L << 32);
    public static final double GAL_OMEGA_SCALE      = 1.0 / (1L << 32);
    public static final double GAL_IDOT_SCALE       = 1.0 / (1L << 32);


    /**
     * X, Y and Z share a factor of 1/(1L << 11), VX, VY and VZ share 1/(1L << 20), and LSX to LSZ
     * share 1/(1L << 30).
     */
    public static final double GLO_TAU_N_SCALE      = 1.0 / (1L << 30);
    public static final double GLO_GAMMA_SCALE      = 1.0 / (1L << 40);
    public static final double GLO_TAU_GPS_SCALE    = 1.0 / (1L << 30);
    public static final double GLO_TAU_C_SCALE      = 1.0 / (1L << 31);
    public static final double GLO_DELTA_TAU_SCALE  = 1.0 / (1L << 30);
    public static final double GLO_X_SCALE          = 1.0 / (1L << 11);
    public static final double GLO_Y_SCALE          = 1.0 / (1L << 11);
    public static final double GLO_Z_SCALE          = 1.0 / (1L << 11);
    public static final double GLO_VX_SCALE         = 1.0 / (1L << 20);
    public static final double GLO_VY_SCALE         = 1.0 / (1L << 20);
    public static final double GLO_VZ_SCALE         = 1.0 / (1L << 20);
    public static final double GLO_LSX_SCALE        = 1.0 / (1L << 30);
    public static final double GLO_LSY_SCALE        = 1.0 / (1L << 30);
    public static final double GLO_LSZ_SCALE        = 1.0 / (1L << 30);
}
