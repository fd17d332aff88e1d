/*
 * Turns RTCM MSM lock-time indicators into lock durations in milliseconds and back, using two
 * lookup tables that the static block fills once. The normal table holds indicators 0 to 15 and
 * the extended table holds 0 to 704. Each of the two shared instances binds one of these tables
 * when it is constructed. convertToLockTime reads the bound table, while converToNormalIndicator
 * always searches the normal table, whichever instance it is called on.
 */
package com.melvelia.gnss.common.rinex.builder.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * 锁定时长标识转换辅助类
 *
 */
public class LockTimeHelper {
    // indicator : 锁定时长(毫秒)
    private static Map<Integer, Integer> MSM_LOCKTIME_INDICATOR = new HashMap<>();
    /**
     * Extended table with 705 piecewise-linear entries, filled in the static block below.
     */
    private static Map<Integer, Integer> MSM_LOCKTIME_INDICATOR_EXTEND = new HashMap<>();

    static {
        // Indicator 0 means no lock time, and each later normal indicator doubles the previous
        // one.
        MSM_LOCKTIME_INDICATOR.put(0, 0);

        for (int i=1; i<16; i++) {
            // Indicator i maps to 32·2^(i-1) ms: 1 → 32, 2 → 64, and so on up to 15 → 524288.
            int v = (int) (32 * Math.pow(2, i - 1));
            MSM_LOCKTIME_INDICATOR.put(i, v);
        }

        // Each band of 32 indicators above 63 doubles the step of the band before it, and the
        // offsets keep the bands continuous: 95 → 126, then 96 → 128 with step 4.
        for (int i=0; i<705; i++) {
            int v = 0;
            if (i < 64) {
                // Indicators 0 to 63 map one to one.
                v = i;
            } else if (i < 96) {
                v = i * 2 - 64;
            } else if (i < 128) {
                v = i * 4 - 256;
            } else if (i < 160) {
                v = i * 8 - 768;
            } else if (i < 192) {
                v = i * 16 - 2048;
            } else if (i < 224) {
                v = i * 32 - 5120;
            } else if (i < 256) {
                v = i * 64 - 12288;
            } else if (i < 288) {
                v = i * 128 - 28672;
            } else if (i < 320) {
                v = i * 256 - 65536;
            } else if (i < 352) {
                v = i * 512 - 147456;
            } else if (i < 384) {
                v = i * 1024 - 327680;
            } else if (i < 416) {
                v = i * 2048 - 720896;
            } else if (i < 448) {
                v = i * 4096 - 1572864;
            } else if (i < 480) {
                v = i * 8192 - 3407872;
            } else if (i < 512) {
                v = i * 16384 - 7340032;
            } else if (i < 544) {
                v = i * 32768 - 15728640;
            } else if (i < 576) {
                v = i * 65536 - 33554432;
            } else if (i < 608) {
                v = i * 131072 - 71303168;
            } else if (i < 640) {
                v = i * 262144 - 150994944;
            } else if (i < 672) {
                v = i * 524288 - 318767104;
            } else if (i < 704) {
                v = i * 1048576 - 671088640;
            } else if (i == 704) {
                v = i * 2097152 - 1409286144;
            }

            MSM_LOCKTIME_INDICATOR_EXTEND.put(i, v);
        }
    }

    /**
     * 常规锁定时长(0~524288)标识转换
     */
    public static final LockTimeHelper NORMAL_LOCKTIME_HELPER = new LockTimeHelper(false);

    /**
     * 扩展锁定时长(0~67108864)标识转换
     */
    public static final LockTimeHelper EXTEND_LOCAKTIME_HELPER = new LockTimeHelper(true);

    private Map<Integer, Integer> indicatorMap;
    private boolean withExtendRangeResolution;

    /**
     * Package-private, so code outside the package uses the two shared instances.
     */
    LockTimeHelper(boolean withExtendRangeResolution) {
        this.indicatorMap = withExtendRangeResolution ? MSM_LOCKTIME_INDICATOR_EXTEND : MSM_LOCKTIME_INDICATOR;
        this.withExtendRangeResolution = withExtendRangeResolution;
    }

    /**
     * 转换到常规标识
     * @param t 毫秒数
     * @return 常规标识
     */
    public int converToNormalIndicator(int t) {
        // The scan finds the first entry not below t and steps back one index. For t = 100 it
        // stops at index 3 (128 ms) and returns 2 (64 ms).
        Integer i = null;
        for (int j=0; j<16; j++) {
            if (MSM_LOCKTIME_INDICATOR.get(j) >= t) {
                i = j - 1;
                break;
            }
        }

        // When no entry reaches t (t above 524288), the top indicator 15 is returned. A t of 0 or
        // less stops at index 0, and the resulting −1 is raised to 0.
        if (i == null) {
            i = 15;
        } else if (i == -1) {
            i = 0;
        }
        return i;
    }

    /**
     * 根据指示器获取锁定时长，单位：毫秒
     * @param indicator 锁定时长指示器
     * @return 锁定时长(毫秒)
     */
    public int convertToLockTime(int indicator) {
        // An indicator missing from the table, whether negative or past the last key, yields the
        // table's maximum: 524288 ms for normal and 67108864 ms for extended. Exactly one fallback
        // branch applies, so v is never null at return.
        Integer v = indicatorMap.get(indicator);
        if (v == null && !withExtendRangeResolution) {
            v = 524288;
        } else if (v == null && withExtendRangeResolution) {
            v = 67108864;
        }
        return v;
    }
}
