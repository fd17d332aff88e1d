/*
 * Converts accuracy values for several correction kinds into small class numbers and turns those
 * numbers back into the value ranges they stand for. Each encoder walks a descending if-else chain
 * of half-open intervals (lower, upper]. It returns 0 for null or non-positive input and its top
 * class for anything above the highest threshold. Each decoder pair maps a class number to the
 * lower and upper edge of its interval and returns null for class 0 and for numbers outside its
 * table. The max-bound helpers return one fixed edge per quantity, and since no fields or other
 * state exist, calls are independent and need no order.
 */
package com.melvelia.gnss.common.ssr.qi;

/**
 * Every boundary lives only as a literal inside each method, and an encoder threshold often
 * reappears in one or two decoders. Changing a class edge therefore means finding every literal
 * that repeats it.
 */
public class SsrQiUtil {

    /**
     * CodeBiasQi 4bit
     * @param value 码偏差精度
     * @return qi，value 为 null 或不大于 0 时返回 0
     */
    public static Integer encodeCodeBiasQi(Double value) {
        // Classes run from 1 for (0, 0.05] up to 15, and each branch tests an exclusive lower and
        // an inclusive upper edge. For example 0.37 fails every branch until 0.35 < 0.37 <= 0.4
        // and yields 8; exactly 0.4 also lands in 8, while 0.4000001 lands in 9. qi starts at 0,
        // so zero, negative and NaN input fail every comparison and fall through to the final
        // return as 0.
        int qi = 0;

        // Null is checked first so the unboxing comparisons below never see a null Double, and the
        // early return reports class 0.
        if (value == null) {
            return qi;
        } else if (value > 1.0) {
            qi = 15;
        } else if (0.9 < value && value <= 1.0) {
            qi = 14;
        } else if (0.8 < value && value <= 0.9) {
            qi = 13;
        } else if (0.7 < value && value <= 0.8) {
            qi = 12;
        } else if (0.6 < value && value <= 0.7) {
            qi = 11;
        } else if (0.5 < value && value <= 0.6) {
            qi = 10;
        } else if (0.4 < value && value <= 0.5) {
            qi = 9;
        } else if (0.35 < value && value <= 0.4) {
            qi = 8;
        } else if (0.3 < value && value <= 0.35) {
            qi = 7;
        } else if (0.25 < value && value <= 0.3) {
            qi = 6;
        } else if (0.2 < value && value <= 0.25) {
            qi = 5;
        } else if (0.15 < value && value <= 0.2) {
            qi = 4;
        } else if (0.1 < value && value <= 0.15) {
            qi = 3;
        } else if (0.05 < value && value <= 0.1) {
            qi = 2;
        } else if (0.0 < value && value <= 0.05) {
            qi = 1;
        }

        // The int is boxed to Integer on return, and this method never returns null, unlike the
        // decoders, which return null for class 0.
        return qi;
    }

    /**
     * PhaseBiasQi 4bit
     * @param value 相位偏差精度
     * @return qi，value 为 null 或不大于 0 时返回 0
     */
    public static Integer encodePhaseBiasQi(Double value) {
        // Uses the same descending-interval scheme as encodeCodeBiasQi, with steps of 0.02 from
        // 0.08 up to 0.2 and steps of 0.01 below 0.08. For example 0.065 satisfies 0.06 < 0.065 <=
        // 0.07 and gives 7, and exactly 0.01 gives 1.
        int qi = 0;

        if (value == null) {
            return qi;
        } else if (0.2 < value) {
            qi = 15;
        } else if (0.18 < value && value <= 0.2) {
            qi = 14;
        } else if (0.16 < value && value <= 0.18) {
            qi = 13;
        } else if (0.14 < value && value <= 0.16) {
            qi = 12;
        } else if (0.12 < value && value <= 0.14) {
            qi = 11;
        } else if (0.1 < value && value <= 0.12) {
            qi = 10;
        } else if (0.08 < value && value <= 0.1) {
            qi = 9;
        } else if (0.07 < value && value <= 0.08) {
            qi = 8;
        } else if (0.06 < value && value <= 0.07) {
            qi = 7;
        } else if (0.05 < value && value <= 0.06) {
            qi = 6;
        } else if (0.04 < value && value <= 0.05) {
            qi = 5;
        } else if (0.03 < value && value <= 0.04) {
            qi = 4;
        } else if (0.02 < value && value <= 0.03) {
            qi = 3;
        } else if (0.01 < value && value <= 0.02) {
            qi = 2;
        } else if (0.0 < value && value <= 0.01) {
            // Only strictly positive values up to 0.01 reach class 1, so 0.0 itself, negatives and
            // NaN keep the initial 0.
            qi = 1;
        }

        return qi;
    }

    @Deprecated
    public static Integer encodeStecQi(Double value) {
        // For example 0.3 falls in 0.25 < 0.3 <= 0.3125 and gives 5, and 2.0 falls in 1.875 < 2.0
        // <= 2.5 and gives 13.
        int qi = 0;

        if (value == null) {
            return qi;
        } else if (3.125 < value) {
            qi = 15;
        } else if (2.5 < value && value <= 3.125) {
            qi = 14;
        } else if (1.875 < value && value <= 2.5) {
            qi = 13;
        } else if (1.4375 < value && value <= 1.875) {
            qi = 12;
        } else if (1.0 < value && value <= 1.4375) {
            qi = 11;
        } else if (0.6875 < value && value <= 1.0) {
            qi = 10;
        } else if (0.5 < value && value <= 0.6875) {
            qi = 9;
        } else if (0.4375 < value && value <= 0.5) {
            qi = 8;
        } else if (0.375 < value && value <= 0.4375) {
            qi = 7;
        } else if (0.3125 < value && value <= 0.375) {
            qi = 6;
        } else if (0.25 < value && value <= 0.3125) {
            qi = 5;
        } else if (0.1875 < value && value <= 0.25) {
            qi = 4;
        } else if (0.125 < value && value <= 0.1875) {
            qi = 3;
        } else if (0.0625 < value && value <= 0.125) {
            qi = 2;
        } else if (0.0 < value && value <= 0.0625) {
            qi = 1;
        }

        return qi;
    }

    /**
     * Classes 1 to 11 are each 0.01 wide, from 0 to 0.11, followed by wider classes of 0.1, 0.09
     * and 0.09. For example 0.25 fails every branch until 0.21 < 0.25 <= 0.3 and yields 13, and
     * 0.105 yields 11.
     */
    public static Integer encodeTropQi(Double value) {
        int qi = 0;

        // Null yields class 0 before any comparison can unbox it.
        if (value == null) {
            return qi;
        } else if (0.39 < value) {
            qi = 15;
        } else if (0.3 < value && value <= 0.39) {
            qi = 14;
        } else if (0.21 < value && value <= 0.3) {
            qi = 13;
        } else if (0.11 < value && value <= 0.21) {
            qi = 12;
        } else if (0.1 < value && value <= 0.11) {
            qi = 11;
        } else if (0.09 < value && value <= 0.1) {
            qi = 10;
        } else if (0.08 < value && value <= 0.09) {
            qi = 9;
        } else if (0.07 < value && value <= 0.08) {
            qi = 8;
        } else if (0.06 < value && value <= 0.07) {
            qi = 7;
        } else if (0.05 < value && value <= 0.06) {
            qi = 6;
        } else if (0.04 < value && value <= 0.05) {
            qi = 5;
        } else if (0.03 < value && value <= 0.04) {
            qi = 4;
        } else if (0.02 < value && value <= 0.03) {
            qi = 3;
        } else if (0.01 < value && value <= 0.02) {
            qi = 2;
        } else if (0.0 < value && value <= 0.01) {
            qi = 1;
        }

        return qi;
    }

    /**
     * UraQi 6bit
     * @param value 单位 m
     * @return qi，value 为 null 或不大于 0 时返回 0
     */
    public static Integer encodeUraQi(Double value) {
        // The input is in metres, and each threshold is the millimetre edge in
        // getUraQiLowerBoundMilliMeter divided by 1000, so this encoder and getUraQiLowerBound /
        // getUraQiUpperBound describe the same intervals. Worked example: 0.05 m fails each branch
        // down to 0.04625 < 0.05 <= 0.053 and gives 28, whose decoded range is 46.25 to 53.0 mm.
        int qi = 0;

        if (value == null) {
            return qi;
        } else if (5.4665 < value) {
            qi = 63;
        } else if (4.91975 < value && value <= 5.4665) {
            qi = 62;
        } else if (4.373 < value && value <= 4.91975) {
            qi = 61;
        } else if (3.82625 < value && value <= 4.373) {
            qi = 60;
        } else if (3.2795 < value && value <= 3.82625) {
            qi = 59;
        } else if (2.73275 < value && value <= 3.2795) {
            qi = 58;
        } else if (2.186 < value && value <= 2.73275) {
            qi = 57;
        } else if (2.00375 < value && value <= 2.186) {
            qi = 56;
        } else if (1.8215 < value && value <= 2.00375) {
            qi = 55;
        } else if (1.63925 < value && value <= 1.8215) {
            qi = 54;
        } else if (1.457 < value && value <= 1.63925) {
            qi = 53;
        } else if (1.27475 < value && value <= 1.457) {
            qi = 52;
        } else if (1.0925 < value && value <= 1.27475) {
            qi = 51;
        } else if (0.91025 < value && value <= 1.0925) {
            qi = 50;
        } else if (0.728 < value && value <= 0.91025) {
            // The classes come in runs of eight whose widths triple from run to run: 0.25 mm for
            // classes 1 to 8, 0.75 mm for 9 to 16, 2.25 mm for 17 to 24, and so on up to 546.75 mm
            // for the six classes 57 to 62. Each run starts where the previous one ends, and here
            // the run starting at 0.728 m begins with class 49.
            qi = 49;
        } else if (0.66725 < value && value <= 0.728) {
            qi = 48;
        } else if (0.6065 < value && value <= 0.66725) {
            qi = 47;
        } else if (0.54575 < value && value <= 0.6065) {
            qi = 46;
        } else if (0.485 < value && value <= 0.54575) {
            qi = 45;
        } else if (0.42425 < value && value <= 0.485) {
            qi = 44;
        } else if (0.3635 < value && value <= 0.42425) {
            qi = 43;
        } else if (0.30275 < value && value <= 0.3635) {
            qi = 42;
        } else if (0.242 < value && value <= 0.30275) {
            qi = 41;
        } else if (0.22175 < value && value <= 0.242) {
            qi = 40;
        } else if (0.2015 < value && value <= 0.22175) {
            qi = 39;
        } else if (0.18125 < value && value <= 0.2015) {
            qi = 38;
        } else if (0.161 < value && value <= 0.18125) {
            qi = 37;
        } else if (0.14075 < value && value <= 0.161) {
            qi = 36;
        } else if (0.1205 < value && value <= 0.14075) {
            qi = 35;
        } else if (0.10025 < value && value <= 0.1205) {
            qi = 34;
        } else if (0.08 < value && value <= 0.10025) {
            qi = 33;
        } else if (0.07325 < value && value <= 0.08) {
            qi = 32;
        } else if (0.0665 < value && value <= 0.07325) {
            qi = 31;
        } else if (0.05975 < value && value <= 0.0665) {
            qi = 30;
        } else if (0.053 < value && value <= 0.05975) {
            qi = 29;
        } else if (0.04625 < value && value <= 0.053) {
            qi = 28;
        } else if (0.0395 < value && value <= 0.04625) {
            qi = 27;
        } else if (0.03275 < value && value <= 0.0395) {
            qi = 26;
        } else if (0.026 < value && value <= 0.03275) {
            qi = 25;
        } else if (0.02375 < value && value <= 0.026) {
            qi = 24;
        } else if (0.0215 < value && value <= 0.02375) {
            qi = 23;
        } else if (0.01925 < value && value <= 0.0215) {
            qi = 22;
        } else if (0.017 < value && value <= 0.01925) {
            qi = 21;
        } else if (0.01475 < value && value <= 0.017) {
            qi = 20;
        } else if (0.0125 < value && value <= 0.01475) {
            qi = 19;
        } else if (0.01025 < value && value <= 0.0125) {
            qi = 18;
        } else if (0.008 < value && value <= 0.01025) {
            qi = 17;
        } else if (0.00725 < value && value <= 0.008) {
            qi = 16;
        } else if (0.0065 < value && value <= 0.00725) {
            qi = 15;
        } else if (0.00575 < value && value <= 0.0065) {
            qi = 14;
        } else if (0.005 < value && value <= 0.00575) {
            qi = 13;
        } else if (0.00425 < value && value <= 0.005) {
            qi = 12;
        } else if (0.0035 < value && value <= 0.00425) {
            qi = 11;
        } else if (0.00275 < value && value <= 0.0035) {
            qi = 10;
        } else if (0.002 < value && value <= 0.00275) {
            qi = 9;
        } else if (0.00175 < value && value <= 0.002) {
            qi = 8;
        } else if (0.0015 < value && value <= 0.00175) {
            qi = 7;
        } else if (0.00125 < value && value <= 0.0015) {
            qi = 6;
        } else if (0.001 < value && value <= 0.00125) {
            qi = 5;
        } else if (0.00075 < value && value <= 0.001) {
            qi = 4;
        } else if (0.0005 < value && value <= 0.00075) {
            qi = 3;
        } else if (0.00025 < value && value <= 0.0005) {
            qi = 2;
        } else if (0.0 < value && value <= 0.00025) {
            // Only values in (0, 0.00025] m reach class 1, so zero, negatives and NaN stay 0.
            qi = 1;
        }

        return qi;
    }

    /**
     * VtecQi 6bit
     * @param value VTEC 精度
     * @return qi，value 为 null 或不大于 0 时返回 0
     */
    public static Integer encodeVtecQi(Double value) {
        // Uses the same scheme as encodeUraQi with 63 classes but a separate table whose edges are
        // written to four decimals. The same numbers appear in getVtecQiLowerBound and
        // getVtecQiUpperBound, so 0.5 falls in 0.4927 < 0.5 <= 0.6174, becomes class 33, and
        // decodes as 0.4927 to 0.6174.
        int qi = 0;

        if (value == null) {
            return qi;
        } else if (33.6664 < value) {
            qi = 63;
        } else if (30.2992 < value && value <= 33.6664) {
            qi = 62;
        } else if (26.9319 < value && value <= 30.2992) {
            qi = 61;
        } else if (23.5647 < value && value <= 26.9319) {
            qi = 60;
        } else if (20.1974 < value && value <= 23.5647) {
            qi = 59;
        } else if (16.8301 < value && value <= 20.1974) {
            qi = 58;
        } else if (13.4629 < value && value <= 16.8301) {
            qi = 57;
        } else if (12.3405 < value && value <= 13.4629) {
            qi = 56;
        } else if (11.218 < value && value <= 12.3405) {
            qi = 55;
        } else if (10.0956 < value && value <= 11.218) {
            qi = 54;
        } else if (8.9732 < value && value <= 10.0956) {
            qi = 53;
        } else if (7.8508 < value && value <= 8.9732) {
            qi = 52;
        } else if (6.7284 < value && value <= 7.8508) {
            qi = 51;
        } else if (5.6059 < value && value <= 6.7284) {
            qi = 50;
        } else if (4.4835 < value && value <= 5.6059) {
            qi = 49;
        } else if (4.1094 < value && value <= 4.4835) {
            qi = 48;
        } else if (3.7352 < value && value <= 4.1094) {
            qi = 47;
        } else if (3.3611 < value && value <= 3.7352) {
            qi = 46;
        } else if (2.987 < value && value <= 3.3611) {
            qi = 45;
        } else if (2.6128 < value && value <= 2.987) {
            qi = 44;
        } else if (2.2387 < value && value <= 2.6128) {
            qi = 43;
        } else if (1.8645 < value && value <= 2.2387) {
            qi = 42;
        } else if (1.4904 < value && value <= 1.8645) {
            qi = 41;
        } else if (1.3657 < value && value <= 1.4904) {
            qi = 40;
        } else if (1.241 < value && value <= 1.3657) {
            qi = 39;
        } else if (1.1163 < value && value <= 1.241) {
            qi = 38;
        } else if (0.9915 < value && value <= 1.1163) {
            qi = 37;
        } else if (0.8668 < value && value <= 0.9915) {
            qi = 36;
        } else if (0.7421 < value && value <= 0.8668) {
            qi = 35;
        } else if (0.6174 < value && value <= 0.7421) {
            qi = 34;
        } else if (0.4927 < value && value <= 0.6174) {
            qi = 33;
        } else if (0.4511 < value && value <= 0.4927) {
            qi = 32;
        } else if (0.4096 < value && value <= 0.4511) {
            qi = 31;
        } else if (0.368 < value && value <= 0.4096) {
            qi = 30;
        } else if (0.3264 < value && value <= 0.368) {
            qi = 29;
        } else if (0.2848 < value && value <= 0.3264) {
            qi = 28;
        } else if (0.2433 < value && value <= 0.2848) {
            qi = 27;
        } else if (0.2017 < value && value <= 0.2433) {
            qi = 26;
        } else if (0.1601 < value && value <= 0.2017) {
            qi = 25;
        } else if (0.1463 < value && value <= 0.1601) {
            qi = 24;
        } else if (0.1324 < value && value <= 0.1463) {
            qi = 23;
        } else if (0.1186 < value && value <= 0.1324) {
            qi = 22;
        } else if (0.1047 < value && value <= 0.1186) {
            qi = 21;
        } else if (0.0908 < value && value <= 0.1047) {
            qi = 20;
        } else if (0.077 < value && value <= 0.0908) {
            qi = 19;
        } else if (0.0631 < value && value <= 0.077) {
            qi = 18;
        } else if (0.0493 < value && value <= 0.0631) {
            qi = 17;
        } else if (0.0447 < value && value <= 0.0493) {
            qi = 16;
        } else if (0.04 < value && value <= 0.0447) {
            qi = 15;
        } else if (0.0354 < value && value <= 0.04) {
            qi = 14;
        } else if (0.0308 < value && value <= 0.0354) {
            qi = 13;
        } else if (0.0262 < value && value <= 0.0308) {
            qi = 12;
        } else if (0.0216 < value && value <= 0.0262) {
            qi = 11;
        } else if (0.0169 < value && value <= 0.0216) {
            qi = 10;
        } else if (0.0123 < value && value <= 0.0169) {
            qi = 9;
        } else if (0.0108 < value && value <= 0.0123) {
            qi = 8;
        } else if (0.0092 < value && value <= 0.0108) {
            qi = 7;
        } else if (0.0077 < value && value <= 0.0092) {
            qi = 6;
        } else if (0.0062 < value && value <= 0.0077) {
            qi = 5;
        } else if (0.0046 < value && value <= 0.0062) {
            qi = 4;
        } else if (0.0031 < value && value <= 0.0046) {
            qi = 3;
        } else if (0.0015 < value && value <= 0.0031) {
            qi = 2;
        } else if (0.0 < value && value <= 0.0015) {
            // Class 1 covers (0, 0.0015], so 0.0 and anything below it keep qi at 0.
            qi = 1;
        }

        return qi;
    }

    /**
     * UraQi 6bit，单位 mm
     * @param qi
     * @return 下界，qi 为 0 或超出范围时返回 null
     */
    public static Double getUraQiLowerBoundMilliMeter(int qi) {
        // Returns the exclusive lower edge, in millimetres, of the interval that encodeUraQi maps
        // to this class, which is the encoder's metre threshold times 1000. For qi 28 that is
        // 46.25, matching the 0.04625 test in the encoder. The value is boxed on return, and the
        // null cases let callers tell an unusable class apart from a real bound of 0.0.
        double value = 0.0;

        // Class 0 has no interval because the encoder uses it for null or non-positive input.
        if (qi == 0) {
            return null;
        } else if (qi == 63) {
            // Class 63 starts at 5466.5 mm, the edge above which encodeUraQi chooses 63.
            value = 5466.5;
        } else if (qi == 62) {
            value = 4919.75;
        } else if (qi == 61) {
            value = 4373.0;
        } else if (qi == 60) {
            value = 3826.25;
        } else if (qi == 59) {
            value = 3279.5;
        } else if (qi == 58) {
            value = 2732.75;
        } else if (qi == 57) {
            value = 2186.0;
        } else if (qi == 56) {
            value = 2003.75;
        } else if (qi == 55) {
            value = 1821.5;
        } else if (qi == 54) {
            value = 1639.25;
        } else if (qi == 53) {
            value = 1457.0;
        } else if (qi == 52) {
            value = 1274.75;
        } else if (qi == 51) {
            value = 1092.5;
        } else if (qi == 50) {
            value = 910.25;
        } else if (qi == 49) {
            value = 728.0;
        } else if (qi == 48) {
            value = 667.25;
        } else if (qi == 47) {
            value = 606.5;
        } else if (qi == 46) {
            value = 545.75;
        } else if (qi == 45) {
            value = 485.0;
        } else if (qi == 44) {
            value = 424.25;
        } else if (qi == 43) {
            value = 363.5;
        } else if (qi == 42) {
            value = 302.75;
        } else if (qi == 41) {
            value = 242.0;
        } else if (qi == 40) {
            value = 221.75;
        } else if (qi == 39) {
            value = 201.5;
        } else if (qi == 38) {
            value = 181.25;
        } else if (qi == 37) {
            value = 161.0;
        } else if (qi == 36) {
            value = 140.75;
        } else if (qi == 35) {
            value = 120.5;
        } else if (qi == 34) {
            value = 100.25;
        } else if (qi == 33) {
            value = 80.0;
        } else if (qi == 32) {
            value = 73.25;
        } else if (qi == 31) {
            value = 66.5;
        } else if (qi == 30) {
            value = 59.75;
        } else if (qi == 29) {
            value = 53.0;
        } else if (qi == 28) {
            value = 46.25;
        } else if (qi == 27) {
            value = 39.5;
        } else if (qi == 26) {
            value = 32.75;
        } else if (qi == 25) {
            value = 26.0;
        } else if (qi == 24) {
            value = 23.75;
        } else if (qi == 23) {
            value = 21.5;
        } else if (qi == 22) {
            value = 19.25;
        } else if (qi == 21) {
            value = 17.0;
        } else if (qi == 20) {
            value = 14.75;
        } else if (qi == 19) {
            value = 12.5;
        } else if (qi == 18) {
            value = 10.25;
        } else if (qi == 17) {
            value = 8.0;
        } else if (qi == 16) {
            value = 7.25;
        } else if (qi == 15) {
            value = 6.5;
        } else if (qi == 14) {
            value = 5.75;
        } else if (qi == 13) {
            value = 5.0;
        } else if (qi == 12) {
            value = 4.25;
        } else if (qi == 11) {
            value = 3.5;
        } else if (qi == 10) {
            value = 2.75;
        } else if (qi == 9) {
            value = 2.0;
        } else if (qi == 8) {
            value = 1.75;
        } else if (qi == 7) {
            value = 1.5;
        } else if (qi == 6) {
            value = 1.25;
        } else if (qi == 5) {
            value = 1.0;
        } else if (qi == 4) {
            value = 0.75;
        } else if (qi == 3) {
            value = 0.5;
        } else if (qi == 2) {
            value = 0.25;
        } else if (qi == 1) {
            // Class 1 starts at 0.0, so a returned 0.0 means class 1 and must not be confused with
            // the null returned for class 0.
            value = 0.0;
        } else {
            // Negative numbers and anything above 63 end here.
            return null;
        }

        return value;
    }

    public static Double getUraQiUpperBoundMilliMeter(int qi) {
        // Gives the inclusive upper edge of each class, which is the lower edge of the class
        // above; for example qi 28 gives 53.0, the same as getUraQiLowerBoundMilliMeter(29). Class
        // 63 has no higher threshold in the encoder, so it repeats 5466.5, which is also class
        // 62's upper edge and class 63's own lower edge.
        double value = 0.0;

        if (qi == 0) {
            return null;
        } else if (qi == 63) {
            value = 5466.5;
        } else if (qi == 62) {
            value = 5466.5;
        } else if (qi == 61) {
            value = 4919.75;
        } else if (qi == 60) {
            value = 4373.0;
        } else if (qi == 59) {
            value = 3826.25;
        } else if (qi == 58) {
            value = 3279.5;
        } else if (qi == 57) {
            value = 2732.75;
        } else if (qi == 56) {
            value = 2186.0;
        } else if (qi == 55) {
            value = 2003.75;
        } else if (qi == 54) {
            value = 1821.5;
        } else if (qi == 53) {
            value = 1639.25;
        } else if (qi == 52) {
            value = 1457.0;
        } else if (qi == 51) {
            value = 1274.75;
        } else if (qi == 50) {
            value = 1092.5;
        } else if (qi == 49) {
            value = 910.25;
        } else if (qi == 48) {
            value = 728.0;
        } else if (qi == 47) {
            value = 667.25;
        } else if (qi == 46) {
            value = 606.5;
        } else if (qi == 45) {
            value = 545.75;
        } else if (qi == 44) {
            value = 485.0;
        } else if (qi == 43) {
            value = 424.25;
        } else if (qi == 42) {
            value = 363.5;
        } else if (qi == 41) {
            value = 302.75;
        } else if (qi == 40) {
            value = 242.0;
        } else if (qi == 39) {
            value = 221.75;
        } else if (qi == 38) {
            value = 201.5;
        } else if (qi == 37) {
            value = 181.25;
        } else if (qi == 36) {
            value = 161.0;
        } else if (qi == 35) {
            value = 140.75;
        } else if (qi == 34) {
            value = 120.5;
        } else if (qi == 33) {
            value = 100.25;
        } else if (qi == 32) {
            value = 80.0;
        } else if (qi == 31) {
            value = 73.25;
        } else if (qi == 30) {
            value = 66.5;
        } else if (qi == 29) {
            value = 59.75;
        } else if (qi == 28) {
            value = 53.0;
        } else if (qi == 27) {
            value = 46.25;
        } else if (qi == 26) {
            value = 39.5;
        } else if (qi == 25) {
            value = 32.75;
        } else if (qi == 24) {
            value = 26.0;
        } else if (qi == 23) {
            value = 23.75;
        } else if (qi == 22) {
            value = 21.5;
        } else if (qi == 21) {
            value = 19.25;
        } else if (qi == 20) {
            value = 17.0;
        } else if (qi == 19) {
            value = 14.75;
        } else if (qi == 18) {
            value = 12.5;
        } else if (qi == 17) {
            value = 10.25;
        } else if (qi == 16) {
            value = 8.0;
        } else if (qi == 15) {
            value = 7.25;
        } else if (qi == 14) {
            value = 6.5;
        } else if (qi == 13) {
            value = 5.75;
        } else if (qi == 12) {
            value = 5.0;
        } else if (qi == 11) {
            value = 4.25;
        } else if (qi == 10) {
            value = 3.5;
        } else if (qi == 9) {
            value = 2.75;
        } else if (qi == 8) {
            value = 2.0;
        } else if (qi == 7) {
            value = 1.75;
        } else if (qi == 6) {
            value = 1.5;
        } else if (qi == 5) {
            value = 1.25;
        } else if (qi == 4) {
            value = 1.0;
        } else if (qi == 3) {
            value = 0.75;
        } else if (qi == 2) {
            value = 0.5;
        } else if (qi == 1) {
            // Class 1 ends at 0.25 mm, matching the encoder's (0, 0.00025] m test.
            value = 0.25;
        } else {
            return null;
        }

        return value;
    }


    /**
     * Returns metres, not millimetres: 5.4665 equals getUraQiUpperBound(62) and is the encoder's
     * threshold for class 63.
     */
    public static Double getMaxUraUpperBound() {
        return 5.4665;
    }

    /**
     * UraQi 下界，单位 m
     */
    public static Double getUraQiLowerBound(int qi) {
        // Delegates to the millimetre table so both views share one set of numbers; qi 28 gives
        // 46.25 / 1000 = 0.04625 m.
        Double milliMeter = getUraQiLowerBoundMilliMeter(qi);
        // The null for class 0 or an out-of-range class is passed on rather than unboxed, since
        // unboxing null would throw NullPointerException.
        if (milliMeter == null) {
            return null;
        }
        // Every millimetre entry is a multiple of 0.25 and so exact in binary, and double division
        // is correctly rounded. The quotient is therefore the same double as the metre literal in
        // encodeUraQi, for example 0.04625 for class 28.
        return milliMeter / 1000.0;
    }

    /**
     * UraQi 上界，单位 m
     */
    public static Double getUraQiUpperBound(int qi) {
        // Follows the same pattern as getUraQiLowerBound but reads the upper table, so qi 62 and
        // qi 63 both give 5.4665 m.
        Double milliMeter = getUraQiUpperBoundMilliMeter(qi);
        if (milliMeter == null) {
            return null;
        }
        return milliMeter / 1000.0;
    }

    /**
     * Returns the inclusive upper edge of a VTEC class, in the same units as encodeVtecQi's input.
     * Each entry equals getVtecQiLowerBound of the next class; for example 28 gives 0.3264, which
     * is also the lower edge of 29.
     */
    public static Double getVtecQiUpperBound(int qi) {
        double value = 0.0;

        if (qi == 0) {
            return null;
        } else if (qi == 63) {
            // Class 63 ends at 37.0337, an edge that appears nowhere in encodeVtecQi, which sends
            // every value above 33.6664 to 63.
            value = 37.0337;
        } else if (qi == 62) {
            value = 33.6664;
        } else if (qi == 61) {
            value = 30.2992;
        } else if (qi == 60) {
            value = 26.9319;
        } else if (qi == 59) {
            value = 23.5647;
        } else if (qi == 58) {
            value = 20.1974;
        } else if (qi == 57) {
            value = 16.8301;
        } else if (qi == 56) {
            value = 13.4629;
        } else if (qi == 55) {
            value = 12.3405;
        } else if (qi == 54) {
            value = 11.218;
        } else if (qi == 53) {
            value = 10.0956;
        } else if (qi == 52) {
            value = 8.9732;
        } else if (qi == 51) {
            value = 7.8508;
        } else if (qi == 50) {
            value = 6.7284;
        } else if (qi == 49) {
            value = 5.6059;
        } else if (qi == 48) {
            value = 4.4835;
        } else if (qi == 47) {
            value = 4.1094;
        } else if (qi == 46) {
            value = 3.7352;
        } else if (qi == 45) {
            value = 3.3611;
        } else if (qi == 44) {
            value = 2.987;
        } else if (qi == 43) {
            value = 2.6128;
        } else if (qi == 42) {
            value = 2.2387;
        } else if (qi == 41) {
            value = 1.8645;
        } else if (qi == 40) {
            value = 1.4904;
        } else if (qi == 39) {
            value = 1.3657;
        } else if (qi == 38) {
            value = 1.241;
        } else if (qi == 37) {
            value = 1.1163;
        } else if (qi == 36) {
            value = 0.9915;
        } else if (qi == 35) {
            value = 0.8668;
        } else if (qi == 34) {
            value = 0.7421;
        } else if (qi == 33) {
            value = 0.6174;
        } else if (qi == 32) {
            value = 0.4927;
        } else if (qi == 31) {
            value = 0.4511;
        } else if (qi == 30) {
            value = 0.4096;
        } else if (qi == 29) {
            value = 0.368;
        } else if (qi == 28) {
            value = 0.3264;
        } else if (qi == 27) {
            value = 0.2848;
        } else if (qi == 26) {
            value = 0.2433;
        } else if (qi == 25) {
            value = 0.2017;
        } else if (qi == 24) {
            value = 0.1601;
        } else if (qi == 23) {
            value = 0.1463;
        } else if (qi == 22) {
            value = 0.1324;
        } else if (qi == 21) {
            value = 0.1186;
        } else if (qi == 20) {
            value = 0.1047;
        } else if (qi == 19) {
            value = 0.0908;
        } else if (qi == 18) {
            value = 0.077;
        } else if (qi == 17) {
            value = 0.0631;
        } else if (qi == 16) {
            value = 0.0493;
        } else if (qi == 15) {
            value = 0.0447;
        } else if (qi == 14) {
            value = 0.04;
        } else if (qi == 13) {
            value = 0.0354;
        } else if (qi == 12) {
            value = 0.0308;
        } else if (qi == 11) {
            value = 0.0262;
        } else if (qi == 10) {
            value = 0.0216;
        } else if (qi == 9) {
            value = 0.0169;
        } else if (qi == 8) {
            value = 0.0123;
        } else if (qi == 7) {
            value = 0.0108;
        } else if (qi == 6) {
            value = 0.0092;
        } else if(qi == 5) {
            value = 0.0077;
        } else if(qi == 4) {
            value = 0.0062;
        } else if(qi == 3) {
            value = 0.0046;
        } else if (qi == 2) {
            value = 0.0031;
        } else if(qi == 1) {
            // Class 1 ends at 0.0015, matching the encoder's (0, 0.0015] test.
            value = 0.0015;
        } else {
            // Negative numbers and values above 63 reach this branch and give null.
            return null;
        }

        return value;
    }

    /**
     * Mirrors getVtecQiUpperBound shifted by one class: the lower edge of class vtecQi is the
     * upper edge of vtecQi - 1. So 33 gives 0.4927, the value getVtecQiUpperBound(32) returns, and
     * that is the encoder's exclusive threshold for 33.
     */
    public static Double getVtecQiLowerBound(int vtecQi) {
        double value = 0.0;

        if (vtecQi == 0) {
            return null;
        } else if (vtecQi == 63) {
            value = 33.6664;
        } else if (vtecQi == 62) {
            value = 30.2992;
        } else if (vtecQi == 61) {
            value = 26.9319;
        } else if (vtecQi == 60) {
            value = 23.5647;
        } else if (vtecQi == 59) {
            value = 20.1974;
        } else if (vtecQi == 58) {
            value = 16.8301;
        } else if (vtecQi == 57) {
            value = 13.4629;
        } else if (vtecQi == 56) {
            value = 12.3405;
        } else if (vtecQi == 55) {
            value = 11.218;
        } else if (vtecQi == 54) {
            value = 10.0956;
        } else if (vtecQi == 53) {
            value = 8.9732;
        } else if (vtecQi == 52) {
            value = 7.8508;
        } else if (vtecQi == 51) {
            value = 6.7284;
        } else if (vtecQi == 50) {
            value = 5.6059;
        } else if (vtecQi == 49) {
            value = 4.4835;
        } else if (vtecQi == 48) {
            value = 4.1094;
        } else if (vtecQi == 47) {
            value = 3.7352;
        } else if (vtecQi == 46) {
            value = 3.3611;
        } else if (vtecQi == 45) {
            value = 2.987;
        } else if (vtecQi == 44) {
            value = 2.6128;
        } else if (vtecQi == 43) {
            value = 2.2387;
        } else if (vtecQi == 42) {
            value = 1.8645;
        } else if (vtecQi == 41) {
            value = 1.4904;
        } else if (vtecQi == 40) {
            value = 1.3657;
        } else if (vtecQi == 39) {
            value = 1.241;
        } else if (vtecQi == 38) {
            value = 1.1163;
        } else if (vtecQi == 37) {
            value = 0.9915;
        } else if (vtecQi == 36) {
            value = 0.8668;
        } else if (vtecQi == 35) {
            value = 0.7421;
        } else if (vtecQi == 34) {
            value = 0.6174;
        } else if (vtecQi == 33) {
            value = 0.4927;
        } else if (vtecQi == 32) {
            value = 0.4511;
        } else if (vtecQi == 31) {
            value = 0.4096;
        } else if (vtecQi == 30) {
            value = 0.368;
        } else if (vtecQi == 29) {
            value = 0.3264;
        } else if (vtecQi == 28) {
            value = 0.2848;
        } else if (vtecQi == 27) {
            value = 0.2433;
        } else if (vtecQi == 26) {
            value = 0.2017;
        } else if (vtecQi == 25) {
            value = 0.1601;
        } else if (vtecQi == 24) {
            value = 0.1463;
        } else if (vtecQi == 23) {
            value = 0.1324;
        } else if (vtecQi == 22) {
            value = 0.1186;
        } else if (vtecQi == 21) {
            value = 0.1047;
        } else if (vtecQi == 20) {
            value = 0.0908;
        } else if (vtecQi == 19) {
            value = 0.077;
        } else if (vtecQi == 18) {
            value = 0.0631;
        } else if (vtecQi == 17) {
            value = 0.0493;
        } else if (vtecQi == 16) {
            value = 0.0447;
        } else if (vtecQi == 15) {
            value = 0.04;
        } else if (vtecQi == 14) {
            value = 0.0354;
        } else if (vtecQi == 13) {
            value = 0.0308;
        } else if (vtecQi == 12) {
            value = 0.0262;
        } else if (vtecQi == 11) {
            value = 0.0216;
        } else if (vtecQi == 10) {
            value = 0.0169;
        } else if (vtecQi == 9) {
            value = 0.0123;
        } else if (vtecQi == 8) {
            value = 0.0108;
        } else if (vtecQi == 7) {
            value = 0.0092;
        } else if(vtecQi == 6) {
            value = 0.0077;
        } else if(vtecQi == 5) {
            value = 0.0062;
        } else if(vtecQi == 4) {
            value = 0.0046;
        } else if(vtecQi == 3) {
            value = 0.0031;
        } else if (vtecQi == 2) {
            value = 0.0015;
        } else if(vtecQi == 1) {
            // Class 1 starts at 0.0, and callers tell it apart from class 0 only by the null
            // returned for 0.
            value = 0.0;
        } else {
            return null;
        }

        return value;
    }

    /**
     * Returns 33.6664, the lower edge of class 63 and the upper edge of class 62, not the 37.0337
     * that getVtecQiUpperBound gives for 63.
     */
    public static Double getVtecQiMaxUpperBound() {
        return 33.6664;
    }

    /**
     * StecQi 4bit
     * @param qi
     * @return 下界，qi 为 0 或超出范围时返回 null
     */
    public static Double getStecQiLowerBound(int qi) {
        // Decodes a 4-bit STEC class to the lower edge of its range, and each entry is the upper
        // edge of the class below in getStecQiUpperBound. For example class 9 gives 1.25, equal to
        // getStecQiUpperBound(8), so class 9 covers 1.25 to 1.575, and class 14 covers 5.225 to
        // 13.45.
        double value = 0.0;

        if (qi == 0) {
            return null;
        } else if (qi == 15) {
            // Class 15 starts at 13.45, the same value getStecQiMaxUpperBound returns.
            value = 13.45;
        } else if (qi == 14) {
            value = 5.225;
        } else if (qi == 13) {
            value = 3.75;
        } else if (qi == 12) {
            value = 2.225;
        }  else if (qi == 11) {
            value = 1.9;
        }  else if (qi == 10) {
            value = 1.575;
        }  else if (qi == 9) {
            value = 1.25;
        }  else if (qi == 8) {
            value = 0.8125;
        } else if (qi == 7) {
            value = 0.625;
        }  else if (qi == 6) {
            value = 0.4375;
        } else if (qi == 5) {
            value = 0.25;
        }  else if (qi == 4) {
            value = 0.1875;
        }  else if (qi == 3) {
            value = 0.125;
        } else if (qi == 2) {
            value = 0.0625;
        } else if (qi == 1) {
            // Class 1 starts at 0.0 and is the only class with a zero edge; class 0 gives null
            // instead.
            value = 0.0;
        } else {
            return null;
        }

        return value;
    }

    public static Double getStecQiUpperBound(int qi) {
        // Each entry is the lower bound of the next class, so getStecQiUpperBound(qi) equals
        // getStecQiLowerBound(qi + 1) for qi 1 to 14. Class 15 is the only one with an edge of its
        // own, 62.175.
        double value = 0.0;

        if (qi == 0) {
            return null;
        } else if (qi == 15) {
            value = 62.175;
        } else if (qi == 14) {
            value = 13.45;
        } else if (qi == 13) {
            value = 5.225;
        } else if (qi == 12) {
            value = 3.75;
        }  else if (qi == 11) {
            value = 2.225;
        }  else if (qi == 10) {
            // 1.90 is the same double as the 1.9 in getStecQiLowerBound(11), because trailing
            // zeros in these literals change nothing.
            value = 1.90;
        }  else if (qi == 9) {
            value = 1.575;
        }  else if (qi == 8) {
            value = 1.25;
        } else if (qi == 7) {
            value = 0.8125;
        }  else if (qi == 6) {
            value = 0.625;
        } else if (qi == 5) {
            value = 0.4375;
        }  else if (qi == 4) {
            value = 0.25;
        }  else if (qi == 3) {
            value = 0.1875;
        } else if (qi == 2) {
            value = 0.125;
        } else if (qi == 1) {
            value = 0.0625;
        } else {
            return null;
        }

        return value;
    }

    /**
     * Returns 13.45, which is the upper edge of class 14 and the lower edge of class 15, not the
     * 62.175 top of class 15.
     */
    public static Double getStecQiMaxUpperBound() {
        return 13.45;
    }

    /**
     * StecQi 5bit
     * @param qi
     * @return 下界，qi 为 0 或超出范围时返回 null
     */
    public static Double getStecQi5bitLowerBound(int qi) {
        // Performs the same lookup for a 5-bit STEC class numbered 1 to 31. Classes 2 to 8 are
        // 0.1875 wide, 9 to 19 are 0.325 wide, 20 to 24 are 0.625 wide and 25 to 27 are 1.25 wide,
        // so class 16 covers 3.9 to 4.225; the last four classes widen much faster.
        double value = 0.0;

        if (qi == 0) {
            return null;
        } else if (qi == 31) {
            value = 31.515;
        } else if (qi == 30) {
            value = 21.45;
        } else if (qi == 29) {
            value = 15.915;
        } else if (qi == 28) {
            value = 12.075;
        }  else if (qi == 27) {
            value = 10.825;
        }  else if (qi == 26) {
            value = 9.575;
        }  else if (qi == 25) {
            value = 8.325;
        }  else if (qi == 24) {
            value = 7.700;
        } else if (qi == 23) {
            value = 7.075;
        }  else if (qi == 22) {
            value = 6.450;
        } else if (qi == 21) {
            value = 5.825;
        }  else if (qi == 20) {
            value = 5.200;
        }  else if (qi == 19) {
            value = 4.875;
        } else if (qi == 18) {
            value = 4.550;
        } else if (qi == 17) {
            value = 4.225;
        } else if (qi == 16) {
            value = 3.900;
        } else if (qi == 15) {
            value = 3.575;
        } else if (qi == 14) {
            value = 3.250;
        } else if (qi == 13) {
            value = 2.925;
        } else if (qi == 12) {
            value = 2.600;
        } else if (qi == 11) {
            value = 2.275;
        } else if (qi == 10) {
            value = 1.950;
        } else if (qi == 9) {
            value = 1.625;
        } else if (qi == 8) {
            value = 1.4375;
        } else if (qi == 7) {
            value = 1.250;
        } else if (qi == 6) {
            value = 1.0625;
        } else if (qi == 5) {
            value = 0.875;
        } else if (qi == 4) {
            value = 0.6875;
        } else if (qi == 3) {
            value = 0.500;
        } else if (qi == 2) {
            value = 0.3125;
        } else if (qi == 1) {
            // Class 1 covers 0 to 0.3125, which is wider than each of classes 2 to 8.
            value = 0.0;
        } else {
            return null;
        }

        return value;
    }

    /**
     * Returns upper edges, each equal to the lower edge of the next class in
     * getStecQi5bitLowerBound; for example 20 gives 5.825, equal to getStecQi5bitLowerBound(21).
     * Class 31 ends at 48.09.
     */
    public static Double getStecQi5bitUpperBound(int qi) {
        double value = 0.0;

        if (qi == 0) {
            return null;
        } else if (qi == 31) {
            value = 48.09;
        } else if (qi == 30) {
            value = 31.515;
        } else if (qi == 29) {
            value = 21.450;
        } else if (qi == 28) {
            value = 15.915;
        }  else if (qi == 27) {
            value = 12.075;
        }  else if (qi == 26) {
            value = 10.825;
        }  else if (qi == 25) {
            value = 9.575;
        }  else if (qi == 24) {
            value = 8.325;
        } else if (qi == 23) {
            value = 7.700;
        }  else if (qi == 22) {
            value = 7.075;
        } else if (qi == 21) {
            value = 6.450;
        }  else if (qi == 20) {
            value = 5.825;
        }  else if (qi == 19) {
            value = 5.200;
        } else if (qi == 18) {
            value = 4.875;
        } else if (qi == 17) {
            value = 4.550;
        } else if (qi == 16) {
            value = 4.225;
        } else if (qi == 15) {
            value = 3.900;
        } else if (qi == 14) {
            value = 3.575;
        } else if (qi == 13) {
            value = 3.250;
        } else if (qi == 12) {
            value = 2.925;
        } else if (qi == 11) {
            value = 2.600;
        } else if (qi == 10) {
            value = 2.275;
        } else if (qi == 9) {
            value = 1.950;
        } else if (qi == 8) {
            value = 1.625;
        } else if (qi == 7) {
            value = 1.4375;
        } else if (qi == 6) {
            value = 1.250;
        } else if (qi == 5) {
            value = 1.0625;
        } else if (qi == 4) {
            value = 0.875;
        } else if (qi == 3) {
            value = 0.6875;
        } else if (qi == 2) {
            value = 0.5;
        } else if (qi == 1) {
            value = 0.3125;
        } else {
            // Negative input and values above 31 return null. A 4-bit class passed here is read on
            // the 5-bit scale, so 15 gives 3.9 here but 62.175 from getStecQiUpperBound.
            return null;
        }

        return value;
    }

    /**
     * CodeBiasQi 4bit
     * @param qi
     * 15 ~ 15   1.00~1.10
     * 14 ~ 14   0.90~1.00
     * 13 ~ 13   0.80~0.90
     * 12 ~ 12   0.70~0.80
     * 11 ~ 11   0.60~0.70
     * 10 ~ 10   0.50~0.60
     *  9 ~  9   0.40~0.50
     *  8 ~  8   0.35~0.40
     *  7 ~  7   0.30~0.35
     *  6 ~  6   0.25~0.30
     *  5 ~  5   0.20~0.25
     *  4 ~  4   0.15~0.20
     *  3 ~  3   0.10~0.15
     *  2 ~  2   0.05~0.10
     *  1 ~  1   0.00~0.05
     *  0 ~  0
     *
     * @return 下界，qi 为 0 或超出范围时返回 null
     */
    public static Double getCodeBiasQiLowerBound(int qi) {
        // The lower edges are exactly the encoder's exclusive thresholds, so
        // getCodeBiasQiLowerBound(encodeCodeBiasQi(x)) < x holds for every positive x. For x =
        // 0.37 the class is 8 and the lower edge is 0.35.
        double value = 0.0;

        if (qi == 0) {
            return null;
        } else if (qi == 15) {
            value = 1.0;
        } else if (qi == 14) {
            value = 0.9;
        } else if (qi == 13) {
            value = 0.8;
        } else if (qi == 12) {
            value = 0.7;
        }  else if (qi == 11) {
            value = 0.6;
        }  else if (qi == 10) {
            value = 0.5;
        }  else if (qi == 9) {
            value = 0.4;
        }  else if (qi == 8) {
            value = 0.35;
        } else if (qi == 7) {
            value = 0.3;
        }  else if (qi == 6) {
            value = 0.25;
        } else if (qi == 5) {
            value = 0.2;
        }  else if (qi == 4) {
            value = 0.15;
        }  else if (qi == 3) {
            value = 0.1;
        } else if (qi == 2) {
            value = 0.05;
        } else if (qi == 1) {
            // Class 1 starts at 0.0, and callers separate it from class 0 by the null that class 0
            // returns.
            value = 0.0;
        } else {
            return null;
        }

        return value;
    }

    public static Double getCodeBiasQiUpperBound(int qi) {
        // For classes 1 to 14, x <= getCodeBiasQiUpperBound(encodeCodeBiasQi(x)). Class 15 ends at
        // 1.1, although the encoder puts every value above 1.0 into that class.
        double value = 0.0;

        if (qi == 0) {
            return null;
        } else if (qi == 15) {
            value = 1.1;
        } else if (qi == 14) {
            value = 1.0;
        } else if (qi == 13) {
            value = 0.9;
        } else if (qi == 12) {
            value = 0.8;
        }  else if (qi == 11) {
            value = 0.7;
        }  else if (qi == 10) {
            value = 0.6;
        }  else if (qi == 9) {
            value = 0.5;
        }  else if (qi == 8) {
            value = 0.4;
        } else if (qi == 7) {
            value = 0.35;
        }  else if (qi == 6) {
            value = 0.3;
        } else if (qi == 5) {
            value = 0.25;
        }  else if (qi == 4) {
            value = 0.2;
        }  else if (qi == 3) {
            value = 0.15;
        } else if (qi == 2) {
            value = 0.1;
        } else if (qi == 1) {
            value = 0.05;
        } else {
            return null;
        }

        return value;
    }

    /**
     * Returns 1.0, which is the encoder's threshold for class 15 and the upper edge of class 14,
     * not the 1.1 that getCodeBiasQiUpperBound gives for 15.
     */
    public static Double getCodeBiasMaxUpperBound() {
        return 1.0;
    }

    /**
     * PhaseBiasQi 4bit
     * @param qi
     * 15 ~ 15   0.20~0.22
     * 14 ~ 14   0.18~0.20
     * 13 ~ 13   0.16~0.18
     * 12 ~ 12   0.14~0.16
     * 11 ~ 11   0.12~0.14
     * 10 ~ 10   0.10~0.12
     *  9 ~  9   0.08~0.10
     *  8 ~  8   0.07~0.08
     *  7 ~  7   0.06~0.07
     *  6 ~  6   0.05~0.06
     *  5 ~  5   0.04~0.05
     *  4 ~  4   0.03~0.04
     *  3 ~  3   0.02~0.03
     *  2 ~  2   0.01~0.02
     *  1 ~  1   0.00~0.01
     *  0 ~  0
     *
     * @return 下界，qi 为 0 或超出范围时返回 null
     */
    public static Double getPhaseBiasQiLowerBound(int qi) {
        // The lower edges equal encodePhaseBiasQi's exclusive thresholds; for example 0.065
        // encodes to 7, whose lower edge here is 0.06. The literals 0.10 and 0.060 are the same
        // doubles as 0.1 and 0.06.
        double value = 0.0;

        if (qi == 0) {
            return null;
        } else if (qi == 15) {
            value = 0.2;
        } else if (qi == 14) {
            value = 0.18;
        } else if (qi == 13) {
            value = 0.16;
        } else if (qi == 12) {
            value = 0.14;
        }  else if (qi == 11) {
            value = 0.12;
        }  else if (qi == 10) {
            value = 0.10;
        }  else if (qi == 9) {
            value = 0.08;
        }  else if (qi == 8) {
            value = 0.07;
        } else if (qi == 7) {
            value = 0.060;
        }  else if (qi == 6) {
            value = 0.05;
        } else if (qi == 5) {
            value = 0.04;
        }  else if (qi == 4) {
            value = 0.03;
        }  else if (qi == 3) {
            value = 0.02;
        } else if (qi == 2) {
            value = 0.01;
        } else if (qi == 1) {
            value = 0.0;
        } else {
            // Any qi outside 1 to 15, such as 16 or -1, gives null.
            return null;
        }

        return value;
    }

    /**
     * Each upper edge equals the lower edge of the next class, so 7 gives 0.07, equal to
     * getPhaseBiasQiLowerBound(8). Class 15 ends at 0.22.
     */
    public static Double getPhaseBiasQiUpperBound(int qi) {
        double value = 0.0;

        if (qi == 0) {
            return null;
        } else if (qi == 15) {
            value = 0.22;
        } else if (qi == 14) {
            value = 0.20;
        } else if (qi == 13) {
            value = 0.18;
        } else if (qi == 12) {
            value = 0.16;
        }  else if (qi == 11) {
            value = 0.14;
        }  else if (qi == 10) {
            value = 0.12;
        }  else if (qi == 9) {
            value = 0.1;
        }  else if (qi == 8) {
            value = 0.08;
        } else if (qi == 7) {
            value = 0.07;
        }  else if (qi == 6) {
            value = 0.06;
        } else if (qi == 5) {
            value = 0.05;
        }  else if (qi == 4) {
            value = 0.04;
        }  else if (qi == 3) {
            value = 0.03;
        } else if (qi == 2) {
            value = 0.02;
        } else if (qi == 1) {
            value = 0.01;
        } else {
            return null;
        }

        return value;
    }

    /**
     * Returns 0.2, the encoder's threshold for class 15, not the 0.22 top of that class.
     */
    public static Double getPhaseBiasQiMaxUpperBound() {
        return 0.2;
    }

    /**
     * TropQi 4bit
     * @param qi
     * @return 下界，qi 为 0 或超出范围时返回 null
     */
    public static Double getTropQiLowerBound(int qi) {
        // The lower edges equal encodeTropQi's exclusive thresholds. Classes 1 to 11 are 0.01 wide
        // and 12 to 15 are wider, so 0.105 encodes to 11, whose lower edge is 0.1.
        double value = 0.0;

        if (qi == 0) {
            return null;
        } else if (qi == 15) { // 0.39~0.48
            value = 0.39;
        } else if (qi == 14) { // 0.3~0.39
            value = 0.30;
        } else if (qi == 13) { // 0.21~0.3
            value = 0.21;
        } else if (qi == 12) { // 0.11~0.21
            value = 0.11;
        }  else if (qi == 11) {
            value = 0.1;
        }  else if (qi == 10) {
            value = 0.09;
        }  else if (qi == 9) {
            value = 0.08;
        }  else if (qi == 8) {
            value = 0.07;
        } else if (qi == 7) {
            value = 0.06;
        }  else if (qi == 6) {
            value = 0.05;
        } else if (qi == 5) {
            value = 0.04;
        }  else if (qi == 4) {
            value = 0.03;
        }  else if (qi == 3) {
            value = 0.02;
        } else if (qi == 2) {
            value = 0.01;
        } else if (qi == 1) {
            value = 0.0;
        } else {
            return null;
        }

        return value;
    }

    /**
     * Each value is the lower edge of the next class; for example 12 gives 0.21, equal to
     * getTropQiLowerBound(13). Class 15 is capped at 0.48.
     */
    public static Double getTropQiUpperBound(int qi) {
        double value = 0.0;

        if (qi == 0) {
            return null;
        } else if (qi == 15) { // 0.39~0.48
            value = 0.48;
        } else if (qi == 14) { // 0.3~0.39
            value = 0.39;
        } else if (qi == 13) { // 0.21~0.3
            value = 0.3;
        } else if (qi == 12) { // 0.11~0.21
            value = 0.21;
        }  else if (qi == 11) {
            value = 0.11;
        }  else if (qi == 10) {
            value = 0.1;
        }  else if (qi == 9) {
            value = 0.09;
        }  else if (qi == 8) {
            value = 0.08;
        } else if (qi == 7) {
            value = 0.07;
        }  else if (qi == 6) {
            value = 0.06;
        } else if (qi == 5) {
            value = 0.05;
        }  else if (qi == 4) {
            value = 0.04;
        }  else if (qi == 3) {
            value = 0.03;
        } else if (qi == 2) {
            value = 0.02;
        } else if (qi == 1) {
            value = 0.01;
        } else {
            return null;
        }

        return value;
    }

    /**
     * Returns 0.39, which is the lower edge of class 15 and the encoder's threshold for it, not
     * 0.48.
     */
    public static Double getTropQiMaxUpperBound() {
        return 0.39;
    }
}
