package com.melvelia.gnss.common;

/**
 * Satellite system related constants.
 */
public class SystemConstants {

    /**
     * Enumeration GNSS IDs.
     */
    public static final int SYS_NONE = 0x00;
    /**
     * Each ID is a distinct bit, and SYS_ALL sets all eight low bits.
     */
    public static final int SYS_GPS = 0x01;
    public static final int SYS_SBS = 0x02;
    public static final int SYS_GLO = 0x04;
    public static final int SYS_GAL = 0x08;
    public static final int SYS_QZS = 0x10;
    public static final int SYS_BDS = 0x20;
    public static final int SYS_ALL = 0xFF;

    /**
     * System name simple identifiers.
     */
    public static final String GPS = "GPS";
    public static final String GLO = "GLO";
    public static final String BDS = "BDS";
    public static final String GAL = "GAL";
    public static final String QZS = "QZS";
    public static final String SBAS = "SBAS";


    /**
     * Get string identifier of corresponding GNSS system identifier id.
     *
     * @param systemId corresponding system id
     * @return  system string identifier: C,E,G,J,R or null for else
     */
    public static String getSystemPrefix(int systemId) {
        String sysIdentifier;
        // Only exact single-system IDs map to a letter; SYS_NONE, SYS_SBS, SYS_ALL and combined
        // masks return null.
        if (systemId == SYS_GPS) {
            sysIdentifier = "G";
        } else if (systemId == SYS_GLO) {
            sysIdentifier = "R";
        } else if (systemId == SYS_BDS) {
            sysIdentifier = "C";
        } else if (systemId == SYS_GAL) {
            sysIdentifier = "E";
        } else if (systemId == SYS_QZS) {
            sysIdentifier = "J";
        } else {
            sysIdentifier = null;
        }
        return sysIdentifier;
    }

    /**
     * Get RINEX GNSS system identifiers.
     *
     * @param systemId corresponding system id
     * @return  system string identifier: C,E,G,J,R or null for else
     */
    public static String getRinexSystemIdentifier(int systemId) {
        return getSystemPrefix(systemId);
    }

    /**
     * Convert RINEX GNSS system identifiers to system id.
     *
     * @param rinexSystemIdentifier rinex gnss system String identifier
     * @return system constants' value SYS_GPS/SYS_BDS/...
     */
    public static Integer getSystemId(String rinexSystemIdentifier) {
        return systemRinexIdentifier2Id(rinexSystemIdentifier);
    }

    /**
     * Convert rinex gnss system String identifier to system id.
     *
     * @param rinexSystemIdentifier rinex gnss system String identifier
     * @return system constants' value SYS_GPS/SYS_BDS/...
     */
    public static Integer systemRinexIdentifier2Id(String rinexSystemIdentifier) {
        // Integer rather than int, so an unknown letter can return null; unboxing that null into
        // an int throws NullPointerException.
        Integer sysId;
        // Switching on a null string throws NullPointerException. Matching is case-sensitive, so
        // "g" returns null.
        switch (rinexSystemIdentifier) {
            case "G":
                sysId = SYS_GPS;
                break;
            case "R":
                sysId = SYS_GLO;
                break;
            case "C":
                sysId = SYS_BDS;
                break;
            case "E":
                sysId = SYS_GAL;
                break;
            case "J":
                sysId = SYS_QZS;
                break;
            default:
                sysId = null;
        }
        return sysId;
    }

    /**
     * Turn system id and prn into a key
     *
     * @param systemId gnss system id
     * @param prn Pseudo Range Noise
     * @return a key for identifying the system id and PRN
     */
    public static String toSystemIdPrnKey(int systemId, int prn) {
        String key;

        // Key is the system letter followed by the decimal PRN without padding, e.g. BDS and PRN 5
        // give "C5". Other systems return null.
        if (systemId == SYS_GPS) {
            key = new StringBuilder().append("G").append(prn).toString();
        } else if (systemId == SYS_GLO) {
            key = new StringBuilder().append("R").append(prn).toString();
        } else if (systemId == SYS_BDS) {
            key = new StringBuilder().append("C").append(prn).toString();
        } else if (systemId == SYS_GAL) {
            key = new StringBuilder().append("E").append(prn).toString();
        } else if (systemId == SYS_QZS) {
            key = new StringBuilder().append("J").append(prn).toString();
        } else {
            key = null;
        }

        return key;
    }
}
