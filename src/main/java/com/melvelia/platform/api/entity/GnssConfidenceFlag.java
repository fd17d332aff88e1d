package com.melvelia.platform.api.entity;

/**
 * 信心指数
 * 2) Confidence definition
 * 注意: 1) “Confidence=0” 代表无效的定位数据; 2) 当信心指数为0时, CEP值可能不可靠,系统集成 者可以直接忽略掉;
 * 3) “Confidence =1” ，对应定位mode包括: SPP, SBAS 等
 * 4) “Confidence =2” 对应定位 mode包括: RTD
 * 5) “Confidence =4” 对应定位 mode包括: RTK 固定解
 * 6) “Confidence =5” 对应定位 mode包括: RTK 浮点解
 * 7) “Confidence =6” 对应定位 mode包发:航迹解
 */
public enum GnssConfidenceFlag {
    /**
     * 无效的定位数据
     */
    POS_CONFIDENCE_FLAG_INVALID(0),

    /**
     * 非差分解 m级
     */
    POS_CONFIDENCE_FLAG_GNSSONLY(1),

    /**
     * 差分解
     */
    POS_CONFIDENCE_FLAG_DGNSS(2),

    /**
     * RTK
     */
    POS_CONFIDENCE_FLAG_RTK_FIX(4),

    /**
     * RTK
     */
    POS_CONFIDENCE_FLAG_RTK_FLOAT(5),

    /**
     * Dead Reckoning，航迹解
     */
    POS_CONFIDENCE_FLAG_DR(6),

    /**
     * 融合fix +INS 挂载
     */
    POS_CONFIDENCE_FLAG_GNSS_FUSION(61),
    /**
     * rtk fix + INS 挂载
     */
    POS_CONFIDENCE_FLAG_RTK_FIX_FUSION(64),

    /**
     * rtk float + INS 挂载
     */
    POS_CONFIDENCE_FLAG_RTK_FLOAT_FUSION(65);

    /**
     * Values skip 3 and jump to 61, 64 and 65 for fused solutions. They are not ordinals and
     * cannot be used as array indexes.
     */
    private final int confidenceFlag;

    GnssConfidenceFlag(int confidenceFlag) {
        this.confidenceFlag = confidenceFlag;
    }

    /**
     * Exact match on the flag. Returns null for an unlisted value such as 3, so callers must check
     * before use.
     */
    public static GnssConfidenceFlag getGnssConfidenceFlagByGnssConfidenceFlag(int confidenceFlag) {
        for (GnssConfidenceFlag gnssSolutionQuality : GnssConfidenceFlag.values()) {
            if (gnssSolutionQuality.confidenceFlag == confidenceFlag) {
                return gnssSolutionQuality;
            }
        }
        return null;
    }

    public int getConfidenceFlag() {
        return confidenceFlag;
    }

}
