package com.mitavan.zxjg.common.utils;

public class AngleUtils {

    /** The angle in degrees brought into [0, 360). */
    public static int normalizeAngle(int angle) {
        return ((angle % 360) + 360) % 360;
    }
}
