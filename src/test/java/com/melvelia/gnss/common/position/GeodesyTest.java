package com.melvelia.gnss.common.position;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Geodetic to ECEF coordinates and Gauss-Krueger projection, each way and back. */
public class GeodesyTest {

    @Test
    public void geodeticAndEcefConvertBothWays() {
        // On the equator at the prime meridian, x is the semi-major axis.
        assertArrayEquals(new double[] {6378137.0, 0, 0}, GeometryUtil.blhToxyz(0, 0, 0), 1e-6);

        double[] xyz = GeometryUtil.blhToxyz(30.5, 114.3, 25.0);
        assertArrayEquals(new double[] {30.5, 114.3, 25.0}, GeometryUtil.xyzToblh(xyz), 1e-8);
        // A point 100 m up has the same east and north and 100 m up.
        double[] enu = GeometryUtil.xyzToEnu(xyz, GeometryUtil.blhToxyz(30.5, 114.3, 125.0));
        assertArrayEquals(new double[] {0, 0, 100}, enu, 1e-6);
    }

    @Test
    public void gaussProjectionIsInvertible() {
        ProjectionZone zone = ProjectionUtil.determineGaussZone(114.3, 3);
        assertEquals(114, zone.getCentralMeridian());
        GeoPosition point = new GeoPosition(30.5, 114.3, 0);
        Cartographic plane = ProjectionUtil.gaussDirect(point, EllipseDatum.DATUM_WGS84, zone.getCentralMeridian(), 0, 500000);
        GeoPosition back = ProjectionUtil.gaussInverse(plane, EllipseDatum.DATUM_WGS84, zone.getCentralMeridian(), 0, 500000);
        assertEquals(30.5, back.getB(), 1e-8);
        assertEquals(114.3, back.getL(), 1e-8);
    }

    @Test
    public void falseEastingShiftsTheEastingAndFalseNorthingTheNorthing() {
        GeoPosition point = new GeoPosition(30.5, 114.3, 0);
        Cartographic raw = ProjectionUtil.gaussDirect(point, EllipseDatum.DATUM_WGS84, 114, 0, 0);
        // X is the northing (meridian arc), Y the easting.
        Cartographic plane = ProjectionUtil.gaussDirect(point, EllipseDatum.DATUM_WGS84, 114, 100, 500000);
        assertEquals(raw.getX() + 100, plane.getX(), 1e-6);
        assertEquals(raw.getY() + 500000, plane.getY(), 1e-6);
    }
}
