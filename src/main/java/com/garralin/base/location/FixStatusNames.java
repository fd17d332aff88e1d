package com.garralin.base.location;

/**
 * Names of the fix status of a GNSS position, the quality indicator of the NMEA GGA sentence.
 */
public class FixStatusNames {

    public static String getName(int fixStatus) {
        switch (fixStatus) {
            case 0:
                return "无效解";
            case 1:
                return "单点解";
            case 2:
                return "差分解";
            case 3:
                return "PPS解";
            case 4:
                return "固定解";
            case 5:
                return "浮点解";
            case 6:
                return "推算解";
            case 7:
                return "手动输入";
            case 8:
                return "模拟解";
            default:
                return "未知";
        }
    }
}
