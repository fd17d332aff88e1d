/*
 * Maps integer constellation codes 0 to 6 to named constants, and fromValue converts a code back
 * to its constant.
 */
package com.melvelia.platform.jni.entity;

public enum QXWZGnssConstellationType {
    GPS(0),
    GLONASS(1),
    BEIDOU(2),
    GALILEO(3),
    QZSS(4),
    SBAS(5),
    UNKNOWN(6);

    private final int value;

    QXWZGnssConstellationType(int value) {
        this.value = value;
    }


    /**
     * 根据int类型的值获取对应的枚举值，找不到时返回 UNKNOWN
     */
    public static QXWZGnssConstellationType fromValue(int value) {
        // Linear scan over values(), which builds a fresh array on each call. Code 6 and any
        // unmatched code, such as -1 or 9, both end at UNKNOWN.
        for (QXWZGnssConstellationType constellationType : QXWZGnssConstellationType.values()) {
            if (constellationType.value == value) {
                return constellationType;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
