package com.melvelia.platform.api.entity;

/**
 * The satellite information have uplinked/downlinked between user terminal and GNSS satellite for displaying.
 */
public class SatelliteInfo {
    /**
     * Immutable value. All fields are set once, in the constructor.
     */
    private final int prn;
    private final double elevation;
    private final double azimuth;
    private final double snr;
    /**
     * A String here, unlike the int id in GnssSatelliteInformation. It holds whatever the caller
     * passes, with no conversion.
     */
    private final String systemId;
    private final boolean usedInFix;

    /**
     * No validation. Ranges of elevation, azimuth and snr are up to the caller.
     */
    public SatelliteInfo(int prn, double elevation, double azimuth,
                         double snr, String systemId, boolean usedInFix) {
        this.prn = prn;
        this.elevation = elevation;
        this.azimuth = azimuth;
        this.snr = snr;
        this.systemId = systemId;
        this.usedInFix = usedInFix;
    }

    /**
     * Get degree which represent the  azimuth
     *
     * @return degree which represent the  azimuth
     */
    public double getAzimuth() {
        return azimuth;
    }

    /**
     * Get degree which represent the  elevation
     *
     * @return degree which represent the elevation
     */
    public double getElevation() {
        return elevation;
    }

    /**
     * Get PRN
     *
     * @return PRN number
     * @see GnssSatelliteInformation#getPrn()
     */
    public int getPrn() {
        return prn;
    }

    /**
     * Get SNR noise ratio
     * @return SNR noise ratio value
     * @see GnssSatelliteInformation#getSnr()
     */
    public double getSnr() {
        return snr;
    }

    /**
     * Get System id
     *
     * @return system id
     * @see GnssSatelliteInformation#getSystemId()
     */
    public String getSystemId() {
        return systemId;
    }

    /**
     * Checks if satellite is used
     *
     * @return the boolean value if satellite is used
     */
    public boolean isUsedInFix() {
        // GnssSatelliteInformation has no counterpart for this flag.
        return usedInFix;
    }


}
