/*
 * Serializable container for a type string, eight A/B coefficients, four UTC terms, a leap-second
 * count and a Station reference. Every member is a plain getter or setter, and toString prints all
 * fields except type. Primitive fields read 0 until set, except leapSeconds.
 */
package com.melvelia.gnss.common.rinex;

import com.melvelia.gnss.common.Station;

import java.io.Serializable;

public class IonosphereData implements Serializable {

    /**
     * A fixed explicit value, so serialized data stays compatible only while the field layout
     * remains compatible.
     */
    private static final long serialVersionUID = 7658822685487419174L;

    private String type;

    /**
     * A0–A3 and B0–B3 are stored and returned unchanged; this class does no computation with them.
     */
    private double A0;

    private double A1;

    private double A2;

    private double A3;

    private double B0;

    private double B1;

    private double B2;

    private double B3;

    private double utc_a0;

    private double utc_a1;

    private double utc_w;

    private double utc_t;

    /**
     * Defaults to 16 until setLeapSeconds is called, so an instance built without that call
     * reports 16.
     */
    private double leapSeconds = 16;

    public double getA0() {
        return this.A0;
    }

    public double getA1() {
        return this.A1;
    }

    public double getA2() {
        return this.A2;
    }

    public double getA3() {
        return this.A3;
    }

    public double getB0() {
        return this.B0;
    }

    public double getB1() {
        return this.B1;
    }

    public double getB2() {
        return this.B2;
    }

    public double getB3() {
        return this.B3;
    }

    public double getLeapSeconds() {
        return this.leapSeconds;
    }

    /**
     * Returns the station field declared further down; Java allows using a field before its
     * declaration inside method bodies.
     */
    public Station getStation() {
        return this.station;
    }

    public String getType() {
        return this.type;
    }

    public double getUtc_a0() {
        return this.utc_a0;
    }

    public double getUtc_a1() {
        return this.utc_a1;
    }

    public double getUtc_t() {
        return this.utc_t;
    }

    public double getUtc_w() {
        return this.utc_w;
    }

    public void setA0(double a0) {
        this.A0 = a0;
    }

    public void setA1(double a1) {
        this.A1 = a1;
    }

    public void setA2(double a2) {
        this.A2 = a2;
    }

    public void setA3(double a3) {
        this.A3 = a3;
    }

    public void setB0(double b0) {
        this.B0 = b0;
    }

    public void setB1(double b1) {
        this.B1 = b1;
    }

    public void setB2(double b2) {
        this.B2 = b2;
    }

    public void setB3(double b3) {
        this.B3 = b3;
    }

    public void setLeapSeconds(double leapSeconds) {
        this.leapSeconds = leapSeconds;
    }

    /**
     * Stores the reference as given, so the Station is shared with the caller.
     */
    public void setStation(Station station) {
        this.station = station;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUtc_a0(double utc_a0) {
        this.utc_a0 = utc_a0;
    }

    public void setUtc_a1(double utc_a1) {
        this.utc_a1 = utc_a1;
    }

    public void setUtc_t(double utc_t) {
        this.utc_t = utc_t;
    }

    public void setUtc_w(double utc_w) {
        this.utc_w = utc_w;
    }

    private Station station;

    @Override
    public String toString() {
        // Embeds station through its own toString; a null station prints as "null".
        return "NFileHeader(A0:" + A0 + ", A1:" + A1 + ", A2:" + A2 + ", A3:" + A3 + ", B0:" + B0 + ", B1:" + B1 + ", B2:"
                + B2 + ", B3:" + B3 + "," + "UTC_A0:" + utc_a0 + "," + "UTC_A1" + utc_a1 + "," + "UTC_W" + utc_w + ","
                + "UTC_T:" + utc_t + ",leapSeconds:" + leapSeconds + ",Station:" + station + ")";
    }
}
