package com.melvelia.platform.api.entity;

/**
 * The enumeration class of GNSS constellation systems.(supporting GPS/ BDS/ GAL / GLO / QZS).
 */
public enum GnssConstellationType {
    /**
     * The US Global Positioning System  (GPS).
     */
    GPS(0x1, "GPS"),
    /**
     * The Russian positioning system  (GLONASS).
     */
    GLO(0x4, "GLO"),
    /**
     * The European global satellite-based navigation system.
     */
    GAL(0x8, "GAL"),
    /**
     * The Japanese satellite navigation system that provides enhancement and regional coverage for GPS.
     */
    QZS(0x10, "QZS"),
    /**
     * The China BeiDou Navigation Satellite System.
     */
    BDS(0x20, "BDS");
    /**
     * Each id is a single bit (0x1, 0x4, 0x8, 0x10, 0x20), so ids can be ORed into one mask, e.g.
     * GPS|BDS = 0x21. 0x2 is unused.
     */
    private final int systemId;
    private final String systemName;

    GnssConstellationType(int systemId, String systemName) {
        this.systemId = systemId;
        this.systemName = systemName;
    }

    /**
     * Get the enumeration object of GNSS constellation systems by the system's ID
     *
     * @param systemId the id presenting the  system
     * @return the enumeration object of GNSS constellation systems
     */
    public static GnssConstellationType getGnssConstellationTypeBySystemId(int systemId) {
        // Exact match only, so a combined mask such as 0x21 returns null, as does any unknown id.
        for (GnssConstellationType gnssConstellationType : GnssConstellationType.values()) {
            if (gnssConstellationType.systemId == systemId) {
                return gnssConstellationType;
            }
        }
        return null;
    }

    /**
     * Get the enumeration object of GNSS constellation systems by the system's name
     *
     * @param systemName the name presenting the system
     * @return the enumeration object of GNSS constellation systems
     */
    public static GnssConstellationType getGnssConstellationTypeBySystemName(String systemName) {
        // Exact, case-sensitive match on the short name, e.g. "BDS". Null or an unknown name
        // returns null, since equals(null) is false.
        for (GnssConstellationType gnssConstellationType : GnssConstellationType.values()) {
            if (gnssConstellationType.getSystemName().equals(systemName)) {
                return gnssConstellationType;
            }
        }
        return null;
    }

    /**
     * Get the system's ID
     *
     * @return the system's ID
     */
    public int getSystemId() {
        return systemId;
    }

    /**
     * Get the system's name
     *
     * @return the system's name
     */
    public String getSystemName() {
        return systemName;
    }
}
