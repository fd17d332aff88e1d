package com.melvelia.gnss.common;

import com.melvelia.gnss.common.position.GeoPosition;

import java.io.Serializable;

/**
 * Bean class representing the station information.
 *
 */
public class Station implements Serializable {
    /**
     * Generated serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The name of this station.
     */
    private String name;

    /**
     * The ID of this station.
     */
    private int stationId;

    /**
     * The position of this station.
     */
    private GeoPosition position;

    public Station() {
        super();

        // Creates a position object up front, so the coordinate getters have something to read
        // before setPosition is called.
        position = new GeoPosition();
    }

    /**
     * Only name and position are set here; stationId stays 0 until setStationId is called.
     */
    public Station(String name, double b, double l, double h) {
        this(name, new GeoPosition(b, l, h));
    }

    public Station(String name, GeoPosition position) {
        super();

        this.name = name;
        // Stored by reference. A null position, here or through setPosition, makes getB, getH and
        // getL throw NullPointerException.
        this.position = position;
    }

    /**
     * Returns the geodetic B of the station.
     *
     * @return the geodetic B of the station
     */
    public double getB() {
        return position.getB();
    }

    /**
     * Returns the geodetic H of the station.
     *
     * @return the geodetic H of the station
     */
    public double getH() {
        return position.getH();
    }

    /**
     * Returns the geodetic L of the station.
     *
     * @return the geodetic L of the station
     */
    public double getL() {
        return position.getL();
    }

    /**
     * Returns the name of this station.
     *
     * @return the name of this station
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the position of this station.
     *
     * @return the position of this station
     */
    public GeoPosition getPosition() {
        return position;
    }

    /**
     * Returns the ID of this station.
     *
     * @return the ID of this station
     */
    public int getStationId() {
        return stationId;
    }

    /**
     * Sets the name of this station.
     *
     * @param name the name of this station
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the position of this station.
     *
     * @param position the position of this station
     */
    public void setPosition(GeoPosition position) {
        this.position = position;
    }

    /**
     * Sets the ID of this station.
     *
     * @param stationId the ID of this station
     */
    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    @Override
    public String toString() {
        // stationId is left out of this text.
        return "Station [name=" + name + ", position=" + position + "]";
    }
}
