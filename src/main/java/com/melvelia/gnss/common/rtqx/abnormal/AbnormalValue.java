/*
 * Collects fixed integer and floating-point sentinel values that mark a field of an RTQX
 * correction message as abnormal; AbnormalInstance copies several of them into its shared template
 * objects.
 */
package com.melvelia.gnss.common.rtqx.abnormal;

/**
 * 类AbnormalValue。异常体
 *
 */
public class AbnormalValue {

    //RTQX异常信息
    public static final Double GRID_ALG_ABNORMAL_VALUE = 9999.999;
    public static final int CLOCK_JUMP_URA_INDEX = 63;

    //RTQX异常信息
    public static final int GNSS_IODE_DF101 = 255;
    /**
     * Used by the system id 8 orbit template in AbnormalInstance in place of GNSS_IODE_DF101.
     */
    public static final int GNSS_IODE_DF101_GAL = 1023;
    public static final int DELTA_RADIAL_DF102 = -16384;
    public static final int DELTA_ALONG_TRACK_DF103 = -4096;
    public static final int DELTA_CROSS_TRACK_DF104 = -4096;
    public static final int SSR_DELTA_CLOCK_C0_DF105 = -32768;
    public static final int SSR_CODE_BIAS_SV1__DF106 = -1024;
    public static final int SSR_URA_DF107 = 63;
    public static final int PHASE_BIAS_DF108 = -2048;
    public static final int PHASE_DISCONTINUITY_INDICATOR_DF109 = 3;
    public static final int IONOSPHERE_HEIGHT__DF110 = 255;
    public static final int SPHERIC_HARMONIC_NUMBERS_DF111 = 15;
    public static final int SPHERIC_HARMONIC_ORDERS_DF112 = 15;
    public static final int SPHERIC_HARMONIC_COEFFICIENT_OF_COS_DF113 = 2048;
    /**
     * AbnormalInstance sets the STEC quality indicator to SSR_QI_NA, not to this value.
     */
    public static final int STEC_QUALITY_INDICATOR__SV_1___DF115 = 31;
    public static final int POLYNOMIAL_COEFFICIENTS_C00__SV_1___DF116 = -4096;
    public static final int POLYNOMIAL_COEFFICIENTS_C01__SV_1___DF117 = -2048;
    public static final int POLYNOMIAL_COEFFICIENTS_C10__SV_1__DF118 = -2048;
    public static final int POLYNOMIAL_COEFFICIENTS_C11__SV_1___DF119 = -2048;
    public static final int STEC_RESIDUAL_CORRECTION__GRID_1___SV_1___DF126 = -64;
    public static final int SGI_DF181 = 2;
    public static final int SSR_CODE_BIAS_QI_DF171 = 63;
    /**
     * Zero quality indicator that AbnormalInstance writes into each of its code bias, phase bias
     * and STEC templates.
     */
    public static final int SSR_QI_NA = 0;
    public static final int POLYNOMIAL_COEFFICIENTS_C01__14_BIT = -8192;
    public static final int POLYNOMIAL_COEFFICIENTS_C10__14_BIT = -8192;
    public static final int POLYNOMIAL_COEFFICIENTS_C11__14_BIT = -8192;
    /**
     * These last constants are boxed Integer objects rather than int. The VTEC spherical cos and
     * sin sentinels reuse the 16-bit value, and the hydrostatic delay reuses the 8-bit one, so
     * changing either base value also changes its aliases.
     */
    public static final Integer GRID_STEC_RESIDUAL_CORRECTION_8BIT = -128;
    public static final Integer GRID_STEC_RESIDUAL_CORRECTION_16BIT = -32768;
    public static final Integer RTQX_VTEC_SPHERIC_COS = GRID_STEC_RESIDUAL_CORRECTION_16BIT;
    public static final Integer RTQX_VTEC_SPHERIC_SIN = GRID_STEC_RESIDUAL_CORRECTION_16BIT;
    public static final Integer RTQX_TROP_HYDRO_STATIC_VERTICAL_DELAY = GRID_STEC_RESIDUAL_CORRECTION_8BIT;
    public static final Integer RTQX_TROP_WET_VERTICAL_DELAY = -256;

}
