package com.melvelia.platform.api.entity;

/**
 * The satellite information have uplinked/downlinked between user terminal and GNSS satellite.
 */
public class GnssSatelliteInformation {
    /**
     * The azimuth
     */
    private double azi;
    /**
     * The elevation
     */
    private double ele;
    /**
     * The PRN(pseudorandom noise )is the GNSS satellite unique numbers.
     */
    private int prn;
    /**
     * The Signal-to-Noise ratio
     */
    private double snr;
    /**
     * The constellation system id {@link GnssConstellationType}
     */
    private int systemId;

    /**
     * All fields stay 0 until set.
     */
    public double getAzi() {
        return azi;
    }

    public double getEle() {
        return ele;
    }

    public int getPrn() {
        return prn;
    }

    public double getSnr() {
        return snr;
    }

    /**
     * Numeric id meant to match GnssConstellationType.getSystemId(). Resolving it with
     * getGnssConstellationTypeBySystemId returns null for unknown ids. SatelliteInfo holds its
     * system id as a String instead.
     */
    public int getSystemId() {
        return systemId;
    }

    public void setAzi(double azi) {
        this.azi = azi;
    }

    public void setEle(double ele) {
        this.ele = ele;
    }

    public void setPrn(int prn) {
        this.prn = prn;
    }

    public void setSnr(double snr) {
        this.snr = snr;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }
}
