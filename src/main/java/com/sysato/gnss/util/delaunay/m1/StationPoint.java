package com.sysato.gnss.util.delaunay.m1;

import com.melvelia.gnss.common.position.GeoPosition;

/**
 * Interface intended to be implemented by classes conveying location data.
 *
 */
public interface StationPoint {

    /**
     * Name of the point station.
     *
     * @return the point station's name
     */
    String name();

    /**
     * Location of the point station.
     *
     * @return the point station's position
     */
    GeoPosition pos();
}
