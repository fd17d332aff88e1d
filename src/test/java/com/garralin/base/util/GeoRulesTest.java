package com.garralin.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garralin.mobile.core.MapPos;

import garralin.tdtlibrary.util.Spatialcalculate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ground areas and distances of WGS-84 shapes, the GCJ-02 datum offset, and a photo's sector. */
@RunWith(RobolectricTestRunner.class)
public class GeoRulesTest {

    /** A parcel of about 100 m x 100 m at latitude 40 with a 20 m x 20 m hole. */
    private static final String PARCEL = "POLYGON((116.0 40.0, 116.0011740 40.0, 116.0011740 40.0008993, 116.0 40.0008993, 116.0 40.0),"
            + " (116.0002348 40.0001799, 116.0004696 40.0001799, 116.0004696 40.0003597, 116.0002348 40.0003597, 116.0002348 40.0001799))";

    @Test
    public void parcelAreaLessItsHoleAndDistanceFromOutside() {
        assertEquals(10000 - 400, AreaUtil.getArea(PARCEL), 50);
        assertEquals(0, AreaUtil.distanceTo(new MapPos(116.0005, 40.0005), PARCEL), 0);
        // 0.0009 degrees of latitude south of the parcel: about 100 m.
        assertEquals(100, AreaUtil.distanceTo(new MapPos(116.0005, 39.9991), PARCEL), 1);
        assertEquals(-1, AreaUtil.distanceTo(new MapPos(116.0, 40.0), "not a shape"), 0);
    }

    @Test
    public void datumOffsetAppliesInChinaOnlyAndGoesBack() {
        MapPos wgs = new MapPos(116.397128, 39.916527);
        MapPos gcj = CoordinateConverter.convert(wgs);
        double shift = Spatialcalculate.toMetersMapPos(wgs, gcj);
        assertTrue("a few hundred metres: " + shift, shift > 100 && shift < 1000);
        MapPos back = CoordinateConverter.toWgs84(gcj);
        assertEquals(wgs.getX(), back.getX(), 1e-7);
        assertEquals(wgs.getY(), back.getY(), 1e-7);
        MapPos london = new MapPos(-0.1276, 51.5072);
        assertEquals(london, CoordinateConverter.convert(london));
    }

    @Test
    public void sectorReachesTheRadiusAroundTheAzimuth() {
        String wkt = SectorWktBuilder.buildSector(116.0, 40.0, 90, 0.5, 60);
        MapPos apex = new MapPos(116.0, 40.0);
        double farthest = 0;
        double northmost = -90;
        for (garralin.tdtlibrary.util.GeoPoint p : AreaUtil.getGeoPoints(wkt)) {
            MapPos pos = AreaUtil.geoPointToMapPos(p);
            farthest = Math.max(farthest, Spatialcalculate.toMetersMapPos(apex, pos));
            northmost = Math.max(northmost, pos.getY());
        }
        assertEquals(500, farthest, 2);
        // Facing east with a 60 degree opening, the arc rises 30 degrees north of east: 250 m.
        assertEquals(250, Spatialcalculate.toMetersMapPos(apex, new MapPos(116.0, northmost)), 2);
    }
}
