/*
 * Describes a rectangular longitude/latitude grid by its lower and upper bounds and a step for
 * each axis. The constructor checks these values once. CellDop holds an instance of this class
 * next to an epoch and a list of Dop values.
 */
package com.melvelia.gnss.common.dop;

import java.io.Serializable;

/**
 * Cell描述
 * 
 */
public class CellDes implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 最小经度
     */
    private double            minLon;

    /**
     * 最大经度
     */
    private double            maxLon;

    /**
     * 经度步长
     */
    private double            lonStep;

    /**
     * 最小纬度度
     */
    private double            minLat;

    /**
     * 最大纬度
     */
    private double            maxLat;

    /**
     * 纬度步长
     */
    private double            latStep;

    /**
     * Defaults to longitude 0 to 359 and latitude 0 to 180, each in steps of 1.0. These go through
     * the checking constructor, so they pass the same rules as caller values.
     */
    public CellDes() {
        this(0.0, 359.0, 1.0, 0.0, 180.0, 1.0);
    }

    /**
     * 构造方法
     * 
     * @param minLon
     * @param maxLon
     * @param lonStep
     * @param minLat
     * @param maxLat
     * @param latStep
     */
    public CellDes(double minLon, double maxLon, double lonStep, double minLat, double maxLat,
                   double latStep){
        // Equal bounds are allowed and give a single row. Inverted bounds are rejected: minLat 10
        // with maxLat 5 throws. A zero or negative step is also rejected.
        if (minLat > maxLat || latStep <= 0.0) {
            throw new IllegalArgumentException(
                "maxLat must bigger than minLat, and latStep must bigger than 0.0");
        }

        // Longitude is checked after latitude, so when both axes are bad, only the latitude
        // message is reported.
        if (minLon > maxLon || lonStep <= 0.0) {
            throw new IllegalArgumentException(
                "maxLon must bigger than minLon, and lonStep must bigger than 0.0");
        }

        this.minLon = minLon;
        this.maxLon = maxLon;
        this.lonStep = lonStep;
        this.minLat = minLat;
        this.maxLat = maxLat;
        this.latStep = latStep;
    }

    public double getLatStep() {
        return latStep;
    }

    public double getLonStep() {
        return lonStep;
    }

    public double getMaxLat() {
        return maxLat;
    }

    public double getMaxLon() {
        return maxLon;
    }

    public double getMinLat() {
        return minLat;
    }

    public double getMinLon() {
        return minLon;
    }

    /**
     * The setters assign directly and do not repeat the constructor's checks. A caller changing
     * bounds or steps must keep min <= max and a positive step on its own.
     */
    public void setLatStep(double latStep) {
        this.latStep = latStep;
    }

    public void setLonStep(double lonStep) {
        this.lonStep = lonStep;
    }

    public void setMaxLat(double maxLat) {
        this.maxLat = maxLat;
    }

    public void setMaxLon(double maxLon) {
        this.maxLon = maxLon;
    }

    public void setMinLat(double minLat) {
        this.minLat = minLat;
    }

    public void setMinLon(double minLon) {
        this.minLon = minLon;
    }
}
