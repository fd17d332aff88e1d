/*
 * Lists carrier frequency bands, each with a numeric code, grouped by the constellations named in
 * the comments. The codes run from 0 to 14 in declaration order, so each code equals the
 * constant's ordinal, and getFrequency is the inverse of getValue.
 */
package com.melvelia.gnss.common.util;

/**
 * 频率
 *
 */
public enum Frequency {
    /**
     * GPS/QZSS, GAL
     */
    L1(0),

    /**
     * GPS/QZSS
     */
    L2(1),
    /**
     * GPS/QZSS
     */
    L5(2),

    /**
     * GLONASS
     */
    G1(3),
    /**
     * GLONASS
     */
    G2(4),

    /**
     * BDS
     */
    B1(5),
    B2(6),
    B3(7),

    /**
     * None
     */
    ReservedFrequency(8),

    E1(9),
    E6(10),
    E5B(11),
    E5AB(12),
    E5A(13),

    LEX(14);


    private int value;

    private Frequency(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes 0 to 14 map to a constant. Any other code returns null, so callers must check for
     * null.
     */
    public static Frequency getFrequency(int code) {

        // Each case returns the constant whose getValue equals code, so getFrequency(f.getValue())
        // returns f for every constant.
        switch (code) {
            case 0:
                return L1;
            case 1:
                return L2;
            case 2:
                return L5;

            case 3:
                return G1;
            case 4:
                return G2;

            case 5:
                return B1;
            case 6:
                return B2;
            case 7:
                return B3;
            case 8:
                return ReservedFrequency;

            case 9:
                return E1;
            case 10:
                return E6;
            case 11:
                return E5B;
            case 12:
                return E5AB;
            case 13:
                return E5A;
            case 14:
                return LEX;

            default:
                return null;
        }
    }

}
