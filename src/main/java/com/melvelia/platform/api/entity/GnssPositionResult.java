package com.melvelia.platform.api.entity;

import java.util.List;

/**
 * The GNSS result of position carrying specific information.
 */
public class GnssPositionResult {

    /**
     * The horizontal accuracy in meters.
     */
    private double accuracy;
    /**
     * The altitude reported in meters.
     */
    private double altitude;
    /**
     * The average carrier-to-noise ratio (C/N0).
     */
    private double averageCn0;
    /**
     * The bearing in degrees.
     */
    private double bearing;
    /**
     * The GNSS confidence params {@code GnssConfidenceParams}
     */
    private GnssConfidenceParams gnssConfidenceParams;
    /**
     * The horizontal dilution of precision.
     */
    private double hdop;
    /**
     * The latitude in degrees
     */
    private double latitude;
    /**
     * The longitude in degrees
     */
    private double longitude;
    /**
     * {@link PositionMode} means the position mode.
     */
    private PositionMode mode;
    /**
     * {@link NEMASolutionQuality} means the NEMA solution quality
     */
    private NEMASolutionQuality nemaSolutionQuality;
    /**
     * The position dilution of precision.
     */
    private double pdop;
    /**
     * The information listing  for the {@code GnssSatelliteInformation} type.
     */
    private List<GnssSatelliteInformation> satellites;
    /**
     * The speed in meters per second
     */
    private double speed;
    /**
     * The timestamp of the position
     */
    private long timestamp;
    /**
     * The vertical dilution of precision.
     */
    private double vdop;

    /**
     * Mutable holder with no defaults. Primitive fields stay 0 until set, so 0 cannot be told
     * apart from "not reported". Object fields stay null.
     */
    public double getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getAverageCn0() {
        return averageCn0;
    }

    public double getBearing() {
        return bearing;
    }

    /**
     * Null until set. When set, it holds the stored instance, so changes to it are visible here.
     */
    public GnssConfidenceParams getGnssConfidenceParams() {
        return gnssConfidenceParams;
    }

    public double getHdop() {
        return hdop;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Null until set; no fallback to PositionMode.SPP happens in this class.
     */
    public PositionMode getMode() {
        return mode;
    }

    /**
     * Null until set. Unlike the NEMASolutionQuality lookups, which fall back to SOLQ_NONE,
     * nothing defaults here.
     */
    public NEMASolutionQuality getNemaSolutionQuality() {
        return nemaSolutionQuality;
    }

    public double getPdop() {
        return pdop;
    }

    /**
     * Returns the stored list itself, or null before setSatellites is called.
     */
    public List<GnssSatelliteInformation> getSatellites() {
        return satellites;
    }

    public double getSpeed() {
        return speed;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getVdop() {
        return vdop;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setAverageCn0(double averageCn0) {
        this.averageCn0 = averageCn0;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    public void setGnssConfidenceParams(GnssConfidenceParams gnssConfidenceParams) {
        this.gnssConfidenceParams = gnssConfidenceParams;
    }

    public void setHdop(double hdop) {
        this.hdop = hdop;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMode(PositionMode mode) {
        this.mode = mode;
    }

    public void setNemaSolutionQuality(NEMASolutionQuality nemaSolutionQuality) {
        this.nemaSolutionQuality = nemaSolutionQuality;
    }

    public void setPdop(double pdop) {
        this.pdop = pdop;
    }

    /**
     * Stores the list as given, without copying it or checking for null.
     */
    public void setSatellites(List<GnssSatelliteInformation> satellites) {
        this.satellites = satellites;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVdop(double vdop) {
        this.vdop = vdop;
    }
}
