package com.garralin.cloudquery_leader.cloud;

/**
 * Vertex steps of the drawing screens in degrees (see NewCloudMgr).
 */
public class MeterDegreeUtil {
    /** The degrees of latitude of a north-south step of meters. */
    public static double metersToLatDegrees(double meters) {
        return NewCloudMgr.getMoveLat(meters);
    }

    /** The degrees of longitude of an east-west step of meters at latitude lat. */
    public static double metersToLonDegrees(double lat, double meters) {
        return NewCloudMgr.getMoveLng(lat, meters);
    }
}
