package com.garralin.cloudquery_leader.cloud;

/**
 * Steps of the drawing screens: how far (in degrees) a vertex moves for a distance in metres.
 */
public class NewCloudMgr {
    /** metres in one degree of latitude */
    private static final double METERS_PER_DEGREE = 111320.0;

    /** The degrees of latitude of a north-south step of meters. */
    public static double getMoveLat(double meters) {
        return meters / METERS_PER_DEGREE;
    }

    /** The degrees of longitude of an east-west step of meters at latitude lat. */
    public static double getMoveLng(double lat, double meters) {
        return meters / (METERS_PER_DEGREE * Math.cos(Math.toRadians(lat)));
    }
}
